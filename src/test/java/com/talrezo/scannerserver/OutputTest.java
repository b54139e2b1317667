/*
 * Tests where a read goes besides the clients and what feedback it gives: key input when no client
 * is registered, the intent wedge's three deliveries, and tone, vibrator, LED and spot switched by
 * properties. The sysfs paths of Led and Spot are pointed at temp files through reflection, and
 * restore collects the undo steps that tearDown runs after stopping the rig.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Vibrator;
import android.view.InputEvent;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 12, 13 and 18: key input, the intent wedge and good-read feedback. */
@RunWith(RobolectricTestRunner.class)
public class OutputTest {
	private static final String WEDGE = "com.example.SCAN";
	private ServiceRig rig;
	/**
	 * Undo steps for shared static state, run in the order added once the rig has stopped.
	 */
	private final List<Runnable> restore = new ArrayList<>();

	@After
	public void tearDown() {
		// A test may stop the rig itself and set it to null, so it is not stopped twice.
		if (rig != null) {
			rig.stop();
		}
		restore.forEach(Runnable::run);
	}

	private Intent broadcast(String action, int after) throws InterruptedException {
		// Searches only broadcasts from index after onward, so one sent before a step is not taken
		// for its result; the supplier answers null while none matches.
		return ServiceRig.poll(() -> {
			List<Intent> sent = shadowOf(rig.app).getBroadcastIntents();
			for (int i = after; i < sent.size(); i++) {
				if (action.equals(sent.get(i).getAction())) {
					return sent.get(i);
				}
			}
			return null;
		});
	}

	@Test
	public void withoutClientsTheLabelGoesOutAsKeyInput() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		// With the rig's client unregistered none is left, so the label is expected as an
		// INPUT_RESULT broadcast with its text in the "data" extra.
		rig.scanner.unregisterClient(rig.client);
		rig.labels("9906 0 ]A0 42", "9906 0 ]A0 17");
		rig.scanner.StartDecode();
		assertEquals("42", broadcast("com.talrezo.scannerserver.INPUT_RESULT", 0).getStringExtra("data"));
		int sent = shadowOf(rig.app).getBroadcastIntents().size();
		ShadowRecordingInputManager.injected.clear();
		// Property 10 set to 1 switches to injected key events; the loop below expects no
		// INPUT_RESULT among the broadcasts sent since then.
		rig.scanner.setproperty(10, 1);
		rig.scanner.StartDecode();
		List<Integer> keys = ServiceRig.poll(() -> {
			List<Integer> down = new ArrayList<>();
			for (InputEvent event : ShadowRecordingInputManager.injected) {
				if (((KeyEvent) event).getAction() == KeyEvent.ACTION_DOWN) {
					down.add(((KeyEvent) event).getKeyCode());
				}
			}
			// Only ACTION_DOWN events count, so the label "17" gives two: KEYCODE_1, then
			// KEYCODE_7.
			return down.size() == 2 ? down : null;
		});
		assertEquals(List.of(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_7), keys);
		for (Intent intent : shadowOf(rig.app).getBroadcastIntents().subList(sent, shadowOf(rig.app).getBroadcastIntents().size())) {
			assertTrue(!"com.talrezo.scannerserver.INPUT_RESULT".equals(intent.getAction()));
		}

