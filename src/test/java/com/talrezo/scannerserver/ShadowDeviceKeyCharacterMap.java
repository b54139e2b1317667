package com.talrezo.scannerserver;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowKeyCharacterMap;

/**
 * Robolectric's KeyCharacterMap, the host's, giving no events for text with a character it has
 * no key for, as a device's does.
 */
@Implements(KeyCharacterMap.class)
public class ShadowDeviceKeyCharacterMap extends ShadowKeyCharacterMap {

	@Implementation
	protected static KeyEvent[] nativeGetEvents(long ptr, char[] chars) {
		KeyEvent[] events = ShadowKeyCharacterMap.nativeGetEvents(ptr, chars);
		for (KeyEvent event : events) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN) {
				return null;
			}
		}
		return events;
	}
}
