/*
 * Symbology subclass whose no-argument constructor passes the fixed value 21 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Micropdf417 extends Symbology
{
    public Micropdf417()
    {
        super(21);
    }
}
