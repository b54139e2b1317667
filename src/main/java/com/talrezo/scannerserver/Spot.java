package com.talrezo.scannerserver;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Drives the engine's good-read spot light by writing "1" or "0" to its sysfs brightness file,
 * as Led drives the LEDs.
 */
public class Spot {
	private static final String TAG = "ScannerService - Spot";
	private static String SPOT_DEV_NODE = "/sys/class/leds/spot/brightness";
	/**
	 * Bound to the looper of the thread that builds the Spot, which runs the turn-off callback.
	 */
	Handler handler = new Handler();
	public static boolean isSupported() {
		return new File(SPOT_DEV_NODE).exists();
	}
	private void setSpot(String value) {
		try (FileOutputStream fos = new FileOutputStream(SPOT_DEV_NODE)) {
			fos.write(value.getBytes());
		} catch (Exception e) {
			Log.d(TAG, "[Error]: " + e.getMessage());
		}
	}
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setSpot("0");
		}
	};
	/**
	 * The spot goes on now and off after duration ms, replacing an earlier pending turn-off;
	 * stopSpot removes the pending turn-off.
	 */
	public void startSpot(int duration) {
		setSpot("1");
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, duration);
	}
	public void stopSpot() {
		handler.removeCallbacks(runnable);
		setSpot("0");
	}
}
