/*
 * Symbology subclass whose no-argument constructor passes the fixed value 3 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Matrix25 extends Symbology
{
    public Matrix25()
    {
        super(3);
    }
}
