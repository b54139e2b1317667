/*
 * Symbology subclass whose no-argument constructor passes the fixed value 13 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Gs1DataBar_14 extends Symbology
{
    public Gs1DataBar_14()
    {
        super(13);
    }
}
