/*
 * Java peer whose class registers with the managed runtime when loaded, with an empty method list,
 * and whose constructor asks the runtime to activate a managed object; it also holds objects
 * handed in from the managed side.
 */
package md51fff0a7025e21f3810799bb61bb268e5;

/**
 * Peer of the managed AIDL stub that RemoteBarcodeDeviceStub extends; a binder on the Java side.
 */
public class IRemoteBarcodeDeviceInterfaceStub
	extends android.os.Binder
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Cleverence.Barcoding.Remote.IRemoteBarcodeDeviceInterfaceStub, Cleverence.Barcoding", IRemoteBarcodeDeviceInterfaceStub.class, __md_methods);
	}


	public IRemoteBarcodeDeviceInterfaceStub ()
	{
		super ();
		// Only an instance of exactly this class activates this managed type here; a subclass's
		// construction skips the call.
		if (getClass () == IRemoteBarcodeDeviceInterfaceStub.class)
			mono.android.TypeManager.Activate ("Cleverence.Barcoding.Remote.IRemoteBarcodeDeviceInterfaceStub, Cleverence.Barcoding", "", this, new java.lang.Object[] {  });
	}

	private java.util.ArrayList refList;
	/**
	 * The list is made on the first add; clearing empties it but keeps it for later adds.
	 */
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
