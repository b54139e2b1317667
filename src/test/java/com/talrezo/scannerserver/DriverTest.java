/*
 * Tests each driver's translation from the service's properties to the engine's keys, read back
 * through the service's getProperty. Setting properties needs no Init here; assertEngine polls
 * because EVL applies writes later, so each check waits until the engine holds the expected values
 * or about two seconds have passed.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules of both drivers: which code ID a result gets, LensControl's modes, the MSI check
 * folding and the settings written twice, as the engine sees them.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverTest {
	private ServiceRig rig;

	@After
	public void tearDown() {
		rig.stop();
	}

	/** The engine's values of these real keys, once they are expected (EVL writes them later). */
	private void assertEngine(List<Integer> expected, int... keys) throws InterruptedException {
		List<Integer> values = null;
		// Up to 200 rounds 10 ms apart; the failure reports the last values read.
		for (int i = 0; i < 200; i++) {
			values = new ArrayList<>();
			for (int key : keys) {
				values.add(rig.controller.get().getProperty(key));
			}
			if (values.equals(expected)) {
				return;
			}
			Thread.sleep(10);
		}
		fail("the engine holds " + values + ", not " + expected);
	}

	@Test
	public void decoderResultsGetTheirCodeIds() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		// The expected code IDs follow these labels in order; the unknown symbology 9999 gets 35,
		// with its number after a line feed.
		rig.labels("9904 0 ]C0 A", "9904 1 ]C1 B", "9904 9 ]C0 C", "9900 0 ]Q1 D", "9999 0 ]X0 E", "9964 0 ]d1 F");
		assertEquals("read 7 A", rig.read());
		assertEquals("read 31 B", rig.read());
		assertEquals("read 35 C", rig.read());
		assertEquals("read 17 D", rig.read());
		assertEquals("read 35 E[LF]symbology 9999", rig.read());
		rig.scanner.setproperty(35, StandardFormatter.AIM_IDENTIFIER);
		assertEquals("read 3 ]X0F", rig.read());
	}

	@Test
	public void evlResultsGetTheirCodeIds() throws Exception {
		rig = new ServiceRig(ServiceRig.EVL).start();
		rig.scanner.Init();
		rig.labels("9906 1 ]A0 A", "9906 0 ]A0 B", "9930 4 ]X0 C", "9930 0 ]X0 D", "9904 2 ]C1 E", "9999 0 ]X0 F");
		assertEquals("read 20 A", rig.read());
		assertEquals("read 1 B", rig.read());
		assertEquals("read 32 C", rig.read());
		assertEquals("read 22 D", rig.read());
		assertEquals("read 31 E", rig.read());
		assertEquals("read 35 F[LF]symbology 9999", rig.read());
	}

	/** Code 39's lengths: low 257, high 258, mode 259; the engine's keys in the same order. */
	private void lensModes(String engine, int low, int high, int mode, List<Integer> none) throws Exception {
		rig = new ServiceRig(engine).start();
		rig.scanner.setproperty(257, 60);
		rig.scanner.setproperty(258, 20);
		// Low 60 and high 20 are expected to reach the engine in order as 20 and 60, with the
		// engine's mode still 0 before any mode is set.
		assertEngine(Arrays.asList(20, 60, 0), low, high, mode);
		rig.scanner.setproperty(259, 2);
		// Service mode 2 keeps the range with engine mode 1; mode 1 gives both bounds the low
		// value 60; mode 0 gives the engine's own "none" values, which differ per driver.
		assertEngine(Arrays.asList(20, 60, 1), low, high, mode);
		rig.scanner.setproperty(259, 1);
		assertEngine(Arrays.asList(60, 60, 1), low, high, mode);
		rig.scanner.setproperty(259, 0);
		assertEngine(none, low, high, mode);
	}

	@Test
	public void decoderLensControlModes() throws Exception {
		lensModes(ServiceRig.DECODER, 20063, 20064, 20062, Arrays.asList(0, 0, 2));
	}

	@Test
	public void evlLensControlModes() throws Exception {
		lensModes(ServiceRig.EVL, 17243, 17244, 17242, Arrays.asList(60, 20, 2));
	}

	/** MSI: 3076 checks, 3077 takes the mod 11 check; both fold into one engine key. */
	private void msiFolding(String engine, int key) throws Exception {
		rig = new ServiceRig(engine).start();
		rig.scanner.setproperty(3077, 0);
		rig.scanner.setproperty(3076, 1);
		// With 3077 off and 3076 on, the engine key holds 3; turning 3077 on gives 2; turning 3076
		// off then gives 1.
		assertEngine(Arrays.asList(3), key);
		rig.scanner.setproperty(3077, 1);
		assertEngine(Arrays.asList(2), key);
		rig.scanner.setproperty(3076, 0);
		assertEngine(Arrays.asList(1), key);
	}

	@Test
	public void decoderFoldsTheMsiChecks() throws Exception {
		msiFolding(ServiceRig.DECODER, 20254);
	}

	@Test
	public void evlFoldsTheMsiChecks() throws Exception {
		msiFolding(ServiceRig.EVL, 17514);
	}

	@Test
	public void decoderWritesSomeSettingsTwiceOrTranslated() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		// 6400 is 25 << 8, the first property of its block; on the decoder it sets two engine
		// keys, 20470 and 20471.
		rig.scanner.setproperty(6400, 1);
		assertEngine(Arrays.asList(1, 1), 20470, 20471);
		rig.scanner.setproperty(4608, 1);
		// A 1 written to 4608, which is 18 << 8, reaches engine key 20351 as 127.
		assertEngine(Arrays.asList(127), 20351);
	}

	@Test
	public void evlWritesSomeSettingsTwiceOrTranslated() throws Exception {
		rig = new ServiceRig(ServiceRig.EVL).start();
		// On EVL, 3328 (13 << 8) and 3840 (15 << 8) each set two keys, 4608 again arrives as 127,
		// and 7936 (31 << 8) set to 0 is expected as 2 in key 17261.
		rig.scanner.setproperty(3328, 1);
		assertEngine(Arrays.asList(1, 1), 17470, 17473);
		rig.scanner.setproperty(3840, 1);
		assertEngine(Arrays.asList(1, 1), 17477, 17483);
		rig.scanner.setproperty(4608, 1);
		assertEngine(Arrays.asList(127), 19320);
		rig.scanner.setproperty(7936, 0);
		assertEngine(Arrays.asList(2), 17261);
	}
}
