/*
 * Holds no Java logic beyond construction and the reference list that its subclasses inherit.
 * Registration in the static block ties the class to its peer type even though no native methods
 * are listed.
 */
package md5f685b65039130d7d76c7924507fa43f0;

/**
 * Abstract base for remote scanners; Talrezo2DScanner extends it.
 */
public abstract class RemoteBarcodeScannerBase
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Cleverence.Barcoding.Remote.RemoteBarcodeScannerBase, Cleverence.Barcoding", RemoteBarcodeScannerBase.class, __md_methods);
	}


	public RemoteBarcodeScannerBase ()
	{
		super ();
		// Being abstract, this class is never the runtime class, so the activation is skipped and
		// each subclass activates its own peer.
		if (getClass () == RemoteBarcodeScannerBase.class)
			mono.android.TypeManager.Activate ("Cleverence.Barcoding.Remote.RemoteBarcodeScannerBase, Cleverence.Barcoding", "", this, new java.lang.Object[] {  });
	}


	public RemoteBarcodeScannerBase (android.content.Context context)
	{
		// This passes no context to the Object superclass, and the context reaches the peer only
		// through activation, which never happens here for the same reason as above.
		super ();
		if (getClass () == RemoteBarcodeScannerBase.class)
			mono.android.TypeManager.Activate ("Cleverence.Barcoding.Remote.RemoteBarcodeScannerBase, Cleverence.Barcoding", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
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
