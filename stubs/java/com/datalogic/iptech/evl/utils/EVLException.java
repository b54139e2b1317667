package com.datalogic.iptech.evl.utils;

/**
 * Stand-in for the EVL library's checked exception.
 */
public class EVLException extends Exception {
    public EVLException(String message) {
        super(message);
    }
}
