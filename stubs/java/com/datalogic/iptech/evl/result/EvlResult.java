package com.datalogic.iptech.evl.result;

/**
 * Stand-in for the EVL library's result: one decoded label.
 */
public class EvlResult {
    public byte[] stringValue;
    public int stringLength;
    public int symbology;
    public String AimID;
    public int subtype;
    public int linkage;
    public int errors;
    public int protection;
    public int frameID;
    public String center = "";
    public String box = "";
}
