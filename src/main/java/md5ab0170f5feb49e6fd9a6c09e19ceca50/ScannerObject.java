/*
 * Java peer with no callbacks of its own, so its role is to be constructed and to carry
 * references. The two-argument constructor takes a Talrezo2DScanner and a context and hands both
 * to the peer through activation.
 */
package md5ab0170f5feb49e6fd9a6c09e19ceca50;

public class ScannerObject
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// Empty because no Java method of this class forwards to a native method, so registration
		// only ties the class to its peer type.
		__md_methods = 
			"";
		mono.android.Runtime.register ("MobileSMARTS.Talrezo.Talrezo.ScannerObject, MobileSMARTS.Talrezo", ScannerObject.class, __md_methods);
	}


	public ScannerObject ()
	{
		super ();
		if (getClass () == ScannerObject.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.ScannerObject, MobileSMARTS.Talrezo", "", this, new java.lang.Object[] {  });
	}


	/**
	 * Builds a managed peer tied to both a Talrezo2DScanner and a context.
	 */
	public ScannerObject (md5ab0170f5feb49e6fd9a6c09e19ceca50.Talrezo2DScanner scanner, android.content.Context context)
	{
		super ();
		// The signature string lists the parameter types separated by a colon, in the same order
		// as the argument array: scanner first, then context.
		if (getClass () == ScannerObject.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.ScannerObject, MobileSMARTS.Talrezo", "MobileSMARTS.Talrezo.Talrezo.Talrezo2DScanner, MobileSMARTS.Talrezo:Android.Content.Context, Mono.Android", this, new java.lang.Object[] { scanner, context });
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
