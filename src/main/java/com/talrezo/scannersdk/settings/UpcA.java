/*
 * Symbology subclass whose no-argument constructor passes the fixed value 8 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class UpcA extends Symbology
{
    public UpcA()
    {
        super(8);
    }
}
