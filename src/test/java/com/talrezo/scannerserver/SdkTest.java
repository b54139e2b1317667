/*
 * Checks the SDK against the running service and the managed bridge. The first test checks that
 * each settings class's codeid equals the code ID the service reports for a label of that
 * symbology, and that the code ID shifted left by 8 is a property the service knows. The second
 * installs a recording host in Runtime and checks that a listener peer forwards its six event
 * callbacks to the managed side, in order, as n_ calls.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.talrezo.scannersdk.BarcodeData;
import com.talrezo.scannersdk.EventListener;
import com.talrezo.scannersdk.Symbology;
import com.talrezo.scannersdk.settings.Aztec;
import com.talrezo.scannersdk.settings.Code128;
import com.talrezo.scannersdk.settings.Code39;
import com.talrezo.scannersdk.settings.Code93;
import com.talrezo.scannersdk.settings.Datamatrix;
import com.talrezo.scannersdk.settings.GS1_128;
import com.talrezo.scannersdk.settings.Maxicode;
import com.talrezo.scannersdk.settings.Pdf417;
import com.talrezo.scannersdk.settings.QRcode;

import md562ae6eb214fae0fc9e9b288a38b73ca4.FreyGliderBarcodeManager;

import mono.android.Runtime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Jobs 20 and 21: the SDK's code IDs are the service's, and its events reach a listener. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

	@Test
	public void settingsClassesCarryTheCodeIdsTheServiceGives() throws Exception {
		ServiceRig rig = new ServiceRig(ServiceRig.DECODER).start();
		// The finally destroys the service even when an assertion inside the loop fails.
		try {
			rig.scanner.Init();
			// Each row pairs a label line "symbology subtype aim text" with the settings class
			// whose codeid should match what the service reports for it.
			Object[][] labels = {
					{ "9906 0 ]A0 A", new Code39() }, { "9904 0 ]C0 B", new Code128() },
					{ "9904 1 ]C1 C", new GS1_128() }, { "9908 0 ]G0 D", new Code93() },
					{ "9900 0 ]d1 E", new Datamatrix() }, { "9930 0 ]Q1 F", new QRcode() },
					{ "9902 0 ]L0 G", new Pdf417() }, { "9944 0 ]U0 H", new Maxicode() },
					{ "9948 0 ]z0 I", new Aztec() } };
			for (Object[] label : labels) {
				rig.labels((String) label[0]);
				Symbology symbology = (Symbology) label[1];
				// The event reads "read CODEID TEXT", so its second space-separated field is the
				// code ID the service gave the label.
				assertEquals((String) label[0], symbology.codeid, Integer.parseInt(rig.read().split(" ")[1]));
				// Shifting by 8 turns a code ID into a property ID, e.g. code ID 1 gives 256;
				// value fails if the service has no such property.
				rig.scanner.setproperty(symbology.codeid << 8, 1);
				assertEquals(1, rig.value(symbology.codeid << 8));
			}
		} finally {
			rig.stop();
		}
	}

	@Test
	public void sdkEventsReachTheListener() {
		final List<String> calls = new ArrayList<>();
		final List<Object> data = new ArrayList<>();
		// Every type gets a recorder whose invoke keeps the method name and its first argument, or
		// null when there is none, so both lists stay index-aligned.
		Runtime.host(type -> new Runtime.ManagedType() {
			@Override
			public void activate(Object peer, String signature, Object[] args) {
			}

			@Override
			public Object invoke(Object peer, String method, Object[] args) {
				calls.add(method);
				data.add(args.length == 0 ? null : args[0]);
				return null;
			}
		});
		// Its activation goes to activate, which records nothing, so calls holds only the six
		// events below.
		EventListener listener = new FreyGliderBarcodeManager();
		BarcodeData barcode = new BarcodeData();
		listener.onConnect();
		listener.onStart();
		listener.onReadData(barcode);
		listener.onStop();
		listener.onTimeout();
		listener.onDisconnect();
		assertEquals(List.of("n_onConnect", "n_onStart", "n_onReadData", "n_onStop", "n_onTimeout", "n_onDisconnect"), calls);
		// The third call is onReadData, so its recorded argument must be the very BarcodeData
		// passed in.
		assertSame(barcode, data.get(2));
	}
}
