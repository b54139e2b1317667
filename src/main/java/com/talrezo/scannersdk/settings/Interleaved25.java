/*
 * Symbology subclass whose no-argument constructor passes the fixed value 4 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class Interleaved25 extends Symbology
{
    public Interleaved25()
    {
        super(4);
    }
}
