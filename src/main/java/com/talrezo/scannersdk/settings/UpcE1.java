/*
 * Symbology subclass whose no-argument constructor passes the fixed value 33 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class UpcE1 extends Symbology
{
    public UpcE1()
    {
        super(33);
    }
}
