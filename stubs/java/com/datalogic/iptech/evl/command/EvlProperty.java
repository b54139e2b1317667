package com.datalogic.iptech.evl.command;

/**
 * Stand-in for the EVL library's property: an id and an int value.
 */
public class EvlProperty {
    private int id;
    private int value;

    public EvlProperty(int id) {
        this.id = id;
    }

    public EvlProperty(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public void SetId(int id) {
        this.id = id;
    }

    public int GetId() {
        return id;
    }

    public void SetIntVal(int value) {
        this.value = value;
    }

    public int GetIntVal() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
