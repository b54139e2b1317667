package com.datalogic.iptech.decoder;

/**
 * Stand-in for the decoder library's property: an id with an int or a string value.
 */
public class DnProperty {
    public static final int TYPE_INT = 1;
    public static final int TYPE_STRING = 2;

    private int id;
    private int intVal;
    private String stringVal = "";
    private int type = TYPE_INT;

    public DnProperty(int id) {
        this.id = id;
    }

    public DnProperty(int id, int value) {
        this.id = id;
        this.intVal = value;
    }

    public void SetId(int id) {
        this.id = id;
    }

    public int GetId() {
        return id;
    }

    public void SetIntVal(int value) {
        intVal = value;
        type = TYPE_INT;
    }

    public int GetIntVal() {
        return intVal;
    }

    public String GetStringVal() {
        return stringVal;
    }

    public int GetType() {
        return type;
    }

    void set(DnProperty from) {
        intVal = from.intVal;
        stringVal = from.stringVal;
        type = from.type;
    }

    @Override
    public String toString() {
        return type == TYPE_STRING ? stringVal : String.valueOf(intVal);
    }
}