		// A character without a key is left out, and each other one is pressed and released.
		rig.labels("9906 0 ]A0 A\u00e97");
		Thread.sleep(300);
		ShadowRecordingInputManager.injected.clear();
		rig.scanner.StartDecode();
		List<String> typed = ServiceRig.poll(() -> {
			List<String> events = new ArrayList<>();
			for (InputEvent event : ShadowRecordingInputManager.injected) {
				KeyEvent key = (KeyEvent) event;
				events.add(key.getAction() + " " + key.getKeyCode() + " " + key.isShiftPressed());
			}
			return events.size() >= 4 ? events : null;
		});
		// Expected: "A" as KEYCODE_A (29) down then up with shift, then "7" as KEYCODE_7 (14) down
		// then up; action 0 is ACTION_DOWN and 1 ACTION_UP, and the accented letter gives no
		// event.
		assertEquals(List.of("0 29 true", "1 29 true", "0 14 false", "1 14 false"), typed);
	}

	@Test
	public void intentWedgeBroadcastsStartsAnActivityOrAService() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		// Property 48 turns the wedge on, 49 picks the delivery and 50 holds the action: 2 is
		// expected to broadcast, 0 to start an activity and 1 to start a service.
		rig.scanner.setproperty(48, 1);
		rig.scanner.setproperty(49, 2);
		rig.scanner.setpropertyStr(50, WEDGE);
		rig.labels("9906 0 ]A0 W1", "9906 0 ]A0 W2", "9906 0 ]A0 W3");
		rig.read();
		Intent intent = broadcast(WEDGE, 0);
		assertTrue(intent.hasCategory("com.talrezo.decode.wedge.category"));
		assertEquals("1", intent.getStringExtra("com.talrezo.decode.intentwedge.barcode_type"));
		assertEquals("W1", intent.getStringExtra("com.talrezo.decode.intentwedge.barcode_data"));

		rig.scanner.setproperty(49, 0);
		rig.read();
		intent = ServiceRig.poll(() -> shadowOf(rig.app).getNextStartedActivity());
		assertEquals(WEDGE, intent.getAction());
		assertEquals("W2", intent.getStringExtra("com.talrezo.decode.intentwedge.barcode_data"));

		ComponentName target = new ComponentName(rig.app, "com.example.WedgeService");
		// The package manager must know a service with a filter for the wedge action and category,
		// or the started intent would not resolve to target.
		shadowOf(rig.app.getPackageManager()).addServiceIfNotPresent(target);
		IntentFilter filter = new IntentFilter(WEDGE);
		filter.addCategory("com.talrezo.decode.wedge.category");
		shadowOf(rig.app.getPackageManager()).addIntentFilterForService(target, filter);
		rig.scanner.setproperty(49, 1);
		rig.read();
		intent = ServiceRig.poll(() -> shadowOf(rig.app).getNextStartedService());
		assertEquals(target, intent.getComponent());
		assertEquals("W3", intent.getStringExtra("com.talrezo.decode.intentwedge.barcode_data"));
	}

	/** The device's sysfs node, a file here. */
	private File node(Class<?> owner, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		// The old value is kept for the restore step; get and set take null because the field is
		// static.
		Object was = field.get(null);
		File file = File.createTempFile("brightness", "");
		file.deleteOnExit();
		// The temp file starts empty, so reading "" later means the service never wrote that node.
		field.set(null, file.getPath());
		restore.add(() -> {
			try {
				field.set(null, was);
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return file;
	}

	private static String read(File node) {
		try {
			return new String(Files.readAllBytes(node.toPath()));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void goodReadFeedbackIsSwitchedByItsProperties() throws Exception {
		node(Led.class, "R_LED_DEV_NODE");
		File green = node(Led.class, "G_LED_DEV_NODE");
		File spot = node(Spot.class, "SPOT_DEV_NODE");
		AtomicInteger tones = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener tone = (track, audio, format) -> tones.incrementAndGet();
		ShadowAudioTrack.addAudioDataListener(tone);
		restore.add(() -> ShadowAudioTrack.removeAudioDataListener(tone));
		Vibrator vibrator = (Vibrator) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.labels("9906 0 ]A0 ONE", "9906 0 ]A0 TWO", "9906 0 ]A0 THREE");

		// Tone and LED off, vibrator and spot on: the spot is the pass's last step.
		rig.scanner.setproperty(20, 0);
		rig.scanner.setproperty(18, 0);
		rig.scanner.setproperty(19, 1);
		rig.read();
		// Waits for the spot's "1"; a tone count of 0 and a green node still empty show those
		// stayed off.
		ServiceRig.poll(() -> read(spot).equals("1") ? spot : null);
		assertEquals(0, tones.get());
		assertEquals(70, shadowOf(vibrator).getMilliseconds());
		assertEquals("", read(green));

		// Tone and LED on, vibrator and spot off, a longer good read.
		ServiceRig.idle(100);
		// Moving the main looper 100 ms on is expected to have run the spot's delayed turn-off.
		assertEquals("0", read(spot));
		rig.scanner.setproperty(20, 1);
		rig.scanner.setproperty(18, 1);
		rig.scanner.setproperty(19, 0);
		rig.scanner.setproperty(17, 0);
		// With property 22 at 100, the green LED is expected to go on and be back at "0" once the
		// main looper has moved 100 ms on.
		rig.scanner.setproperty(22, 100);
		rig.read();
		ServiceRig.poll(() -> read(green).equals("1") ? green : null);
		assertTrue(tones.get() > 0);
		assertEquals(70, shadowOf(vibrator).getMilliseconds());
		ServiceRig.idle(100);
		assertEquals("0", read(green));
		rig.read();
		ServiceRig.poll(() -> read(green).equals("1") ? green : null);
		assertEquals("0", read(spot));

		// The service's end lets the feedback thread go without another pass.
		ServiceRig.idle(100);
		assertEquals("0", read(green));
		rig.stop();
		// Cleared so tearDown does not stop the rig again; 300 ms later the green node must still
		// read "0".
		rig = null;
		Thread.sleep(300);
		assertEquals("0", read(green));
	}

	@Test
	public void cw50aPlaysTheBeepResource() throws Exception {
		// ro.product.name is set before the start, and the read is expected to log "playSound is
		// called" under Beeper2.
		ShadowSystemProperties.override("ro.product.name", "CW50A");
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.labels("9906 0 ]A0 BEEP");
		rig.read();
		ServiceRig.poll(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beeper2")) {
				if (item.msg.equals("playSound is called")) {
					return item;
				}
			}
			return null;
		});
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beeper2")) {
			// Any Beeper2 line starting with "Error" fails the test, with that line as the
			// message.
			assertTrue(item.msg, !item.msg.startsWith("Error"));
		}
	}
}
