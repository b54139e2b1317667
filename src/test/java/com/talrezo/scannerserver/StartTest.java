/*
 * Covers the service's start and end under Robolectric: a boot broadcast starting ScannerService;
 * a start with an engine posting the enabled foreground notification and filling the property
 * table; a start with no engine stopping itself; the PA730 start handing off to
 * RemoveNotificationService; and destroy removing the notification and the key receiver so that a
 * new service can read again. Each test builds its own ServiceRig, and tearDown destroys any
 * service a test left running.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemProperties;

/** Jobs 1, 2 and 19: boot, the service's start and its end. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ServiceRig rig;

	@After
	public void tearDown() {
		// A rig that was never bound has no controller, as in the boot and no-engine tests, so
		// there is nothing to destroy.
		if (rig != null && rig.controller != null) {
			rig.stop();
		}
	}

	private NotificationManager notifications() {
		return (NotificationManager) rig.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void bootStartsTheService() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER);
		rig.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Runs the main looper's due tasks so the broadcast reaches its receiver before the
		// started service is checked.
		ServiceRig.idle(0);
		assertEquals(ScannerService.class.getName(),
				shadowOf(rig.app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void startBuildsTheEngineSyncsTheTableAndShowsEnabled() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		Notification notification = shadowOf(rig.controller.get()).getLastForegroundNotification();
		assertEquals(R.drawable.ic_service_en, notification.getSmallIcon().getResId());
		assertEquals("Scanner service is enable.", shadowOf(notification).getContentText());
		// Ordered by Property_ID, so the first row is property 1, with its default 5000, and the
		// second is property 256, with 1.
		try (Cursor cursor = rig.app.getContentResolver().query(Uri.parse("content://com.talrezo.scannerserver.property"),
				new String[] { "Property_ID", "Value" }, "Property_ID IN (?, ?)", new String[] { "1", "256" }, "Property_ID")) {
			assertTrue(cursor.moveToFirst());
			assertEquals(5000, cursor.getInt(1));
			assertTrue(cursor.moveToNext());
			assertEquals(1, cursor.getInt(1));
		}
	}

	@Test
	public void startWithoutEngineStopsItself() throws Exception {
		rig = new ServiceRig("");
		// Only created: with ro.scanner.name empty, onCreate alone must stop the service without
		// posting a notification.
		ServiceController<ScannerService> controller = Robolectric.buildService(ScannerService.class).create();
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		assertNull(shadowOf(notifications()).getNotification(ScannerService.notifyID));
		controller.destroy();
	}

	@Test
	public void pa730RemovesTheNotification() throws Exception {
		ShadowSystemProperties.override("ro.product.name", "PA730");
		rig = new ServiceRig(ServiceRig.DECODER).start();
		// Robolectric only records started services, so the intent is read here and the service is
		// built from it by hand.
		Intent remove = shadowOf(rig.app).getNextStartedService();
		assertEquals(RemoveNotificationService.class.getName(), remove.getComponent().getClassName());
		ServiceController<RemoveNotificationService> controller =
				Robolectric.buildService(RemoveNotificationService.class, remove).create();
		// It stops itself right after create, with ScannerService's notification gone.
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
		assertNull(shadowOf(notifications()).getNotification(ScannerService.notifyID));
	}

	@Test
	public void destroyReleasesEverything() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.stop();
		assertNull(shadowOf(notifications()).getNotification(ScannerService.notifyID));
		// No receiver that is still registered may listen for SCAN_KEYDOWN after destroy.
		for (ShadowApplication.Wrapper wrapper : shadowOf(rig.app).getRegisteredReceivers()) {
			assertFalse(wrapper.getIntentFilter().hasAction(ScannerService.SCAN_KEYDOWN));
		}
		// A new service in the same process opens its engine again.
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.labels("9906 0 ]A0 AGAIN");
		// Code ID 1 is the code ID the service gives ]A0 labels.
		assertEquals("read 1 AGAIN", rig.read());
	}
}
