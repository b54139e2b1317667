/*
 * Symbology subclass whose no-argument constructor passes the fixed value 6 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Code93 extends Symbology
{
    public Code93()
    {
        super(6);
    }
}
