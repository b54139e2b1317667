// Stand-in for the platform's scanner notify service interface, which NotifyService looks up
// under the name "ScannerNotifyService".
package android.hardware;

import android.hardware.IScannerNotifyServiceCallback;

interface IScannerNotifyService {
    void registerCallback(IScannerNotifyServiceCallback callback);
    void unregisterCallback(IScannerNotifyServiceCallback callback);
}
