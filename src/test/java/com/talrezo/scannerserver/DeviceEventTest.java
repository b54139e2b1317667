/*
 * Tests the service's answers to system broadcasts: scan key down and up under each target mode,
 * the camera taking and giving back the engine, and the screen going off. send delivers a
 * broadcast through the application and idles the main looper at once, so receivers have run
 * before the checks; engine key 15021 shows whether aiming is on.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/** Jobs 14, 15 and 16: the scan key, the camera taking the engine, the screen going off. */
@RunWith(RobolectricTestRunner.class)
public class DeviceEventTest {
	private ServiceRig rig;

	@Before
	public void setUp() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
	}

	@After
	public void tearDown() {
		rig.stop();
	}

	private void send(String action) {
		rig.app.sendBroadcast(new Intent(action));
		ServiceRig.idle(0);
	}

	private int aiming() {
		return rig.controller.get().getProperty(15021);
	}

	@Test
	public void scanKeyWithoutDelayDecodesWhileHeld() throws Exception {
		rig.labels("9906 0 ]A0 KEY");
		send(ScannerService.SCAN_KEYDOWN);
		assertEquals("read 1 KEY", rig.await("read"));
		ServiceRig.idle(6000); // past the decode timeout, which the label has ended
		assertNull(rig.client.events.poll());
		send(ScannerService.SCAN_KEYUP);
		assertEquals("stop", rig.await("stop"));
	}

	@Test
	public void scanKeyAimsThenDecodesAfterTheAimTimeout() throws Exception {
		// Property 5 selects the target mode.
		rig.scanner.setproperty(5, ScannerService.TARGETMODE_AIMTIMEOUT);
		rig.labels("9906 0 ]A0 AIMED");
		long down = SystemClock.uptimeMillis();
		send(ScannerService.SCAN_KEYDOWN);
		assertEquals(1, aiming());
		assertNull(rig.client.events.poll());
		assertEquals("start", rig.await("start"));
		// The decode is expected to start no sooner than 1000 ms after key down, the aim lasting
		// that long.
		assertTrue(SystemClock.uptimeMillis() - down >= 1000);
		assertEquals("read 1 AIMED", rig.await("read"));
		send(ScannerService.SCAN_KEYUP);
		assertEquals(0, aiming());
	}

	@Test
	public void scanKeyInReleaseModeDecodesOnReleaseAfterAHold() throws Exception {
		rig.scanner.setproperty(5, ScannerService.TARGETMODE_RELEASE);
		// A press and release with no hold between them is expected to do nothing: no event and
		// aiming off, still after 500 ms.
		send(ScannerService.SCAN_KEYDOWN);
		send(ScannerService.SCAN_KEYUP);
		ServiceRig.idle(500);
		assertNull(rig.client.events.poll());
		assertEquals(0, aiming());

		send(ScannerService.SCAN_KEYDOWN);
		ServiceRig.idle(300);
		// After 300 ms of hold aiming is expected to be on; the release then starts the decode.
		assertEquals(1, aiming());
		Thread.sleep(300); // the key is held
		long up = SystemClock.uptimeMillis();
		send(ScannerService.SCAN_KEYUP);
		assertEquals("start", rig.client.events.poll());
		assertEquals("timeout", rig.await("timeout"));
		long took = SystemClock.uptimeMillis() - up;
		// The timeout is measured from the release, so it is expected between 2000 and 3000 ms
		// after the key goes up.
		assertTrue("timed out after " + took, took >= 2000 && took < 3000);
	}

	private Notification notification() {
		NotificationManager manager = (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by notifyID, the id RemoveNotificationService also uses.
		return shadowOf(manager).getNotification(ScannerService.notifyID);
	}

	private void assertShows(String state, int icon) {
		assertEquals("Scanner service is " + state + ".", shadowOf(notification()).getContentText());
		assertEquals(icon, notification().getSmallIcon().getResId());
	}

	@Test
	public void cameraTakesAndGivesBackTheEngine() throws Exception {
		rig.scanner.Init();
		// While the camera holds the engine, Init and StartDecode produce no event; once it gives
		// the engine back, Init must be called again before a read.
		rig.platform.setCameraStatus(1);
		assertShows("disable", R.drawable.ic_service_dis);
		rig.client.events.clear();
		rig.scanner.Init();
		rig.scanner.StartDecode();
		assertNull(rig.client.events.poll());
		rig.platform.setCameraStatus(0);
		assertShows("enable", R.drawable.ic_service_en);
		rig.scanner.Init();
		rig.labels("9906 0 ]A0 BACK");
		assertEquals("read 1 BACK", rig.read());

		// The same through the broadcasts; a release while the camera still holds the engine
		// changes nothing.
		send(ScannerService.CameraSetup);
		assertShows("disable", R.drawable.ic_service_dis);
		// sys.scanner.status 0 means the camera still holds the engine, as
		// ScannerFactory.getScannerStatus reads it, so this release leaves the service disabled.
		ShadowSystemProperties.override("sys.scanner.status", "0");
		send(ScannerService.CameraRelease);
		assertShows("disable", R.drawable.ic_service_dis);
		ShadowSystemProperties.override("sys.scanner.status", "1");
		send(ScannerService.CameraRelease);
		assertShows("enable", R.drawable.ic_service_en);
	}

	@Test
	public void screenOffStopsTheDecodeAndReleasesTheEngine() throws Exception {
		rig.scanner.Init();
		rig.scanner.StartDecode();
		send(Intent.ACTION_SCREEN_OFF);
		assertEquals("stop", rig.await("stop"));
		rig.labels("9906 0 ]A0 DARK");
		// The screen going off releases the engine, so a later decode times out even with a label
		// waiting.
		assertEquals("timeout", rig.decode());
	}
}
