package com.talrezo.scannerserver;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;

/**
 * Builds the driver of the engine this device has. Both facts come from the device:
 * ro.scanner.name names the engine, sys.scanner.status is 0 while the camera holds it.
 */
public class ScannerFactory {
	private static final String TAG = "ScannerFactory";

	/**
	 * An EVL engine gets DatalogicEVLScanner, any other named engine DatalogicScanner; a device
	 * without an engine gets null.
	 */
	public static Scanner createScanner(Context context) {
		String name = SystemProperties.get("ro.scanner.name");
		Log.d(TAG, "createScanner " + name);
		if (name.contains("evl")) {
			return new DatalogicEVLScanner(context);
		} else if (!name.isEmpty()) {
			return new DatalogicScanner(context);
		}
		return null;
	}

	public static int getScannerStatus() {
		return SystemProperties.getInt("sys.scanner.status", 1) == 0 ? 0 : 1;
	}

	public String getScannerName() {
		return SystemProperties.get("ro.scanner.name");
	}
}
