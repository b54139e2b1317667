/*
 * Symbology subclass whose no-argument constructor passes the fixed value 2 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Discrete25 extends Symbology
{
    public Discrete25()
    {
        super(2);
    }
}
