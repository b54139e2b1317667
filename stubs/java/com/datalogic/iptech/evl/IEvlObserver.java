package com.datalogic.iptech.evl;

/**
 * Stand-in for the EVL library's observer: told the id of the manager that has something queued.
 */
public interface IEvlObserver {
    void NotificationCallback(int id);
}
