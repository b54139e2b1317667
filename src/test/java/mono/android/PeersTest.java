/*
 * Tests the Java peers of managed types through mono.android.Runtime. setUp installs a host whose
 * ManagedType records each activation and each call in told as "type|signature-or-method|peer
 * class", keeps the arguments at the same index in arguments, and answers every call with the
 * answer field. A type whose name contains Missing gets no managed type. The tests check
 * activation signatures, the forwarding of listener events and service lifecycle calls, the return
 * values handed back from the managed side, and that references added to a peer are held until
 * cleared.
 */
package mono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.extsdk.scannersdk.BarcodeData;

import md51fff0a7025e21f3810799bb61bb268e5.IRemoteBarcodeDeviceInterfaceStub;
import md562ae6eb214fae0fc9e9b288a38b73ca4.FreyGliderBarcodeManager;
import md562ae6eb214fae0fc9e9b288a38b73ca4.FreyMasterBarcodeManager;
import md5ab0170f5feb49e6fd9a6c09e19ceca50.ScannerObject;
import md5ab0170f5feb49e6fd9a6c09e19ceca50.Talrezo2DScanner;
import md5f685b65039130d7d76c7924507fa43f0.RemoteBarcodeDeviceService;
import md5f685b65039130d7d76c7924507fa43f0.RemoteBarcodeDeviceStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 22 to 25: the Mono-for-Android peers as the runtime joins them to their managed side. */
@RunWith(RobolectricTestRunner.class)
public class PeersTest {
	/** Everything the managed side was told: "type|what|peer class|arguments". */
	private final List<String> told = new ArrayList<>();
	/**
	 * Index-aligned with told: each entry holds the arguments of the record at the same index.
	 */
	private final List<Object[]> arguments = new ArrayList<>();
	/**
	 * What every managed invoke returns; tests set it before a call whose result they check.
	 */
	private Object answer;
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * A concrete subclass that Robolectric can build; records name it as the peer class while
	 * keeping the base type's name.
	 */
	public static class BarcodeService extends RemoteBarcodeDeviceService {
	}

	@Before
	public void setUp() {
		// Returning null for names containing Missing leaves that type without a managed side.
		Runtime.host(type -> type.contains("Missing") ? null : new Runtime.ManagedType() {
			@Override
			public void activate(Object peer, String signature, Object[] args) {
				// Only the simple type name is kept: the text after the first comma is cut, then
				// everything up to the last dot, so "A.B.Talrezo2DScanner, Asm" gives
				// Talrezo2DScanner.
				told.add(type.split(",")[0].replaceAll(".*\\.", "") + "|" + signature + "|" + peer.getClass().getSimpleName());
				arguments.add(args);
			}

			@Override
			public Object invoke(Object peer, String method, Object[] args) {
				told.add(type.split(",")[0].replaceAll(".*\\.", "") + "|" + method + "|" + peer.getClass().getSimpleName());
				arguments.add(args);
				return answer;
			}
		});
	}

	@Test
	public void eachPeerActivatesItsManagedPeerWhenBuiltAsItself() {
		Talrezo2DScanner scanner = new Talrezo2DScanner(context);
		new ScannerObject(scanner, context);
		new FreyGliderBarcodeManager(context);
		new FreyMasterBarcodeManager();
		new RemoteBarcodeDeviceStub();
		new IRemoteBarcodeDeviceInterfaceStub();
		// An anonymous subclass is not the peer's own class, so it activates nothing and adds no
		// seventh record.
		new Talrezo2DScanner() {
		};
		// told.get(1) is compared with itself here; its shape is checked by the pattern below.
		assertEquals(Arrays.asList(
				"Talrezo2DScanner|Android.Content.Context, Mono.Android|Talrezo2DScanner",
				told.get(1),
				"FreyGliderBarcodeManager|Android.Content.Context, Mono.Android|FreyGliderBarcodeManager",
				"FreyMasterBarcodeManager||FreyMasterBarcodeManager",
				"RemoteBarcodeDeviceStub||RemoteBarcodeDeviceStub",
				"IRemoteBarcodeDeviceInterfaceStub||IRemoteBarcodeDeviceInterfaceStub"), told);
		// ScannerObject's managed constructor takes the scanner's managed type, then a context.
		assertTrue(told.get(1), told.get(1).matches("ScannerObject\\|[^:]*\\.Talrezo2DScanner, [^:]*:Android.Content.Context, Mono.Android\\|ScannerObject"));
		// The managed constructor receives the same scanner and context objects, in that order.
		assertSame(scanner, arguments.get(1)[0]);
		assertSame(context, arguments.get(1)[1]);
		assertTrue(new RemoteBarcodeDeviceStub() instanceof Binder);
	}

