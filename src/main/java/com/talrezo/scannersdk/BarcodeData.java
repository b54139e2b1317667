package com.talrezo.scannersdk;

/**
 * A label as the SDK delivers it through EventListener.onReadData.
 */
public class BarcodeData
{
}
