package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

/** Jobs 7, 8 and 17: settings checked, applied, kept and re-applied; the provider's view. */
@RunWith(RobolectricTestRunner.class)
public class PropertyTest {
	private static final Uri PROPERTIES = Uri.parse("content://com.talrezo.scannerserver.property");
	private ServiceRig rig;

	@After
	public void tearDown() {
		rig.stop();
	}

	@Test
	public void setpropertyChecksTheRangeAndAppliesServerSettingsAtOnce() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.setproperty(1, 100);
		assertEquals(5000, rig.value(1));
		rig.scanner.setproperty(1, 1000);
		assertEquals(1000, rig.value(1));
		rig.scanner.Init();
		long start = SystemClock.uptimeMillis();
		assertEquals("timeout", rig.decode());
		long took = SystemClock.uptimeMillis() - start;
		assertTrue("timed out after " + took, took >= 1000 && took < 2000);
	}

	@Test
	public void aSettingBeforeTheTableIsSyncedIsRefused() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).bind();
		rig.scanner.setproperty(1, 1000);
		rig.scanner.setpropertyStr(33, "<");
		rig.scanner.registerClient(rig.client);
		rig.awaitSynced();
		assertEquals(5000, rig.value(1));
		assertEquals("", rig.value(33));
	}

	@Test
	public void scannerSettingsReachTheEngineAndAreKeptForTheNextStart() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.setproperty(257, 67);
		assertEquals(2, rig.value(257));
		rig.scanner.setproperty(257, 10);
		assertEquals(10, rig.controller.get().getProperty(20063));
		assertEquals(10, storedValue(257));
		rig.stop();
		rig = new ServiceRig(ServiceRig.DECODER).start();
		assertEquals(10, rig.value(257));
		assertEquals(10, rig.controller.get().getProperty(20063));
	}

	@Test
	public void evlKeepsReadingWhileSettingsChange() throws Exception {
		rig = new ServiceRig(ServiceRig.EVL).start();
		rig.scanner.Init();
		AtomicBoolean reading = new AtomicBoolean(true);
		Thread settings = new Thread(() -> {
			for (int value = 0; reading.get(); value ^= 1) {
				try {
					rig.scanner.setproperty(8, value);
				} catch (RemoteException e) {
					throw new AssertionError(e);
				}
			}
		});
		settings.start();
		for (int i = 0; i < 20; i++) {
			rig.labels("9906 0 ]A0 L" + i);
			assertEquals("read 1 L" + i, rig.read());
		}
		reading.set(false);
		settings.join();
	}

	private int storedValue(int property) {
		try (Cursor cursor = rig.app.getContentResolver().query(PROPERTIES, new String[] { "Value" },
				"Property_ID=?", new String[] { String.valueOf(property) }, null)) {
			assertTrue(cursor.moveToFirst());
			return cursor.getInt(0);
		}
	}

	@Test
	public void setpropertyStrSetsPrefixSuffixGroupSeparatorAndUserIds() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.scanner.setpropertyStr(33, "[STX]");
		rig.scanner.setpropertyStr(34, "!");
		rig.scanner.setpropertyStr(38, "<GS>");
		rig.labels("9906 0 ]A0 A\u001dB");
		assertEquals("read 1 [STX]A<GS>B!", rig.read());
		rig.scanner.setproperty(35, 2);
		rig.scanner.setpropertyStr(272, "u");
		rig.labels("9906 0 ]A0 C");
		assertEquals("read 1 [STX]uC!", rig.read());
		assertEquals("u", rig.value(272));
	}

	@Test
	public void property37ShowsControlCharactersByNameOrSendsThem() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.scanner.setpropertyStr(33, "[STX]");
		rig.scanner.setpropertyStr(38, "\u001d");
		rig.labels("9906 0 ]A0 A\u001dB", "9906 0 ]A0 C[CR]");
		assertEquals("read 1 [STX]A[GS]B", rig.read());
		rig.scanner.setproperty(37, 0);
		assertEquals("read 1 \u0002C\r", rig.read());
	}

	@Test
	public void anUpgradedDatabaseIsBuiltAgainAndFilledAtTheNextStart() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.setproperty(1, 1000);
		rig.stop();
		DBHelper helper = new DBHelper(rig.app);
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		rig = new ServiceRig(ServiceRig.DECODER).start();
		assertEquals(5000, storedValue(1));
	}

	@Test
	public void providerShowsTheTableRefusesUnknownColumnsAndChangesNothing() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		ContentResolver resolver = rig.app.getContentResolver();
		assertEquals(5000, storedValue(1));
		try {
			resolver.query(PROPERTIES, new String[] { "Value", "Default_Str_Value" }, null, null, null);
			fail("an unknown column was let through");
		} catch (IllegalArgumentException expected) {
		}
		ContentValues values = new ContentValues();
		values.put("Value", 1);
		assertNull(resolver.insert(PROPERTIES, values));
		String[] first = { "1" };
		assertEquals(0, resolver.update(PROPERTIES, values, "Property_ID=?", first));
		assertEquals(0, resolver.delete(PROPERTIES, "Property_ID=?", first));
		assertEquals(5000, storedValue(1));
	}
}
