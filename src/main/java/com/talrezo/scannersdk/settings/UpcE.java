/*
 * Symbology subclass whose no-argument constructor passes the fixed value 9 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class UpcE extends Symbology
{
    public UpcE()
    {
        super(9);
    }
}
