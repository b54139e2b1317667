/*
 * Symbology subclass whose no-argument constructor passes the fixed value 24 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class PostalUsPlanet extends Symbology
{
    public PostalUsPlanet()
    {
        super(24);
    }
}
