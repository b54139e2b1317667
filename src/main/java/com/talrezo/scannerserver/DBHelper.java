/*
 * Creates and versions the SQLite database that holds scanner property rows in a single table
 * named by DbConstants. Each row keeps a code id and two property ids, an integer value with its
 * max, min and default, a string value with its default, and a value type.
 */
package com.talrezo.scannerserver;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Scanner_Property.db";

    public DBHelper(Context context)
    {
        // A null cursor factory means the default cursor is used; raising DATABASE_VERSION makes
        // the next open call onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql = "CREATE TABLE " + DbConstants.PROP_TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                DbConstants.CODEID + " INTEGER, " +
                DbConstants.PROP_ID + " INTEGER, " +
        		DbConstants.REALPROP_ID + " INTEGER, " +
                DbConstants.VALUE + " INTEGER, " +
                DbConstants.MAX + " INTEGER, " +
                DbConstants.MIN + " INTEGER, " +
                DbConstants.DEFAULT_VALUE + " INTEGER, " +
                DbConstants.STR_VALUE + " CHAR, " +
                DbConstants.DEFAULT_STR_VALUE + " CHAR, " +
                DbConstants.VALUE_TYPE + " INTEGER);";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrading throws away every stored row: the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + DbConstants.PROP_TABLE_NAME);
        onCreate(db);
    }
}
