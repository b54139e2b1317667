/*
 * Callbacks an SDK user implements for connection changes, decode start, stop and timeout, and
 * each label read.
 */
package com.talrezo.scannersdk;

/**
 * The SDK's scanner events.
 */
public interface EventListener
{
    void onConnect();
    void onDisconnect();
    void onReadData(BarcodeData data);
    void onStart();
    void onStop();
    void onTimeout();
}
