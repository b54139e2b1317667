/*
 * Symbology subclass whose no-argument constructor passes the fixed value 26 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class PostalUsps4State extends Symbology
{
    public PostalUsps4State()
    {
        super(26);
    }
}
