/*
 * Symbology subclass whose no-argument constructor passes the fixed value 5 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Codabar extends Symbology
{
    public Codabar()
    {
        super(5);
    }
}
