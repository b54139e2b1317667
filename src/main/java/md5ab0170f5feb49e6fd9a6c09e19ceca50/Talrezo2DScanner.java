/*
 * Concrete scanner peer built on RemoteBarcodeScannerBase, adding no Java methods. Its
 * constructors rely on the base constructors skipping activation for subclasses, so exactly one
 * peer of this type gets activated.
 */
package md5ab0170f5feb49e6fd9a6c09e19ceca50;

public class Talrezo2DScanner
	extends md5f685b65039130d7d76c7924507fa43f0.RemoteBarcodeScannerBase
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("MobileSMARTS.Talrezo.Talrezo.Talrezo2DScanner, MobileSMARTS.Talrezo", Talrezo2DScanner.class, __md_methods);
	}


	public Talrezo2DScanner ()
	{
		// The base constructor's exact-class check fails for this subclass, so only the activation
		// below runs.
		super ();
		if (getClass () == Talrezo2DScanner.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.Talrezo2DScanner, MobileSMARTS.Talrezo", "", this, new java.lang.Object[] {  });
	}


	public Talrezo2DScanner (android.content.Context context)
	{
		// This calls the base's no-argument constructor, so the context reaches the peer only
		// through the activation arguments below.
		super ();
		if (getClass () == Talrezo2DScanner.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.Talrezo2DScanner, MobileSMARTS.Talrezo", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
