/*
 * Symbology subclass whose no-argument constructor passes the fixed value 20 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Code32 extends Symbology
{
    public Code32()
    {
        super(20);
    }
}
