/*
 * Symbology subclass whose no-argument constructor passes the fixed value 22 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class QRcode extends Symbology
{
    public QRcode()
    {
        super(22);
    }
}
