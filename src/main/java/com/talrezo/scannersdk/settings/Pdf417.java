/*
 * Symbology subclass whose no-argument constructor passes the fixed value 16 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Pdf417 extends Symbology
{
    public Pdf417()
    {
        super(16);
    }
}
