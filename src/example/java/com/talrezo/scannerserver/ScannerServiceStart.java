package com.talrezo.scannerserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.hardware.IScannerNotifyService;
import android.os.Looper;

import com.talrezo.scannersdk.Symbology;
import com.talrezo.scannersdk.settings.Code39;
import com.talrezo.scannersdk.settings.Ean13;
import com.talrezo.scannersdk.settings.QRcode;

import device.ScannerNotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The start: the scanner service as Android runs it, under Robolectric, with one client. Not a
 * test; run it as the README says, with -Dscanner.labels=FILE -Dscanner.name=ENGINE and, for a
 * product such as PA730, -Dscanner.product=PRODUCT.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerServiceStart {

	@Test
	public void start() throws Exception {
		// The device: its scan engine, its product and the platform's notify service.
		ShadowSystemProperties.override("ro.scanner.name", System.getProperty("scanner.name", ""));
		if (System.getProperty("scanner.product") != null) {
			ShadowSystemProperties.override("ro.product.name", System.getProperty("scanner.product"));
		}
		ShadowServiceManager.addBinderService("ScannerNotifyService", IScannerNotifyService.class,
				new ScannerNotifyService());

		// The system: the boot broadcast, and the service start that it asks for.
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		System.out.println("started: " + start.getComponent().getClassName());
		ServiceController<ScannerService> controller = Robolectric.buildService(ScannerService.class, start);
		controller.create().startCommand(0, 1);
		// The services that the scanner service starts in turn.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null;) {
			System.out.println("started: " + next.getComponent().getClassName());
			Robolectric.buildService(Class.forName(next.getComponent().getClassName()).asSubclass(Service.class), next)
					.create().startCommand(0, 1);
		}
		if (shadowOf(controller.get()).isStoppedBySelf()) {
			System.out.println("stopped itself: the device has no scan engine");
			controller.destroy();
			return;
		}

		// A client: binds, registers a callback, opens the engine, enables its symbologies.
		final BlockingQueue<String> events = new LinkedBlockingQueue<>();
		IAIDLService scanner = IAIDLService.Stub.asInterface(controller.get().onBind(start));
		IAIDLeventCallback client = new IAIDLeventCallback.Stub() {
			@Override
			public void onReadData(String text, int codeid, byte[] bytes) {
				events.add("onReadData " + codeid + " " + text);
			}

			@Override
			public void onStart() {
				events.add("onStart");
			}

			@Override
			public void onStop() {
				events.add("onStop");
			}

			@Override
			public void onTimeout() {
				events.add("onTimeout");
			}
		};
		scanner.registerClient(client);
		// Until the service has synced its settings, StartDecode does nothing: wait for its
		// onStart with no label in front of the engine, so that the wait uses none up.
		String labelFile = System.clearProperty("scanner.labels");
		for (int i = 0; !"onStart".equals(events.poll(100, TimeUnit.MILLISECONDS)); i++) {
			if (i == 100) {
				throw new IllegalStateException("the service does not sync its settings");
			}
			scanner.StartDecode();
		}
		scanner.StopDecode();
		shadowOf(Looper.getMainLooper()).idle();
		events.clear();
		System.setProperty("scanner.labels", labelFile);
		scanner.Init();
		Symbology[] used = { new Code39(), new Ean13(), new QRcode() };
		for (Symbology symbology : used) {
			scanner.setproperty(symbology.codeid << 8, 1);
		}

		// One decode for each label in front of the engine; with none, one decode that times out.
		List<String> labels = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("scanner.labels")))) {
			if (!line.trim().isEmpty()) {
				labels.add(line);
			}
		}
		for (int i = 0; i < Math.max(1, labels.size()); i++) {
			// A person pulls the trigger once a label, a moment after the last one was read.
			Thread.sleep(300);
			decode(scanner, events);
		}

		scanner.unregisterClient(client);
		controller.destroy();
		System.out.println("destroyed");
	}

	/** StartDecode, then the events up to the label or the timeout. */
	private static void decode(IAIDLService scanner, BlockingQueue<String> events) throws Exception {
		scanner.StartDecode();
		String event;
		do {
			event = events.poll(50, TimeUnit.MILLISECONDS);
			if (event == null) {
				// The decode timeout runs on the main looper, whose clock moves when told.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			} else {
				System.out.println(event);
			}
		} while (event == null || !(event.startsWith("onReadData") || event.equals("onTimeout")));
	}
}
