/*
 * Symbology subclass whose no-argument constructor passes the fixed value 23 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Aztec extends Symbology
{
    public Aztec()
    {
        super(23);
    }
}
