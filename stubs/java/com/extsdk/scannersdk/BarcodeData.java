package com.extsdk.scannersdk;

/**
 * Stand-in for that SDK's label, delivered through EventListener.onReadData.
 */
public class BarcodeData {
}
