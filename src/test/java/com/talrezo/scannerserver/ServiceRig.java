package com.talrezo.scannerserver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.IScannerNotifyService;
import android.os.Looper;

import device.ScannerNotifyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * The device and one bound client around a ScannerService built as Android builds it. Labels put
 * in front of the engine go to the file that scanner.labels names. Client events are kept as
 * "read CODEID TEXT", "start", "stop" and "timeout".
 */
class ServiceRig {
	static final String DECODER = "halogen2";
	static final String EVL = "evl-halogen";

	final Application app = RuntimeEnvironment.getApplication();
	final ScannerNotifyService platform = new ScannerNotifyService();
	final Path labels;
	ServiceController<ScannerService> controller;
	IAIDLService scanner;
	final Client client = new Client();

	/** A client that keeps what the service tells it. */
	static class Client extends IAIDLeventCallback.Stub {
		final BlockingQueue<String> events = new LinkedBlockingQueue<>();

		@Override
		public void onReadData(String text, int codeid, byte[] bytes) {
			events.add("read " + codeid + " " + text);
		}

		@Override
		public void onStart() {
			events.add("start");
		}

		@Override
		public void onStop() {
			events.add("stop");
		}

		@Override
		public void onTimeout() {
			events.add("timeout");
		}
	}

	/** A device whose engine is named engine ("" for none). */
	ServiceRig(String engine) throws Exception {
		ShadowSystemProperties.override("ro.scanner.name", engine);
		ShadowServiceManager.addBinderService("ScannerNotifyService", IScannerNotifyService.class, platform);
		labels = Files.createTempFile("labels", ".txt");
		labels.toFile().deleteOnExit();
		System.setProperty("scanner.labels", labels.toString());
	}

	/** Creates the service and binds to it, without waiting for its settings. */
	ServiceRig bind() {
		controller = Robolectric.buildService(ScannerService.class).create().startCommand(0, 1);
		scanner = IAIDLService.Stub.asInterface(controller.get().onBind(new Intent()));
		return this;
	}

	/** Creates the service, binds the client and waits until the service has synced its settings. */
	ServiceRig start() throws Exception {
		bind();
		scanner.registerClient(client);
		awaitSynced();
		return this;
	}

	/**
	 * StartDecode does nothing until the settings table is synced, and with no label in front
	 * of the engine it reads nothing; then the main looper runs what the start posted.
	 */
	void awaitSynced() throws Exception {
		for (int i = 0; i < 400; i++) {
			scanner.StartDecode();
			if ("start".equals(client.events.poll())) {
				scanner.StopDecode();
				idle(200);
				client.events.clear();
				return;
			}
			Thread.sleep(25);
		}
		fail("the service did not sync its settings");
	}

	void stop() {
		controller.destroy();
	}

	/** Puts labels "symbology subtype aim text" in front of the engine, after those there. */
	void labels(String... lines) throws Exception {
		for (String line : lines) {
			Files.write(labels, (line + "\n").getBytes(StandardCharsets.ISO_8859_1), StandardOpenOption.APPEND);
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * The next event of the client that starts with prefix, letting the main looper's clock run
	 * while none comes; other events are passed over.
	 */
	static String await(Client client, String prefix) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			String event = client.events.poll(20, TimeUnit.MILLISECONDS);
			if (event == null) {
				idle(100);
			} else if (event.startsWith(prefix)) {
				return event;
			}
		}
		fail("no " + prefix);
		return null;
	}

	String await(String prefix) throws InterruptedException {
		return await(client, prefix);
	}

	/** StartDecode, then how the decode ended: "read …" or "timeout". */
	String decode() throws Exception {
		scanner.StartDecode();
		String event;
		do {
			event = await("");
		} while (!event.startsWith("read") && !event.equals("timeout"));
		return event;
	}

	/**
	 * The next label read. The EVL driver lets a decode go while the engine's last one is still
	 * ending; that decode times out, and a person would pull the trigger again.
	 */
	String read() throws Exception {
		for (int i = 0; i < 5; i++) {
			String event = decode();
			if (event.startsWith("read")) {
				return event;
			}
		}
		fail("no label read");
		return null;
	}

	/** Waits until the service has shown the toast, which it shows from a thread of its own. */
	static void awaitToast(String text) throws InterruptedException {
		for (int i = 0; i < 500 && !ShadowToast.showedToast(text); i++) {
			Thread.sleep(10);
		}
		assertTrue("no toast " + text, ShadowToast.showedToast(text));
	}

	/** What found gives once it gives something, within a few seconds. */
	static <T> T poll(Supplier<T> found) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			T thing = found.get();
			if (thing != null) {
				return thing;
			}
			Thread.sleep(10);
		}
		fail("nothing came");
		return null;
	}

	/** The property's value as the client sees it. */
	Object value(int property) throws Exception {
		Object value = scanner.getMap().get(property);
		assertNotNull("no property " + property, value);
		return value;
	}
}
