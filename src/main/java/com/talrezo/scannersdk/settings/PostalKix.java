/*
 * Symbology subclass whose no-argument constructor passes the fixed value 29 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class PostalKix extends Symbology
{
    public PostalKix()
    {
        super(29);
    }
}
