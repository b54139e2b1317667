package com.datalogic.iptech.decoder;

/**
 * Stand-in for the decoder library's result: one decoded label.
 */
public class DnResult {
    public byte[] stringVal;
    public int stringLen;
    public int symbology;
    public String ID_AIM;
    /** For symbologies 9904 and 9914 the variant, as a character such as 'E'. */
    public char subType;
    public int linkage;
    public int errors;
    public int erasures;
    public int protection;
    public int frameId;
    public String center = "";
    public String box = "";
}
