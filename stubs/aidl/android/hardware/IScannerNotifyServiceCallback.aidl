// Stand-in for the platform's callback: enable is 1 when the camera takes the engine, 0 when it
// gives it back.
package android.hardware;

interface IScannerNotifyServiceCallback {
    void notifyCameraStatus(int enable);
}
