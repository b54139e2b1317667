package com.datalogic.iptech.evl;

import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;

/**
 * Stand-in for the EVL library's entry point, a device: one instance, created for one observer,
 * with a result queue, an event queue and the engine's commands.
 */
public class EvlManager {
    private static final EvlManager instance = new EvlManager();

    private IEvlObserver observer;
    private EvlResultManager results;
    private EvlEventManager events;
    private EvlCommandManager commands;
    private int ids;

    public static EvlManager getEvlInstance() {
        return instance;
    }

    public synchronized int EVLCreate(IEvlObserver observer) throws EVLException {
        this.observer = observer;
        return 0;
    }

    public synchronized int EVLDestroy() throws EVLException {
        if (commands != null) {
            commands.close();
        }
        commands = null;
        observer = null;
        return 0;
    }

    public synchronized EvlResultManager CreateResultManager(EvlResultRegistrationParams params) throws EVLException {
        results = new EvlResultManager(++ids);
        return results;
    }

    public synchronized EvlEventManager CreateEventManager(EvlEventRegistrationParams params) throws EVLException {
        events = new EvlEventManager(++ids);
        return events;
    }

    public synchronized EvlCommandManager GetCommandManager() throws EVLException {
        if (observer == null) {
            throw new EVLException("EVL not created");
        }
        if (commands == null) {
            commands = new EvlCommandManager(observer, events, results);
        }
        return commands;
    }
}
