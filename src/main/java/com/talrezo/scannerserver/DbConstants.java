/*
 * Names the property table and its columns used by DBHelper's schema; BaseColumns adds _ID, which
 * matches the table's _id key.
 */
package com.talrezo.scannerserver;

import android.provider.BaseColumns;

public interface DbConstants extends BaseColumns{
    String PROP_TABLE_NAME = "Property";
    String PROP_ID = "Property_ID";
	String REALPROP_ID = "Real_Property_ID";
  String CODEID = "CodeID";
    String VALUE = "Value";
    String MAX = "Max";
    String MIN = "Min";
    String DEFAULT_VALUE = "Default_Value";
    String STR_VALUE = "Str_Value";
    String DEFAULT_STR_VALUE = "Default_Str_Value";
    String VALUE_TYPE = "Value_Type";
}
