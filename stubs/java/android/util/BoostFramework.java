package android.util;

import java.util.Arrays;

/**
 * Stand-in for the device's performance-lock API (on CW50A): a lock is held from perfLockAcquire
 * until perfLockRelease, and the log tells both, as the device's does.
 */
public class BoostFramework {
    private static final String TAG = "BoostFramework";
    private static int sHandles;
    private int mHandle;

    public int perfLockAcquire(int duration, int... list) {
        synchronized (BoostFramework.class) {
            mHandle = ++sHandles;
        }
        Log.i(TAG, "perfLockAcquire handle=" + mHandle + " duration=" + duration + " " + Arrays.toString(list));
        return mHandle;
    }

    public int perfLockRelease() {
        Log.i(TAG, "perfLockRelease handle=" + mHandle);
        mHandle = 0;
        return 0;
    }
}
