/*
 * Symbology subclass whose no-argument constructor passes the fixed value 1 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Code39 extends Symbology
{
    public Code39()
    {
        super(1);
    }
}
