/*
 * Symbology subclass whose no-argument constructor passes the fixed value 12 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Msi extends Symbology
{
    public Msi()
    {
        super(12);
    }
}
