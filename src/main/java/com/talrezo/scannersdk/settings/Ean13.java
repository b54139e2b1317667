/*
 * Symbology subclass whose no-argument constructor passes the fixed value 10 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Ean13 extends Symbology
{
    public Ean13()
    {
        super(10);
    }
}
