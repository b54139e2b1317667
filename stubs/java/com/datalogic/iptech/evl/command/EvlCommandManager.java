package com.datalogic.iptech.evl.command;

import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.utils.EVLException;

import device.Labels;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the EVL library's commands to the engine, a device: a thread of its own that runs
 * each phase, low power switching it off, its properties kept as set, and the labels of
 * device.Labels in front of it.
 */
public class EvlCommandManager {
    private static final int RUNNING = 17;
    private static final int TERMINATED = 18;

    private final IEvlObserver observer;
    private final EvlEventManager events;
    private final EvlResultManager results;
    private final ExecutorService engine = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "EvlEngine");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Integer, Integer> properties = new HashMap<>();
    private volatile boolean powered = true;
    /** Number of the phase under way, 0 when none. */
    private volatile int phase;
    private int phases;
    private int read;

    public EvlCommandManager(IEvlObserver observer, EvlEventManager events, EvlResultManager results) {
        this.observer = observer;
        this.events = events;
        this.results = results;
    }

    public void close() {
        engine.shutdownNow();
    }

    private void event(int event) {
        events.add(event);
        observer.NotificationCallback(events.GetID());
    }

    /**
     * On the engine's thread: event 17, then the next label as a result if the engine is powered
     * and one is left, then event 18.
     */
    public synchronized int PhaseOn() throws EVLException {
        final int number = ++phases;
        phase = number;
        engine.execute(() -> {
            synchronized (this) {
                if (phase != number) {
                    return;
                }
            }
            event(RUNNING);
            String[] label = powered && phase == number ? Labels.get(read) : null;
            if (label != null) {
                read++;
                results.add(result(label));
                observer.NotificationCallback(results.GetID());
            }
            synchronized (this) {
                if (phase != number) {
                    return;
                }
                phase = 0;
            }
            event(TERMINATED);
        });
        return 0;
    }

    /** Ends a running phase with event 18. */
    public synchronized int PhaseOff() throws EVLException {
        if (phase != 0) {
            phase = 0;
            engine.execute(() -> event(TERMINATED));
        }
        return 0;
    }

    private static EvlResult result(String[] label) {
        EvlResult result = new EvlResult();
        result.symbology = Integer.parseInt(label[0]);
        result.subtype = Integer.parseInt(label[1]);
        result.AimID = label[2];
        result.stringValue = label[3].getBytes(StandardCharsets.ISO_8859_1);
        result.stringLength = result.stringValue.length;
        return result;
    }

    public int GoLowPower() throws EVLException {
        powered = false;
        return 0;
    }

    public int ResumeFromLowPower() throws EVLException {
        powered = true;
        return 0;
    }

    /** The aiming pattern lights up; nothing else changes. */
    public int AimStart() throws EVLException {
        return 0;
    }

    public int AimStop() throws EVLException {
        return 0;
    }

    public int OpenConfig() throws EVLException {
        return 0;
    }

    public synchronized int SetProperties(EvlProperty[] list) throws EVLException {
        for (EvlProperty property : list) {
            properties.put(property.GetId(), property.GetIntVal());
        }
        return 0;
    }

    public int CloseConfig() throws EVLException {
        return 0;
    }

    /** Fills the property with the value set for its id; -1 when none was set. */
    public synchronized int GetProperty(EvlProperty property) throws EVLException {
        Integer value = properties.get(property.GetId());
        if (value == null) {
            return -1;
        }
        property.SetIntVal(value);
        return 0;
    }
}
