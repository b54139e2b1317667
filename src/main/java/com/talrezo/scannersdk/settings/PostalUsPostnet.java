/*
 * Symbology subclass whose no-argument constructor passes the fixed value 25 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class PostalUsPostnet extends Symbology
{
    public PostalUsPostnet()
    {
        super(25);
    }
}
