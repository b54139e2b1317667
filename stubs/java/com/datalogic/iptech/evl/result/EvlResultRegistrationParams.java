package com.datalogic.iptech.evl.result;

/**
 * Stand-in for the EVL library's result registration.
 */
public class EvlResultRegistrationParams {
}
