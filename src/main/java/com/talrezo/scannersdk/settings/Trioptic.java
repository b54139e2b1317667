/*
 * Symbology subclass whose no-argument constructor passes the fixed value 19 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Trioptic extends Symbology
{
    public Trioptic()
    {
        super(19);
    }
}
