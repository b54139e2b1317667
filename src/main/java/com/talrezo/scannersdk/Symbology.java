package com.talrezo.scannersdk;

/**
 * Base of the settings classes. The code ID names the service's property block of the
 * symbology: its properties are codeid << 8 and up, e.g. Aztec 23 gives 5888.
 */
public class Symbology
{
    public int codeid;

    public Symbology(int codeid)
    {
        this.codeid = codeid;
    }
}
