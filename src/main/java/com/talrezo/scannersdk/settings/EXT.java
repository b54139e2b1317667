/*
 * Symbology subclass whose no-argument constructor passes the fixed value 49 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class EXT extends Symbology
{
    public EXT()
    {
      super(49);
    }
}
