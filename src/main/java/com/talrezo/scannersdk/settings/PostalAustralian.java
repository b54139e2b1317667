/*
 * Symbology subclass whose no-argument constructor passes the fixed value 28 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class PostalAustralian extends Symbology
{
    public PostalAustralian()
    {
        super(28);
    }
}
