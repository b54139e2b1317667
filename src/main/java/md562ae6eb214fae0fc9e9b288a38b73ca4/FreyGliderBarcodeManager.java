/*
 * Java peer that receives scanner SDK events through the SDK's EventListener interface: connect,
 * disconnect, start, stop, timeout and barcode data. Each public callback only forwards to a
 * matching native method and keeps no Java state. The static block has to finish before any
 * callback arrives, because Runtime.register is what binds every n_ method in __md_methods to its
 * handler.
 */
package md562ae6eb214fae0fc9e9b288a38b73ca4;

public class FreyGliderBarcodeManager
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.talrezo.scannersdk.EventListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry gives the native method name, its JNI signature, the handler lookup name, and
		// the invoker type with its assembly. An entry's name and signature must match a native
		// declaration below, or that callback cannot be bound.
		__md_methods = 
			"n_onConnect:()V:GetOnConnectHandler:Com.Talrezo.Scannersdk.IEventListenerInvoker, TalrezoET5001BindingLib\n" +
			"n_onDisconnect:()V:GetOnDisconnectHandler:Com.Talrezo.Scannersdk.IEventListenerInvoker, TalrezoET5001BindingLib\n" +
			"n_onReadData:(Lcom/talrezo/scannersdk/BarcodeData;)V:GetOnReadData_Lcom_talrezo_scannersdk_BarcodeData_Handler:Com.Talrezo.Scannersdk.IEventListenerInvoker, TalrezoET5001BindingLib\n" +
			"n_onStart:()V:GetOnStartHandler:Com.Talrezo.Scannersdk.IEventListenerInvoker, TalrezoET5001BindingLib\n" +
			"n_onStop:()V:GetOnStopHandler:Com.Talrezo.Scannersdk.IEventListenerInvoker, TalrezoET5001BindingLib\n" +
			"n_onTimeout:()V:GetOnTimeoutHandler:Com.Talrezo.Scannersdk.IEventListenerInvoker, TalrezoET5001BindingLib\n" +
			"";
		mono.android.Runtime.register ("MobileSMARTS.Talrezo.Talrezo.SDKWrapper.FreyGliderBarcodeManager, MobileSMARTS.Talrezo", FreyGliderBarcodeManager.class, __md_methods);
	}


	public FreyGliderBarcodeManager ()
	{
		super ();
		// Only an instance of exactly this class activates its peer here, so an instance of a
		// subclass is not activated as this type.
		if (getClass () == FreyGliderBarcodeManager.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.SDKWrapper.FreyGliderBarcodeManager, MobileSMARTS.Talrezo", "", this, new java.lang.Object[] {  });
	}


	public FreyGliderBarcodeManager (android.content.Context context)
	{
		super ();
		// The context is the single constructor argument, matching the one type named in the
		// signature string.
		if (getClass () == FreyGliderBarcodeManager.class)
			mono.android.TypeManager.Activate ("MobileSMARTS.Talrezo.Talrezo.SDKWrapper.FreyGliderBarcodeManager, MobileSMARTS.Talrezo", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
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


	public void onReadData (com.talrezo.scannersdk.BarcodeData data)
	{
		// The BarcodeData object is handed on as received, and the native side decides what to do
		// with it.
		n_onReadData (data);
	}

	private native void n_onReadData (com.talrezo.scannersdk.BarcodeData data);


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

	/**
	 * Created lazily, so an instance that never receives a reference holds no list.
	 */
	private java.util.ArrayList refList;
	/**
	 * Stores obj in this instance so it stays strongly reachable on the Java side until
	 * monodroidClearReferences runs. The same object added twice is stored twice.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check covers an instance that never had a reference added. Clearing empties the
		// list but keeps it for later additions.
		if (refList != null)
			refList.clear ();
	}
}
