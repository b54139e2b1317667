/*
 * Tests opening, closing and decoding on both engine drivers through a ServiceRig, which gives a
 * started service, a registered client and labels to place before the engine. Each private helper
 * takes the engine, so the same steps run on the decoder and on EVL; tearDown stops whichever rig
 * the test built.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

/** Jobs 4, 5, 6, 10 and 11: the engine opened and closed, decodes, trigger, direct access. */
@RunWith(RobolectricTestRunner.class)
public class DecodeTest {
	private ServiceRig rig;

	@After
	public void tearDown() {
		rig.stop();
	}

	private void initOpensAndDeinitClosesTheEngine(String engine) throws Exception {
		rig = new ServiceRig(engine).start();
		rig.labels("9906 0 ]A0 FIRST");
		// Before Init the engine is not open, so even with a label waiting the decode is expected
		// to time out; after Deinit the same is expected for a new label.
		assertEquals("timeout", rig.decode());
		rig.scanner.Init();
		assertEquals("read 1 FIRST", rig.read());
		rig.scanner.Deinit();
		rig.labels("9906 0 ]A0 SECOND");
		assertEquals("timeout", rig.decode());
	}

	@Test
	public void initOpensAndDeinitClosesTheDecoder() throws Exception {
		initOpensAndDeinitClosesTheEngine(ServiceRig.DECODER);
	}

	@Test
	public void initOpensAndDeinitClosesEvl() throws Exception {
		initOpensAndDeinitClosesTheEngine(ServiceRig.EVL);
	}

	@Test
	public void cw50aHoldsAPerfLockWhileInitialised() throws Exception {
		ShadowSystemProperties.override("ro.build.product", "CW50A");
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		// ro.build.product is overridden before the rig starts; the lock is expected to be taken
		// at Init and let go at Deinit.
		assertEquals("perfLockAcquire", lastPerfLog());
		rig.scanner.Deinit();
		assertEquals("perfLockRelease", lastPerfLog());
	}

	private static String lastPerfLog() {
		ShadowLog.LogItem last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BoostFramework")) {
			last = item;
		}
		// Gives the first word of the last BoostFramework log line; with no such line, last stays
		// null and this throws, failing the test.
		return last.msg.split(" ")[0];
	}

	private void labelReachesEveryClient(String engine) throws Exception {
		rig = new ServiceRig(engine).start();
		ServiceRig.Client second = new ServiceRig.Client();
		rig.scanner.registerClient(second);
		rig.scanner.Init();
		rig.labels("9906 0 ]A0 CODE39-42");
		assertEquals("read 1 CODE39-42", rig.read());
		assertEquals("read 1 CODE39-42", ServiceRig.await(second, "read"));
		// The label text is also expected to show on a toast.
		ServiceRig.awaitToast("CODE39-42");
	}

	@Test
	public void labelReachesEveryClientThroughTheDecoder() throws Exception {
		labelReachesEveryClient(ServiceRig.DECODER);
	}

	@Test
	public void labelReachesEveryClientThroughEvl() throws Exception {
		labelReachesEveryClient(ServiceRig.EVL);
	}

	@Test
	public void stopDecodeStopsAndNoLabelTimesOut() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.scanner.StartDecode();
		rig.scanner.StopDecode();
		// Polled without waiting: start and stop are expected to be queued by the time the two
		// calls return.
		assertEquals("start", rig.client.events.poll());
		assertEquals("stop", rig.client.events.poll());
		assertEquals("timeout", rig.decode());
		ServiceRig.awaitToast("Scanner Timeout");
	}

	private void triggerReadsUntilStopped(String engine) throws Exception {
		rig = new ServiceRig(engine).start();
		rig.scanner.Init();
		// The engine's probe of the start has ended once a decode has timed out.
		assertEquals("timeout", rig.decode());
		rig.labels("9906 0 ]A0 ONE", "9906 0 ]A0 TWO", "9906 0 ]A0 THREE");
		// One StartTriger is expected to read all three labels in order with no further calls;
		// after StopTriger a single read takes one label as usual.
		rig.scanner.StartTriger();
		assertEquals("read 1 ONE", rig.await("read"));
		assertEquals("read 1 TWO", rig.await("read"));
		assertEquals("read 1 THREE", rig.await("read"));
		rig.scanner.StopTriger();
		rig.labels("9906 0 ]A0 FOUR");
		assertEquals("read 1 FOUR", rig.read());
	}

	@Test
	public void triggerReadsUntilStoppedThroughTheDecoder() throws Exception {
		triggerReadsUntilStopped(ServiceRig.DECODER);
	}

	@Test
	public void triggerReadsUntilStoppedThroughEvl() throws Exception {
		triggerReadsUntilStopped(ServiceRig.EVL);
	}

	@Test
	public void forceOriginalGivesTheLabelBeforePrefix() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.Init();
		rig.scanner.setpropertyStr(33, "<");
		// Property 33 holds the prefix "<"; with force_original on, the client gets the label
		// without it, and with it off the prefix comes first, as in "<DRESSED".
		rig.scanner.force_original(true);
		rig.labels("9906 0 ]A0 RAW", "9906 0 ]A0 DRESSED");
		assertEquals("read 1 RAW", rig.read());
		rig.scanner.force_original(false);
		assertEquals("read 1 <DRESSED", rig.read());
	}

	@Test
	public void directAccessIsRefusedByTheDatalogicDrivers() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		rig.scanner.setproperty_directly(20063, 9);
		assertEquals(-1, rig.scanner.getproperty_directly(20063));
		assertEquals(-1, rig.scanner.setDefaultParameters_directly());
		// Both direct calls answer -1, and the write of 9 to key 20063 is expected not to reach
		// the engine.
		assertTrue(rig.controller.get().getProperty(20063) != 9);
	}
}
