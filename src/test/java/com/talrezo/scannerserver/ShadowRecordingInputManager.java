package com.talrezo.scannerserver;

import android.hardware.input.InputManager;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Robolectric's InputManager, the host's, keeping the events injected into it, as a device does. */
@Implements(InputManager.class)
public class ShadowRecordingInputManager extends ShadowInputManager {
	static final List<InputEvent> injected = new CopyOnWriteArrayList<>();

	@Implementation
	@Override
	protected boolean injectInputEvent(InputEvent event, int mode) {
		injected.add(event);
		return true;
	}
}
