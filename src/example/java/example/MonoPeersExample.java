/*
 * Drives generated Java peers under Robolectric with a managed side that only records:
 * Runtime.host receives a factory from managed type name to a ManagedType, and each activation or
 * native-method call a peer passes to it is printed. Two barcode-manager peers get every event
 * callback in turn, a subclass of the service peer is created, bound, unbound and destroyed, and a
 * ScannerObject's reference list is filled and then cleared.
 */
package example;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import md562ae6eb214fae0fc9e9b288a38b73ca4.FreyGliderBarcodeManager;
import md562ae6eb214fae0fc9e9b288a38b73ca4.FreyMasterBarcodeManager;
import md5ab0170f5feb49e6fd9a6c09e19ceca50.ScannerObject;
import md5ab0170f5feb49e6fd9a6c09e19ceca50.Talrezo2DScanner;
import md5f685b65039130d7d76c7924507fa43f0.RemoteBarcodeDeviceService;
import md5f685b65039130d7d76c7924507fa43f0.RemoteBarcodeDeviceStub;

import mono.android.Runtime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

/**
 * The peers' example: the host's part of a Mono-for-Android app, under Robolectric. Its managed
 * side prints each call; it answers onBind with a RemoteBarcodeDeviceStub and onUnbind with true.
 * Not a test; run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class MonoPeersExample {

	/** The app's service, declared in managed code on top of the generated peer. */
	public static class BarcodeService extends RemoteBarcodeDeviceService {
	}

	@Test
	public void run() {
		// The factory is called with a managed type name, and both answers print that name, so the
		// output shows which peer made each call.
		Runtime.host(type -> new Runtime.ManagedType() {
			@Override
			public void activate(Object peer, String signature, Object[] args) {
				System.out.println("activate " + type + " (" + signature + ") " + Arrays.toString(args));
			}

			@Override
			public Object invoke(Object peer, String method, Object[] args) {
				System.out.println(type + " " + method + " " + Arrays.toString(args));
				// Only the two calls whose Java side needs a value get one: n_onBind a binder and
				// n_onUnbind true; any other method gets null.
				switch (method) {
				case "n_onBind":
					return new RemoteBarcodeDeviceStub();
				case "n_onUnbind":
					return true;
				default:
					return null;
				}
			}
		});
		Context context = RuntimeEnvironment.getApplication();

		FreyGliderBarcodeManager glider = new FreyGliderBarcodeManager(context);
		glider.onConnect();
		glider.onStart();
		glider.onReadData(new com.talrezo.scannersdk.BarcodeData());
		glider.onStop();
		glider.onTimeout();
		glider.onDisconnect();

		FreyMasterBarcodeManager master = new FreyMasterBarcodeManager();
		master.onConnect();
		master.onStart();
		master.onReadData(new com.extsdk.scannersdk.BarcodeData());
		master.onStop();
		master.onTimeout();
		master.onDisconnect();

		Talrezo2DScanner scanner = new Talrezo2DScanner(context);
		ScannerObject object = new ScannerObject(scanner, context);

		ServiceController<BarcodeService> service = Robolectric.buildService(BarcodeService.class).create();
		IBinder binder = service.get().onBind(new Intent());
		// The binder and the boolean printed here are the answers of the switch above, as the
		// class comment describes.
		System.out.println("onBind answered " + binder);
		System.out.println("onUnbind answered " + service.get().onUnbind(new Intent()));
		service.destroy();

		object.monodroidAddReference(scanner);
		object.monodroidClearReferences();
		System.out.println("references added and cleared");
	}
}
