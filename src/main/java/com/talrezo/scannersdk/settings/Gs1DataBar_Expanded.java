/*
 * Symbology subclass whose no-argument constructor passes the fixed value 15 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Gs1DataBar_Expanded extends Symbology
{
    public Gs1DataBar_Expanded()
    {
        super(15);
    }
}
