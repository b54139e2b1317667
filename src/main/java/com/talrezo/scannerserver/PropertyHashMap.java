/*
 * Two static process-wide maps: Property entries that Scanner reads, and plain values that
 * IntentWedge reads.
 */
package com.talrezo.scannerserver;

import java.util.HashMap;

public class PropertyHashMap {
	static HashMap<Integer,Property> mPropertyHashMap = new HashMap<Integer,Property>();
	static HashMap<Integer,Object> mPropertyValueHashMap = new HashMap<Integer,Object>();
}
