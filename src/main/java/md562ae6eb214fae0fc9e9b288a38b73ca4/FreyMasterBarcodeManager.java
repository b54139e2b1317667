/*
 * Java peer for the second scanner SDK's EventListener, with the same six callbacks as the other
 * manager: connect, disconnect, read, start, stop and timeout. Each callback is a one-line
 * hand-off to a native method and holds no state of its own. Those native methods only work once
 * the static registration has bound them.
 */
package md562ae6eb214fae0fc9e9b288a38b73ca4;

public class FreyMasterBarcodeManager
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.extsdk.scannersdk.EventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// These entries name the second SDK's invoker type and binding assembly. A JNI signature
		// here that differs from the native declaration, such as the BarcodeData package, leaves
		// that callback unbound.
		__md_methods = 
			"n_onConnect:()V:GetOnConnectHandler:Com.Extsdk.Scannersdk.IEventListenerInvoker, BitatecBindingLib\n" +
			"n_onDisconnect:()V:GetOnDisconnectHandler:Com.Extsdk.Scannersdk.IEventListenerInvoker, BitatecBindingLib\n" +
			"n_onReadData:(Lcom/extsdk/scannersdk/BarcodeData;)V:GetOnReadData_Lcom_extsdk_scannersdk_BarcodeData_Handler:Com.Extsdk.Scannersdk.IEventListenerInvoker, BitatecBindingLib\n" +
			"n_onStart:()V:GetOnStartHandler:Com.Extsdk.Scannersdk.IEventListenerInvoker, BitatecBindingLib\n" +
			"n_onStop:()V:GetOnStopHandler:Com.Extsdk.Scannersdk.IEventListenerInvoker, BitatecBindingLib\n" +
			"n_onTimeout:()V:GetOnTimeoutHandler:Com.Extsdk.Scannersdk.IEventListenerInvoker, BitatecBindingLib\n" +
			"";
		mono.android.Runtime.register ("MobileSMARTS.Talrezo.Talrezo.SDKWrapper.FreyMasterBarcodeManager, MobileSMARTS.Talrezo", FreyMasterBarcodeManager.class, __md_methods);
	}


	public FreyMasterBarcodeManager ()
	{
		super ();
		// The exact-class test keeps peer activation from running for subclass instances.
		if (getClass () == FreyMasterBarcodeManager.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.SDKWrapper.FreyMasterBarcodeManager, MobileSMARTS.Talrezo", "", this, new java.lang.Object[] {  });
	}


	public FreyMasterBarcodeManager (android.content.Context context)
	{
		super ();
		// The context is passed inside the argument array in the same position as its type in the
		// signature string.
		if (getClass () == FreyMasterBarcodeManager.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.SDKWrapper.FreyMasterBarcodeManager, MobileSMARTS.Talrezo", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}

	public void onConnect ()
	{
		n_onConnect ();
	}

	private native void n_onConnect ();


	public void onDisconnect ()
	{
		n_onDisconnect ();
	}

	private native void n_onDisconnect ();


	/**
	 * The data argument is forwarded without any checks or copying.
	 */
	public void onReadData (com.extsdk.scannersdk.BarcodeData data)
	{
		n_onReadData (data);
	}

	private native void n_onReadData (com.extsdk.scannersdk.BarcodeData data);


	public void onStart ()
	{
		n_onStart ();
	}

	private native void n_onStart ();


	public void onStop ()
	{
		n_onStop ();
	}

	private native void n_onStop ();


	public void onTimeout ()
	{
		n_onTimeout ();
	}

	private native void n_onTimeout ();

	private java.util.ArrayList refList;
	/**
	 * Holding obj in refList ties its Java lifetime to this instance until the list is cleared.
	 * Duplicates are kept.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Does nothing when refList was never created.
		if (refList != null)
			refList.clear ();
	}
}