	@Test
	public void aPeerWithoutItsManagedTypeFailsLoudly() {
		// Registers Missing under a type name the host refuses, binding its native n_call.
		Runtime.register("Missing.Type, Missing", Missing.class, "n_call:()V:GetCallHandler\n");
		try {
			// With no managed type behind it, the call must throw IllegalStateException naming the
			// type.
			new Missing().call();
			fail("the call went nowhere");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getMessage().contains("Missing.Type"));
		}
	}

	static class Missing {
		void call() {
			n_call();
		}

		private native void n_call();
	}

	@Test
	public void masterManagerForwardsTheSixEvents() {
		FreyMasterBarcodeManager master = new FreyMasterBarcodeManager();
		// Clearing drops the activation record, so the lists hold only the six events.
		told.clear();
		arguments.clear();
		BarcodeData data = new BarcodeData();
		master.onConnect();
		master.onStart();
		master.onReadData(data);
		master.onStop();
		master.onTimeout();
		master.onDisconnect();
		assertEquals(Arrays.asList("n_onConnect", "n_onStart", "n_onReadData", "n_onStop", "n_onTimeout", "n_onDisconnect"),
				told.stream().map(call -> call.split("\\|")[1]).collect(java.util.stream.Collectors.toList()));
		assertTrue(told.get(2).startsWith("FreyMasterBarcodeManager|"));
		// Index 2 is onReadData; the managed side must get the same BarcodeData object.
		assertSame(data, arguments.get(2)[0]);
	}

	@Test
	public void serviceForwardsItsLifecycleAndAnswersWithTheManagedSide() {
		ServiceController<BarcodeService> controller = Robolectric.buildService(BarcodeService.class).create();
		Intent intent = new Intent("bind");
		IBinder binder = new Binder();
		// The managed onBind answers with this Binder, and the service must return it unchanged.
		answer = binder;
		assertSame(binder, controller.get().onBind(intent));
		// onUnbind passes the managed boolean back as is, true and then false.
		answer = true;
		assertTrue(controller.get().onUnbind(intent));
		answer = false;
		assertFalse(controller.get().onUnbind(intent));
		controller.destroy();
		assertEquals(Arrays.asList("n_onCreate", "n_onBind", "n_onUnbind", "n_onUnbind", "n_onDestroy"),
				told.stream().map(call -> call.split("\\|")[1]).collect(java.util.stream.Collectors.toList()));
		// Index 1 is onBind: the type recorded is RemoteBarcodeDeviceService, while the peer is
		// the subclass.
		assertTrue(told.get(1).startsWith("RemoteBarcodeDeviceService|n_onBind|BarcodeService"));
		assertSame(intent, arguments.get(1)[0]);
	}

	@Test
	public void referencesAreKeptUntilCleared() throws Exception {
		FreyGliderBarcodeManager peer = new FreyGliderBarcodeManager();
		Object held = new Object();
		WeakReference<Object> reference = new WeakReference<>(held);
		peer.monodroidAddReference(held);
		held = null;
		System.gc();
		// The only strong reference is gone, yet the object survives the GC because the peer holds
		// it.
		assertNotNull(reference.get());
		peer.monodroidClearReferences();
		// System.gc is only a request, so up to 50 tries are made before asserting the object was
		// freed.
		for (int i = 0; i < 50 && reference.get() != null; i++) {
			System.gc();
			Thread.sleep(10);
		}
		assertNull(reference.get());
	}
}
