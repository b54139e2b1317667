/*
 * Android Service whose lifecycle callbacks for create, destroy, bind and unbind all go to native
 * methods. The class is abstract, so only a subclass can run as the service, and Android drives
 * the call order.
 */
package md5f685b65039130d7d76c7924507fa43f0;

public abstract class RemoteBarcodeDeviceService
	extends android.app.Service
	implements
		mono.android.IGCUserPeer
{
/** @hide */
	public static final String __md_methods;
	static {
		// These entries carry no invoker type because they override android.app.Service methods
		// rather than implementing an SDK interface.
		__md_methods = 
			"n_onCreate:()V:GetOnCreateHandler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"n_onBind:(Landroid/content/Intent;)Landroid/os/IBinder;:GetOnBind_Landroid_content_Intent_Handler\n" +
			"n_onUnbind:(Landroid/content/Intent;)Z:GetOnUnbind_Landroid_content_Intent_Handler\n" +
			"";
		mono.android.Runtime.register ("Cleverence.Barcoding.Remote.RemoteBarcodeDeviceService, Cleverence.Barcoding", RemoteBarcodeDeviceService.class, __md_methods);
	}


	public RemoteBarcodeDeviceService ()
	{
		super ();
		// The class is abstract, so getClass() never equals it and this activation never runs.
		if (getClass () == RemoteBarcodeDeviceService.class)
			mono.android.TypeManager.Activate ("Cleverence.Barcoding.Remote.RemoteBarcodeDeviceService, Cleverence.Barcoding", "", this, new java.lang.Object[] {  });
	}

	public void onCreate ()
	{
		n_onCreate ();
	}

	private native void n_onCreate ();


	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();


	public android.os.IBinder onBind (android.content.Intent intent)
	{
		// Under the Service contract, a null binder from the native side means clients cannot bind
		// to this service.
		return n_onBind (intent);
	}

	private native android.os.IBinder n_onBind (android.content.Intent intent);


	public boolean onUnbind (android.content.Intent intent)
	{
		// Under the Service contract, returning true asks Android to call onRebind for later
		// binds.
		return n_onUnbind (intent);
	}

	private native boolean n_onUnbind (android.content.Intent intent);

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
