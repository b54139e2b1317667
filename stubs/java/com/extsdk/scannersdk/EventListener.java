package com.extsdk.scannersdk;

/**
 * Stand-in for another vendor's scanner SDK listener, which FreyMasterBarcodeManager implements.
 */
public interface EventListener {
    void onConnect();
    void onDisconnect();
    void onReadData(BarcodeData data);
    void onStart();
    void onStop();
    void onTimeout();
}
