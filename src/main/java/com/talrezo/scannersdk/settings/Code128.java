/*
 * Symbology subclass whose no-argument constructor passes the fixed value 7 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Code128 extends Symbology
{
    public Code128()
    {
        super(7);
    }
}
