package com.datalogic.iptech.decoder;

/**
 * Stand-in for the decoder library's observer: the engine's events (2 in progress, 255 result,
 * 1 ready), on the engine's thread.
 */
public interface DnIObserver {
    int OnEvent(int event, DnResult result);
}
