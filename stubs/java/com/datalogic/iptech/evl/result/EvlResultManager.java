package com.datalogic.iptech.evl.result;

import com.datalogic.iptech.evl.utils.EVLException;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the EVL library's result queue.
 */
public class EvlResultManager {
    private final int id;
    private final ConcurrentLinkedQueue<EvlResult> results = new ConcurrentLinkedQueue<>();

    public EvlResultManager(int id) {
        this.id = id;
    }

    public int GetID() {
        return id;
    }

    public void add(EvlResult result) {
        results.add(result);
    }

    /** The next queued result, null when none. */
    public EvlResult GetResult() throws EVLException {
        return results.poll();
    }
}
