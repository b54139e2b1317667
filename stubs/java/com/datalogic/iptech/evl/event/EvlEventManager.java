package com.datalogic.iptech.evl.event;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the EVL library's event queue: 17 processing running, 18 processing terminated.
 */
public class EvlEventManager {
    private final int id;
    private final ConcurrentLinkedQueue<Integer> events = new ConcurrentLinkedQueue<>();

    public EvlEventManager(int id) {
        this.id = id;
    }

    public int GetID() {
        return id;
    }

    public void add(int event) {
        events.add(event);
    }

    /** The next queued event, 0 when none. */
    public int GetEvent() throws EVLException {
        Integer event = events.poll();
        return event == null ? 0 : event;
    }
}
