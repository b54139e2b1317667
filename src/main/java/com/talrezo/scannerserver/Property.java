/*
 * Holds one scanner setting, either an integer with max and min or a string, and type records
 * which constructor filled it; realkey is the key Scanner passes on to its driver methods.
 */
package com.talrezo.scannerserver;

public class Property {
	public int realkey;
	public int value;
	public String str_value;
	public int max;
	public int min;
	public static final int INT_TYPE = 1;
	public static final int STR_TYPE = 2;
	public int type;
	public Property (int realkey,int value,int max,int min) {
		this.realkey = realkey;
		this.value = value;
		this.max = max;
		this.min = min;
		this.type = INT_TYPE;
	}
	
	public Property (int realkey, String str_value) {
		this.realkey = realkey;
		this.str_value = str_value;
		this.type = STR_TYPE;
	}
}
