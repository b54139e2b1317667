package device;

import android.hardware.IScannerNotifyService;
import android.hardware.IScannerNotifyServiceCallback;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemProperties;

/**
 * Stand-in for the platform's ScannerNotifyService: keeps the registered callbacks and tells them
 * when the camera takes the engine (1) or gives it back (0), keeping sys.scanner.status at 0
 * while the camera holds it.
 */
public class ScannerNotifyService extends IScannerNotifyService.Stub {
    private final RemoteCallbackList<IScannerNotifyServiceCallback> mCallbacks = new RemoteCallbackList<>();

    @Override
    public void registerCallback(IScannerNotifyServiceCallback callback) {
        mCallbacks.register(callback);
    }

    @Override
    public void unregisterCallback(IScannerNotifyServiceCallback callback) {
        mCallbacks.unregister(callback);
    }

    /** The camera opened (1) or closed (0). */
    public void setCameraStatus(int enable) throws RemoteException {
        SystemProperties.set("sys.scanner.status", enable == 1 ? "0" : "1");
        int n = mCallbacks.beginBroadcast();
        try {
            for (int i = 0; i < n; i++) {
                mCallbacks.getBroadcastItem(i).notifyCameraStatus(enable);
            }
        } finally {
            mCallbacks.finishBroadcast();
        }
    }
}
