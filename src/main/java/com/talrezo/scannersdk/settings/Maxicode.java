/*
 * Symbology subclass whose no-argument constructor passes the fixed value 18 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Maxicode extends Symbology
{
    public Maxicode()
    {
        super(18);
    }
}
