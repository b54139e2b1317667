/*
 * Symbology subclass whose no-argument constructor passes the fixed value 34 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Korean35 extends Symbology
{
    public Korean35()
    {
        super(34);
    }
}
