/*
 * Symbology subclass whose no-argument constructor passes the fixed value 32 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class MicroQR extends Symbology
{
    public MicroQR()
    {
        super(32);
    }
}
