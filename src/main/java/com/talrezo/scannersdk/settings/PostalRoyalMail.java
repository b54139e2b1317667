/*
 * Symbology subclass whose no-argument constructor passes the fixed value 27 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class PostalRoyalMail extends Symbology
{
    public PostalRoyalMail()
    {
        super(27);
    }
}
