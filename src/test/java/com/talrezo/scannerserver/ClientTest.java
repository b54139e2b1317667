/*
 * Checks the service's AIDL interface as another process sees it: setUp wraps the bound binder in
 * a forwarding Binder, so IAIDLService calls go through the generated Proxy and parcels, and the
 * tests check client registration and the values map through it.
 */
package com.talrezo.scannerserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Jobs 3 and 9: clients registered locally and through the Proxy, and the map of values. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {
	private ServiceRig rig;
	private IAIDLService remote;

	@Before
	public void setUp() throws Exception {
		rig = new ServiceRig(ServiceRig.DECODER).start();
		final IBinder service = rig.controller.get().onBind(null);
		// A binder of another process: every call goes through a parcel.
		remote = IAIDLService.Stub.asInterface(new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				return service.transact(code, data, reply, flags);
			}
		});
		assertFalse(remote instanceof IAIDLService.Stub);
	}

	@After
	public void tearDown() {
		rig.stop();
	}

	@Test
	public void clientsRegisterAndUnregisterLocallyAndThroughTheProxy() throws Exception {
		ServiceRig.Client other = new ServiceRig.Client();
		remote.registerClient(other);
		remote.Init();
		// The first label should reach both clients, the second only the local one, after the
		// remote client has been unregistered.
		rig.labels("9906 0 ]A0 BOTH", "9906 0 ]A0 LOCAL");
		assertEquals("read 1 BOTH", rig.read());
		assertEquals("read 1 BOTH", ServiceRig.await(other, "read"));
		remote.unregisterClient(other);
		other.events.clear();
		assertEquals("read 1 LOCAL", rig.read());
		assertNull(other.events.poll());
	}

	@Test
	public void getMapThroughTheProxyGivesTheCurrentValues() throws Exception {
		remote.setproperty(1, 3000);
		remote.setpropertyStr(33, "pre");
		Map map = remote.getMap();
		assertEquals(3000, map.get(1));
		assertEquals("pre", map.get(33));
		// 256 is 1 << 8, the first property of code ID 1's block as Symbology lays it out; it is
		// expected to read 1 without having been set.
		assertEquals(1, map.get(256));
	}
}
