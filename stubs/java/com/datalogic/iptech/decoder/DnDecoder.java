package com.datalogic.iptech.decoder;

import device.Labels;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Datalogic decoder library, a device: one engine with a thread of its own,
 * switched on and off by nativeHwSetEnable, keeping its properties as set, with the labels of
 * device.Labels in front of it.
 */
public class DnDecoder {
    private DnIObserver observer;
    private ExecutorService engine;
    private final Map<Integer, DnProperty> properties = new HashMap<>();
    private volatile boolean enabled;
    /** Number of the decode under way, 0 when none. */
    private volatile int decode;
    private int decodes;
    private int read;

    /** Returns 1 when the engine is ready. */
    public int init(DnIObserver observer, Object params) {
        this.observer = observer;
        engine = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "DnDecoder");
            thread.setDaemon(true);
            return thread;
        });
        return 1;
    }

    public int open() {
        return 1;
    }

    public int close() {
        enabled = false;
        decode = 0;
        return 1;
    }

    public int deinit() {
        engine.shutdownNow();
        return 1;
    }

    public int nativeHwSetEnable(int enable) {
        enabled = enable != 0;
        return 1;
    }

    /**
     * On the engine's thread: event 2, then the next label as event 255 if the engine is on and
     * one is left, then event 1. A stopDecode before the end ends it without further events.
     */
    public synchronized int startDecode() {
        final int number = ++decodes;
        decode = number;
        engine.execute(() -> {
            if (decode != number) {
                return;
            }
            observer.OnEvent(2, null);
            String[] label = enabled && decode == number ? Labels.get(read) : null;
            if (label != null) {
                read++;
                observer.OnEvent(255, result(label));
            }
            if (decode == number) {
                decode = 0;
                observer.OnEvent(1, null);
            }
        });
        return 1;
    }

    public int stopDecode() {
        decode = 0;
        return 1;
    }

    private static DnResult result(String[] label) {
        DnResult result = new DnResult();
        result.symbology = Integer.parseInt(label[0]);
        result.subType = (char) Integer.parseInt(label[1]);
        result.ID_AIM = label[2];
        result.stringVal = label[3].getBytes(StandardCharsets.ISO_8859_1);
        result.stringLen = result.stringVal.length;
        return result;
    }

    public synchronized int setProperty(DnProperty property) {
        DnProperty kept = new DnProperty(property.GetId());
        kept.set(property);
        properties.put(property.GetId(), kept);
        return 1;
    }

    public int setProperties(DnProperty[] list) {
        for (DnProperty property : list) {
            setProperty(property);
        }
        return 1;
    }

    /** Fills the property with the value set for its id; 0 when none was set. */
    public synchronized int getProperty(DnProperty property) {
        DnProperty kept = properties.get(property.GetId());
        if (kept == null) {
            return 0;
        }
        property.set(kept);
        return 1;
    }
}
