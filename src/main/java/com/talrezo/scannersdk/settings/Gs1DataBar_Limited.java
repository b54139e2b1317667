/*
 * Symbology subclass whose no-argument constructor passes the fixed value 14 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Gs1DataBar_Limited extends Symbology
{
    public Gs1DataBar_Limited()
    {
        super(14);
    }
}
