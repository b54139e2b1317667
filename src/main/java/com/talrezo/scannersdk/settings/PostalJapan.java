/*
 * Symbology subclass whose no-argument constructor passes the fixed value 30 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class PostalJapan extends Symbology
{
    public PostalJapan()
    {
        super(30);
    }
}
