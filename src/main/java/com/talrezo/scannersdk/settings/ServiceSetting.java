/*
 * Symbology subclass whose no-argument constructor passes the fixed value 0 upward.
 */
package com.talrezo.scannersdk.settings;

import com.talrezo.scannersdk.Symbology;

public class ServiceSetting extends Symbology
{
    public ServiceSetting()
    {
        super(0);
    }
}
