/*
 * Symbology subclass whose no-argument constructor passes the fixed value 31 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class GS1_128 extends Symbology
{
    public GS1_128()
    {
        super(31);
    }
}
