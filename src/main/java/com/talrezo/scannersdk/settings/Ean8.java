/*
 * Symbology subclass whose no-argument constructor passes the fixed value 11 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Ean8 extends Symbology
{
    public Ean8()
    {
        super(11);
    }
}
