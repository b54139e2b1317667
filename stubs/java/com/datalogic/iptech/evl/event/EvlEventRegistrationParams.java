package com.datalogic.iptech.evl.event;

/**
 * Stand-in for the EVL library's event registration: the kinds of events asked for.
 */
public class EvlEventRegistrationParams {
    public int eventType;
}
