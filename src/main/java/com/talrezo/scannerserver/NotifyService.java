/*
 * Registers a binder callback with the system service named ScannerNotifyService so that camera
 * status reports reach a NotifyListener. ServiceManager is reached through reflection: a class
 * lookup, then a getService method lookup, then a reflective call. The helpers turn the failures
 * they catch into null, so a missing service only yields a log line. init must run before release,
 * because release looks the service up again, unregisters the callback object that init created,
 * and then drops it.
 */
package com.talrezo.scannerserver;

import android.hardware.IScannerNotifyService;
import android.hardware.IScannerNotifyServiceCallback;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotifyService {
    private static final String TAG = "NotifyService";
    private IScannerNotifyServiceCallback mServicecb;
    private NotifyListener mNL;
    
    public interface NotifyListener {
    	public void CameraNotify (int enable);
    }

    /**
     * Returns the called method's result, or null when the reflective call fails; a null receiver
     * invokes a static method, as init does with getService.
     */
    private static Object invoke(Method method, Object receiver, Object... args) {
	Object result = null;
	try {
	    if (method == null) {
		Log.w(TAG, "method is null");
	    } else if (receiver != null && args == null) {
		Log.w(TAG, "args is null");
	    }
	    // the call is attempted even after a warning; failures are logged below
	    return method.invoke(receiver, args);
	} catch (IllegalAccessException e) {
	    Log.w(TAG, "Unexpected error while invoking " + method, e);
	} catch (InvocationTargetException e) {
	    // Logs the exception thrown inside the called method rather than the reflective wrapper
	    // around it.
	    Log.w(TAG, "Unexpected error while invoking " + method,
		    e.getCause());
	} catch (RuntimeException e) {
	    Log.w(TAG, "Unexpected error while invoking " + method, e);
	}

	return result;
    }

    /**
     * A missing class returns null without a log; maybeGetMethod then gets a null class, and the
     * resulting NullPointerException is caught and logged there.
     */
    private static Class<?> maybeForName(String name) {
	Class<?> clazz = null;
	try {
	    clazz = Class.forName(name);
	} catch (ClassNotFoundException e) {
	    // OK
	} catch (RuntimeException e) {
	    Log.w(TAG, "Unexpected error while finding class " + name, e);
	}
	return clazz;
    }

    /**
     * getMethod finds only public methods, including inherited ones.
     */
    private static Method maybeGetMethod(Class<?> clazz, String name,
	    Class<?>... argClasses) {
	Method method = null;
	try {
	    method = clazz.getMethod(name, argClasses);
	} catch (NoSuchMethodException nsme) {
	    // OK
	} catch (RuntimeException re) {
	    Log.w(TAG, "Unexpected error while finding method " + name, re);
	}
	return method;
    }

    void init(NotifyListener client) {
		mNL = client;
		// The stub is called on a binder thread when the service reports camera status, and it
		// reads mNL at call time, so the listener passed to init is the one notified.
		mServicecb = new IScannerNotifyServiceCallback.Stub() {
			@Override
			public void notifyCameraStatus(int enable) throws RemoteException {
				Log.e(TAG,"notifyCameraStatus enable="+enable);
				if (mNL !=null ) {
					mNL.CameraNotify(enable);
				}
			}
		};
		Class<?> smClass = maybeForName("android.os.ServiceManager");
		Method getServiceMethod = maybeGetMethod(smClass, "getService",
		    String.class);
		// The receiver is null because getService is static.
		Object serviceBinder = invoke(getServiceMethod, null, "ScannerNotifyService");
		if (serviceBinder != null) {
			Log.e(TAG,"ScannerNotifyService service binder success..");
			IScannerNotifyService notifyService = IScannerNotifyService.Stub.asInterface((IBinder) serviceBinder);
			try {
				notifyService.registerCallback(mServicecb);
			} catch (RemoteException e) {
				Log.e(TAG,"ScannerNotifyService service is unavailable!!!!");
			}
		}else {
			Log.e(TAG,"ScannerNotifyService service binder fail!!!!");
		}
    }
    
    void release() {
    	Class<?> smClass = maybeForName("android.os.ServiceManager");
		Method getServiceMethod = maybeGetMethod(smClass, "getService",
		    String.class);
		Object serviceBinder = invoke(getServiceMethod, null, "ScannerNotifyService");
		if (serviceBinder != null) {
			Log.e(TAG,"ScannerNotifyService service binder success..");
			IScannerNotifyService notifyService = IScannerNotifyService.Stub.asInterface((IBinder) serviceBinder);
			try {
				notifyService.unregisterCallback(mServicecb);
			} catch (RemoteException e) {
				Log.e(TAG,"ScannerNotifyService service is unavailable!!!!");
			}
		}else {
			Log.e(TAG,"ScannerNotifyService service binder fail!!!!");
		}
	    // After release, init must run again to create a new callback before callbacks can be
	    // registered again.
	    mServicecb = null;
    }
}
