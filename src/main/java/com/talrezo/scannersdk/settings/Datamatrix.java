/*
 * Symbology subclass whose no-argument constructor passes the fixed value 17 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Datamatrix extends Symbology
{
    public Datamatrix()
    {
        super(17);
    }
}
