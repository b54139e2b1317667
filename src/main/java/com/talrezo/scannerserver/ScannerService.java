/*
 * Runs a bound, foreground Android service that drives a barcode scanner: clients reach it through
 * an AIDL binder and scan-key broadcasts, and decode results come back through a listener that
 * adds prefix, suffix and control-character formatting, then broadcasts them to registered
 * callbacks, types them as key input when no client is bound, optionally sends an intent and shows
 * a toast. Settings live in two shared maps, definitions and current values, which serversettings
 * seeds and a background sync thread reconciles with a SQLite Property table before setting
 * mDBinit; decoding and property writes are refused until then. A fair single-permit semaphore
 * serializes opening, closing, starting and stopping the scanner, and a main-thread Handler runs
 * the decode timeout and the aim and release timers.
 */
package com.talrezo.scannerserver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.BoostFramework;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * Implements NotifyListener so that camera use reported through CameraNotify closes the scanner,
 * and camera release lets it run again.
 */
public class ScannerService extends Service implements
		NotifyService.NotifyListener {
	public static final String SCAN_KEYDOWN = "com.talrezo.ScanKey.Down";
	public static final String SCAN_KEYUP = "com.talrezo.ScanKey.Up";
	public static final String CameraSetup = "com.talrezo.Scanner.CameraSetup";
	public static final String CameraRelease = "com.talrezo.Scanner.CameraRelease";
	public static final int TARGETMODE_NODELAY = 0;
	public static final int TARGETMODE_AIMTIMEOUT = 1;
	public static final int TARGETMODE_RELEASE = 2;
	/**
	 * Static flags: isInit tracks whether mScanner.open() has run, isScanning whether a decode is
	 * active, isTrigger whether a binder client started a trigger (which forces the no-delay key
	 * mode), and isCameraUsed whether the camera is taken, which blocks init, decode and scan
	 * keys.
	 */
	static boolean isInit = false;
	static boolean isScanning = false;
	static boolean isTrigger = false;
	static boolean isScankeyNeedInit = false;
	static boolean isCameraUsed = false;
	private static final String TAG = "ScannerService";
	private Scanner mScanner = null;
	private eventListener mEventListener;
	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;
	private BroadcastReceiver mReceiver;
	private GoodRead mGoodRead;
	Handler mHandler;
	Runnable mRunnable;
	Runnable mRunnable_aimtimeout;
	Runnable mRunnable_releasescan;
	private NotifyService mNotifyService;
	Toast mToast;
	private Context mContext;
	/**
	 * Clients registered here receive onStart, onStop, onTimeout and onReadData; each broadcast is
	 * bracketed by beginBroadcast and finishBroadcast, and a client whose call throws
	 * RemoteException is skipped.
	 */
	final RemoteCallbackList<IAIDLeventCallback> mCallbacks = new RemoteCallbackList<IAIDLeventCallback>();
	/**
	 * Used as the service's mutex through lock() and unlock(); a semaphore is not reentrant, so a
	 * method holding it must not call another method that calls lock().
	 */
	private final Semaphore available = new Semaphore(1, true);
	private DBHelper DH = null;
	private SQLiteDatabase DB = null;
	private ScannerFactory mScannerFactory;
	/**
	 * mPrefix and mSuffix hold the strings as set; the _Convert copies hold them with control
	 * characters turned into bracket names such as [CR], and only the _Convert copies are attached
	 * to scanned data.
	 */
	private String mPrefix = "";
	private String mSuffix = "";
	private String mPrefix_Convert = "";
	private String mSuffix_Convert = "";
	/**
	 * These defaults match the values serversettings registers for the same settings, e.g. 5000 ms
	 * decode timeout and 3200 for beeper frequency; syncDB applies a saved integer only when it
	 * differs from its stored default, so otherwise these fields keep the default.
	 */
	private boolean mBeeperEnable = true;
	private int mBeeperFrq = 3200;
	private int mGoodReadDuration = 70;
	private boolean mVibratorEnable = true;
	private boolean mGoodReadEnable = true;
	private boolean mSpotEnable = true;
	private boolean mLedEnable = true;
	private boolean mToastmsgEnable = true;
	private boolean mInputkeyEnable = true;
	private boolean mScanKeyEnable = true;
	private boolean mIntentWedgeEnable = false;
	private int mDecode_Timeout = 5000;
	/**
	 * Becomes true only at the end of the sync thread in syncDB; startdecode, setProperty and
	 * setPropertyStr return early while it is false, and CameraSetup polls it.
	 */
	private boolean mDBinit = false;
	/**
	 * When set, clients, key input and the toast get the data exactly as the scanner reported it,
	 * without prefix, suffix or control-character conversion; the intent wedge always receives the
	 * formatted text.
	 */
	private boolean mForceOriginal = false;
	/**
	 * Set only on one build product in onCreate; once set, notification() stops posting updates.
	 */
	private boolean mNeedtoRemoveNotification = false;
	private BoostFramework mPerf = null;

	private final IAIDLService.Stub mBinder = new IAIDLService.Stub() {

		// Starts a trigger-driven scan under the lock only when the camera is free and a scanner
		// exists; it sets isTrigger, which makes later scan-key handling use no-delay mode, and
		// unlike startdecode it posts no decode timeout.
		@Override
		public void StartTriger() throws RemoteException {
			ScannerService.this.lock();
			if (!isCameraUsed) {
				if (mScanner != null) {
					Log.e(TAG, "IAIDLService.Stub:: start triger() ");
					mScanner.StartTriger();
					ScannerService.isScanning = true;
					ScannerService.isTrigger = true;
				}
			}
			ScannerService.this.unlock();
		}

		@Override
		public void StopTriger() throws RemoteException {
			// Stops the trigger and clears both scan flags whether or not a trigger was running.
			ScannerService.this.lock();
			if (mScanner != null) {
				Log.e(TAG, "IAIDLService.Stub::   stop triger() ");
				mScanner.StopTriger();
				ScannerService.isScanning = false;
				ScannerService.isTrigger = false;
			}
			ScannerService.this.unlock();
		}

		// Goes through startdecode, so a client decode gets the same mDBinit check and timeout as
		// a key press; nothing happens while the camera is in use.
		@Override
		public void StartDecode() throws RemoteException {
			if (!isCameraUsed) {
				startdecode();
			}
		}

		@Override
		public void StopDecode() throws RemoteException {
			stopdecode();
		}

		@Override
		public void Init() throws RemoteException {
			if (!isCameraUsed) {
				init();
			}
		}

		@Override
		public void Deinit() throws RemoteException {
			deinit();
		}

		@Override
		public int getproperty_directly(int option) throws RemoteException {
			if (mScanner != null) {
				return mScanner.getproperty_directly(option);
			} else
				return 0;
		}

		@Override
		public int setDefaultParameters_directly() throws RemoteException {
			if (mScanner != null) {
				return mScanner.setDefaultParameters_directly();
			} else
				return -1;
		}

		@Override
		public void setproperty_directly(int option, int value)
				throws RemoteException {
			if (mScanner != null) {
				mScanner.setproperty_directly(option, value);
			}
		}

		@Override
		public void setproperty(int PropertyID, int value) throws RemoteException {
			ScannerService.this.setProperty(PropertyID, value);
		}

		@Override
		public void setpropertyStr(int PropertyID, String value) throws RemoteException {
			ScannerService.this.setPropertyStr(PropertyID, value);
		}

		@Override
		public void registerClient(IAIDLeventCallback client)
				throws RemoteException {

			if (client != null) {
				mCallbacks.register(client);
			}
		}

		@Override
		public void unregisterClient(IAIDLeventCallback client)
				throws RemoteException {

			if (client != null) {
				mCallbacks.unregister(client);
			}
		}

		@Override
		public Map getMap() throws RemoteException {
			return new HashMap<>(
					PropertyHashMap.mPropertyValueHashMap);
		}

		@Override
		public void force_original(boolean isforceoriginal)
				throws RemoteException {
			// The flag is kept in the service for the read listener and also pushed to the scanner
			// when one exists.
			mForceOriginal = isforceoriginal;
			if (mScanner != null) {
				mScanner.force_original(mForceOriginal);
			}

		}
	};

	/**
	 * Runs on the background HandlerThread made in onCreate; what 1 carries decoded text to show,
	 * what 2 shows a fixed timeout message, and both stay silent when toast messages are disabled.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String text = (String) msg.obj;
				// Long results are cut for display: a 250-character string shows its first 200
				// characters followed by [...].
				if (text != null && text.length() > 200) {
					text = text.substring(0, 200) + "[...]";
				}
				if (mToastmsgEnable) {
					// One Toast is kept and its text replaced, so each new result reuses it
					// instead of creating another toast.
					if (mToast != null) {
						mToast.setText(text);
						mToast.setDuration(Toast.LENGTH_SHORT);
						mToast.show();
					} else {
						mToast = Toast.makeText(mContext, text,
								Toast.LENGTH_SHORT);
						mToast.show();
					}
				}
				break;
			case 2:

				if (mToastmsgEnable) {
					if (mToast != null) {
						mToast.setText("Scanner Timeout");
						mToast.setDuration(Toast.LENGTH_SHORT);
						mToast.show();
					} else {
						mToast = Toast.makeText(mContext, "Scanner Timeout",
								Toast.LENGTH_SHORT);
						mToast.show();
					}
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * target_mode is reread from property 5 on each key-down (0 no delay, 1 aim then decode after
	 * a delay, 2 aim after a debounce and decode on release); time_debounce is the 200 ms hold
	 * below which a release-mode press starts nothing.
	 */
	public int target_mode = TARGETMODE_NODELAY;
	long time_debounce = 200;
	long time_keydown = 0;
	long time_keyup = 0;
	boolean start_release = false;

	private void cancelnotification() {

		// Cancels the same notifyID that notification() posts and startForeground uses.
		final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		mgr.cancel(notifyID);

	}

	/**
	 * Refreshes the definition columns of an existing row from the in-memory Property but leaves
	 * Value and Str_Value alone, so saved settings survive a change in defaults or range; a
	 * missing row stays missing. CodeID is the ID shifted right by 8, e.g. 0x0110 gives 1.
	 */
	private void UpdateDBProperty(int propertyid, Property property) {
		Cursor cursor = DB.rawQuery(
				"select * from Property where Property_ID =?",
				new String[] { String.valueOf(propertyid) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("Property_ID", propertyid);
			values.put("Real_Property_ID", property.realkey);
			values.put("Max", property.max);
			values.put("Min", property.min);
			values.put("Default_Value", property.value);
			values.put("CodeID", propertyid >> 8);
			values.put("Value_Type", property.type);
			values.put("Default_Str_Value", property.str_value);
			DB.update("Property", values, "Property_ID =?",
					new String[] { String.valueOf(propertyid) });
		}

		cursor.close();
	}

	/**
	 * Inserts a fresh row whose current value equals its default and seeds the value map with the
	 * integer or string by type; it does not look for an existing row, so syncDB calls it only
	 * when the lookup found none.
	 */
	private void UpdateDBAll(int propertyid, Property property) {
		ContentValues values = new ContentValues();
		values.put("Property_ID", propertyid);
		values.put("Real_Property_ID", property.realkey);
		values.put("Max", property.max);
		values.put("Min", property.min);
		values.put("Default_Value", property.value);
		values.put("Value", property.value);
		values.put("CodeID", propertyid >> 8);
		values.put("Value_Type", property.type);
		values.put("Str_Value", property.str_value);
		values.put("Default_Str_Value", property.str_value);
		DB.insert("Property", null, values);
		if (property.type == Property.INT_TYPE) {
			PropertyHashMap.mPropertyValueHashMap
					.put(propertyid, property.value);
		} else if (property.type == Property.STR_TYPE) {
			PropertyHashMap.mPropertyValueHashMap.put(propertyid,
					property.str_value);
		}

	}

	/**
	 * Writes only the Value column, and updates the value map only when the row exists; for an
	 * unknown ID neither changes.
	 */
	private void UpdateDBValue(int propertyid, int value) {
		Cursor cursor = DB.rawQuery(
				"select * from Property where Property_ID =?",
				new String[] { String.valueOf(propertyid) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("Value", value);
			DB.update("Property", values, "Property_ID =?",
					new String[] { String.valueOf(propertyid) });
			PropertyHashMap.mPropertyValueHashMap.put(propertyid, value);
		}

		cursor.close();
	}

	/**
	 * String counterpart that writes Str_Value, with the same existing-row rule.
	 */
	private void UpdateDBValue(int propertyid, String value) {
		Cursor cursor = DB.rawQuery(
				"select * from Property where Property_ID =?",
				new String[] { String.valueOf(propertyid) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			ContentValues values = new ContentValues();
			values.put("Str_Value", value);
			DB.update("Property", values, "Property_ID =?",
					new String[] { String.valueOf(propertyid) });
			PropertyHashMap.mPropertyValueHashMap.put(propertyid, value);
		}

		cursor.close();
	}

	/**
	 * Checks the value against the row's inclusive Min..Max; an unknown ID fails. With Min 500 and
	 * Max 10000, 300 is refused while 500 and 10000 pass.
	 */
	private boolean checkDBValue(int propertyid, int value) {
		boolean checkresult = false;
		int DB_Max;
		int DB_Min;
		Cursor cursor = DB.query("Property", new String[] { "Property_ID",
				"Value", "Max", "Min" }, "Property_ID =?",
				new String[] { String.valueOf(propertyid) }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			DB_Max = cursor.getInt(cursor.getColumnIndex("Max"));
			DB_Min = cursor.getInt(cursor.getColumnIndex("Min"));
			if (value >= DB_Min && value <= DB_Max)
				checkresult = true;
		}
		cursor.close();
		return checkresult;
	}

	/**
	 * Sleeps on the calling thread and ignores an interrupt; CameraSetup uses it for its waits.
	 */
	private void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}

	/**
	 * Closes the scanner and clears isInit under the lock, and on one build product releases the
	 * performance lock taken in init; without a scanner it only takes and returns the lock.
	 */
	private void deinit() {
		lock();
		if (mScanner != null) {
			Log.e(TAG, "deinit() ");
			mScanner.close();
			ScannerService.isInit = false;
			if (SystemProperties.get("ro.build.product").equals("CW50A")) {

				if (mPerf != null) {
					mPerf.perfLockRelease();
					mPerf = null;
					Log.i(TAG, "Boost ScannerService performance end");
				}
			}
		}
		unlock();
	}

	/**
	 * Opens the scanner once: when isInit is already set it unlocks and returns, so repeated
	 * scan-key presses do not reopen it. On one build product a BoostFramework performance lock is
	 * held from here until deinit.
	 */
	private void init() {
		lock();
		if (isInit) {
			Log.e(TAG, "init()  isInit" );
			unlock();
			return;
		}
		if (mScanner != null) {
			if (SystemProperties.get("ro.build.product").equals("CW50A")) {
				Log.i(TAG, "Boost ScannerService performance begin");
				mPerf = new BoostFramework();
				if (mPerf != null) {
					mPerf.perfLockAcquire(0, new int[] { 0xFF | 0x700 });
				}
			}
			mScanner.open();
			ScannerService.isInit = true;
			Log.e(TAG, "init()  isInit = true, and init" );
		}
		unlock();
	}

	/**
	 * Wires the scanner in a fixed order: the listener is attached before mScanner.init(),
	 * mScannerFactory exists before serversettings asks it for the scanner name, and
	 * serversettings fills the property maps before syncDB reads them. A factory status of 0 marks
	 * the camera as used from the start. With no scanner none of this runs, and onCreate stops the
	 * service.
	 */
	private void initScan() {
		Log.e(TAG, "initScan: Enter");
		mScannerFactory = new ScannerFactory();
		if (mScannerFactory == null) {
			Log.e(TAG, "initScan: mScannerFactory is null");
		}
		mScanner = ScannerFactory.createScanner(mContext);
		if (mScanner == null) {
			Log.e(TAG, "initScan: mScanner is null");
		} else {
			mEventListener = new eventListener() {

				@Override
				public void onReadData(String data, int codeid, byte[] raw_data) {
					// Keeps the raw text for force-original output before prefix and suffix are
					// added.
					String original_data = data;
					isScanning = false;
					data = mPrefix_Convert + data + mSuffix_Convert;
					Log.e(TAG, "onReadData new result: " + data);
					// Property 37 picks the output form: 1 turns control characters into bracket
					// names (a carriage return becomes [CR]), other values turn bracket names into
					// characters ([GS] becomes character 29). Without the property the text stays
					// as built.
					if (PropertyHashMap.mPropertyValueHashMap
							.containsKey(37)) {
						if (1 == (int) PropertyHashMap.mPropertyValueHashMap
								.get(37)) {
							data = convert_nonPrint_AsciitoString(data);
						} else {
							data = convert_Stringto_nonPrint_Ascii(data);
						}
					}

					// Good-read feedback restarts for each result, stopping any feedback still
					// running from the previous one.
					mGoodRead.setScaningLedOff();
					if (mGoodReadEnable) {
						mGoodRead.stop();
						mGoodRead.start();
					}

					ScannerService.this.lock();
					// Under the lock, the label ends this decode's timeout after startdecode()
					// has posted it and before the clients hear of it, so a decode they start
					// at once keeps its own.
					mHandler.removeCallbacks(mRunnable);
					// N counts the clients registered at this moment and is reused after the
					// broadcast for the key-input decision.
					final int N = mCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							if (mForceOriginal) {
								mCallbacks.getBroadcastItem(i).onReadData(
										original_data, codeid, raw_data);
							} else {
								mCallbacks.getBroadcastItem(i).onReadData(
										data, codeid, raw_data);
							}
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();
					ScannerService.this.unlock();

					// Without any bound client, the data is typed as key input
					if (N == 0 && mInputkeyEnable) {
						String output_data;
						if (mForceOriginal) {
							output_data = original_data;
						} else {
							output_data = data;
						}
						// Property 10 with value 1 uses the context-free sendkey; any other value,
						// or no such property, uses the variant that takes the context.
						if (PropertyHashMap.mPropertyHashMap
								.containsKey(10)) {
							switch ((int) PropertyHashMap.mPropertyValueHashMap
									.get(10)) {
							case 1:
								Inputkey.sendkey(output_data);
								break;
							default:
								Inputkey.sendkey(mContext, output_data);
								break;
							}
						} else {
							Inputkey.sendkey(mContext, output_data);
						}
					}

					// The intent wedge runs whether or not clients are bound.
					if (mIntentWedgeEnable) {// Intent Wedge
						IntentWedge mIntentWedge = new IntentWedge(
								mContext, data, codeid);
						mIntentWedge.sendIntentWedge();

					}
					// The toast is shown by ServiceHandler on its own thread rather than here.
					Message msg;
					if (mForceOriginal) {
						msg = mServiceHandler.obtainMessage(1,
								original_data);
					} else {
						msg = mServiceHandler.obtainMessage(1, data);
					}
					msg.sendToTarget();
				}

				@Override
				public void onStart() {
					Log.e(TAG, "onStart");
					mGoodRead.setScaningLedOn();
					final int N = mCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onStart();
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();

				}

				@Override
				public void onStop() {
					Log.e(TAG, "onStop");
					mGoodRead.setScaningLedOff();
					final int N = mCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onStop();
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();

				}

				@Override
				public void onTimeout() {
					Log.e(TAG, "onTimeout");
					mGoodRead.setScaningLedOff();
					final int N = mCallbacks.beginBroadcast();
					for (int i = 0; i < N; i++) {
						try {
							mCallbacks.getBroadcastItem(i).onTimeout();
						} catch (RemoteException e) {
						}
					}
					mCallbacks.finishBroadcast();

					Message msg = mServiceHandler
							.obtainMessage(2);
					msg.sendToTarget();
				}

			};
			mScanner.addeventListener(mEventListener);
			mScanner.init();
			serversettings();
			if (ScannerFactory.getScannerStatus() == 0) {
				isCameraUsed = true;
			}
			DH = new DBHelper(ScannerService.this);
			if (DH != null) {
				syncDB();
			}
		}
	}

	/**
	 * Blocks until the single permit is free; each lock() in this class is paired with unlock() on
	 * every return path, including early returns.
	 */
	private void lock() {
		try {
			available.acquire();
		} catch (InterruptedException e) {
		}
	}

	static final int notifyID = 5001;
	Notification.Builder mNotificationBuilder;

	/**
	 * mode true shows the enabled text and icon, false the disabled ones; the builder is created
	 * on first use and kept, and posting under notifyID replaces the foreground notification
	 * rather than adding another.
	 */
	private void notification(boolean mode) {
		if (!mNeedtoRemoveNotification) {
			final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			if (mNotificationBuilder == null) {
				mNotificationBuilder = new Notification.Builder(
						getApplicationContext()).setSmallIcon(
						R.drawable.ic_service_en).setContentText(
						"Scanner service is enable.");
			}
			if (mode) {
				mNotificationBuilder
						.setContentText("Scanner service is enable.")
						.setSmallIcon(R.drawable.ic_service_en);
			} else {
				mNotificationBuilder
						.setContentText("Scanner service is disable.")
						.setSmallIcon(R.drawable.ic_service_dis);
			}

			mgr.notify(notifyID, mNotificationBuilder.build());
		}
	}

	/**
	 * Registers the service-level settings in the definition map, some depending on the product
	 * and on spot and LED support, then copies every definition's value into the value map as the
	 * starting current value; syncDB later overwrites these with saved values.
	 */
	private void serversettings() {
		if (GoodRead.getProductName().equals("PA730")) {
			mScanKeyEnable = false;
			PropertyHashMap.mPropertyHashMap
					.put(0, new Property(0, 0, 1, 0));
		} else {
			PropertyHashMap.mPropertyHashMap
					.put(0, new Property(0, 1, 1, 0));
		}

		PropertyHashMap.mPropertyHashMap
				.put(1, new Property(1, 5000, 10000, 500));
		PropertyHashMap.mPropertyHashMap.put(2,
				new Property(2, 1, 1, 0));
		PropertyHashMap.mPropertyHashMap.put(3,
				new Property(3, 1, 1, 0));
		PropertyHashMap.mPropertyHashMap.put(16,
				new Property(16, 1, 1, 0));
		PropertyHashMap.mPropertyHashMap.put(10,
				new Property(10, 0, 1, 0));
		// 17 exists only when spot feedback is supported and the scanner name contains halogen2,
		// and 18 only with LED support; onCreate disables spot and LED feedback when these are
		// absent.
		if (GoodRead.supportSpot()
				& mScannerFactory.getScannerName().contains("halogen2")) {
			PropertyHashMap.mPropertyHashMap.put(17,
					new Property(17, 1, 1, 0));
		}
		if (GoodRead.supportLed()) {
			PropertyHashMap.mPropertyHashMap.put(18,
					new Property(18, 1, 1, 0));
		}
		PropertyHashMap.mPropertyHashMap.put(19,
				new Property(19, 0, 1, 0));

		if (GoodRead.getProductName().equals("PA730")) {
			PropertyHashMap.mPropertyHashMap.put(20,
					new Property(20, 0, 1, 0));
		} else {
			PropertyHashMap.mPropertyHashMap.put(20,
					new Property(20, 1, 1, 0));
		}

		// 21 and 22 are not registered on one build product, so those feedback settings never
		// reach the database there.
		if (!GoodRead.getProductName().equals("CW50A")) {
			PropertyHashMap.mPropertyHashMap.put(21,
					new Property(21, 3200, 4000, 0));
			PropertyHashMap.mPropertyHashMap.put(22,
					new Property(22, 70, 5000, 50));
		}
		PropertyHashMap.mPropertyHashMap.put(33,
				new Property(33, ""));
		PropertyHashMap.mPropertyHashMap.put(34,
				new Property(34, ""));
		PropertyHashMap.mPropertyHashMap.put(35,
				new Property(35, 0, 6, 0));
		PropertyHashMap.mPropertyHashMap.put(36,
				new Property(36, 0, 1, 0));
		PropertyHashMap.mPropertyHashMap.put(37,
				new Property(37, 1, 1, 0));
		PropertyHashMap.mPropertyHashMap.put(38,
				new Property(38, "[GS]"));
		// The formatter is reset to NONE each time settings are rebuilt; a saved property 35 that
		// differs from its default reapplies a format during sync.
		StandardFormatter.mFormat_type = StandardFormatter.NONE;

		PropertyHashMap.mPropertyHashMap.put(48,
				new Property(48, 0, 1, 0));
		PropertyHashMap.mPropertyHashMap.put(49,
				new Property(49, 0, 2, 0));
		PropertyHashMap.mPropertyHashMap.put(50,
				new Property(50, "com.talrezo.decode.wedge.action"));
		PropertyHashMap.mPropertyHashMap.put(51,
				new Property(51, "com.talrezo.decode.wedge.category"));
		PropertyHashMap.mPropertyHashMap.put(52,
				new Property(52,
						"com.talrezo.decode.intentwedge.barcode_type"));
		PropertyHashMap.mPropertyHashMap.put(53,
				new Property(53,
						"com.talrezo.decode.intentwedge.barcode_data"));

		PropertyHashMap.mPropertyHashMap.put(5,
				new Property(5, 0, 2, 0));

		PropertyHashMap.mPropertyHashMap.put(6,
				new Property(6, 1000, 2000, 250));

		PropertyHashMap.mPropertyHashMap.put(7,
				new Property(7, 2000, 10000, 500));

		for (Iterator<Integer> it = PropertyHashMap.mPropertyHashMap.keySet().iterator(); it
				.hasNext();) {
			int key = it.next();
			Property tmp_property = PropertyHashMap.mPropertyHashMap.get(key);
			PropertyHashMap.mPropertyValueHashMap.put(key, tmp_property.value);
		}
	}

	/**
	 * Returns -1 when the database is not ready or the value is outside the row's range, otherwise
	 * 0. Server IDs change a field here; other IDs go to the scanner only if it supports them, but
	 * the value is stored either way so syncDB can reapply it on the next start.
	 */
	private int setProperty(int PropertyID, int value) {
		int ret = 0;
		// Until the sync thread has opened and filled the table, a setting is refused.
		if (!mDBinit || !checkDBValue(PropertyID, value)) {
			Log.e(TAG, "SetProperty check fail......");
			return -1;
		}
		Log.e(TAG, "SetProperty " + PropertyID + " : " + value);
		if (isServerProperty(PropertyID)) {
			Log.e(TAG, "SetProperty in server settings");
			setServerProperty(PropertyID, value);
			UpdateDBValue(PropertyID, value);
		} else {
			if (mScanner != null) {
				if (mScanner.isPropertySupported(PropertyID)) {
					mScanner.SetProperty(PropertyID, value);
				}
			}
			UpdateDBValue(PropertyID, value);
		}
		return ret;
	}

	/**
	 * String settings skip the range check. An ID whose low byte is 16 also registers a
	 * user-defined ID with the formatter for the code ID in its upper bits, e.g. 0x0310 registers
	 * the string for code 3.
	 */
	private int setPropertyStr(int PropertyID, String value) {
		if (!mDBinit) {
			return -1;
		}
		Log.e(TAG, "SetProperty " + PropertyID + " : " + value);
		if (isServerProperty(PropertyID)) {
			Log.e(TAG, "setPropertyStr in server settings");
			setServerProperty(PropertyID, value);
			UpdateDBValue(PropertyID, value);
		} else {
			if ((PropertyID & 0xFF) == 16) {
				StandardFormatter.setUserDefID((PropertyID >> 8), value);
			}
			UpdateDBValue(PropertyID, value);
		}
		return 0;
	}

	/**
	 * For on/off settings, values other than 0 and 1 leave the flag unchanged. Feedback settings
	 * are pushed into GoodRead at once, beeper frequency and duration only when they change. IDs
	 * such as 5, 6, 7 and 37 fall to default because their current value is read from the value
	 * map where used.
	 */
	private int setServerProperty(int PropertyID, int value) {
		switch (PropertyID) {
		case 0:
			if (value == 1) {
				mScanKeyEnable = true;
			} else if (value == 0) {
				mScanKeyEnable = false;
			}
			Log.d(TAG, "setServerProperty SCANKEY_ENABLE " + mScanKeyEnable);
			break;
		case 1:
			mDecode_Timeout = value;
			Log.d(TAG, "setServerProperty DECODE_TIMEOUT " + mDecode_Timeout);
			break;
		case 2:
			if (value == 1) {
				mInputkeyEnable = true;
			} else if (value == 0) {
				mInputkeyEnable = false;
			}
			Log.d(TAG, "setServerProperty INPUTKEY_ENABLE " + mInputkeyEnable);
			break;
		case 3:
			if (value == 1) {
				mToastmsgEnable = true;
			} else if (value == 0) {
				mToastmsgEnable = false;
			}
			Log.d(TAG, "setServerProperty TOASTMSG_ENABLE " + mToastmsgEnable);
			break;
		case 16:
			if (value == 1) {
				mGoodReadEnable = true;
			} else if (value == 0) {
				mGoodReadEnable = false;
			}
			Log.d(TAG, "setServerProperty GOODREAD_ENABLE " + mGoodReadEnable);
			break;
		case 17:
			if (value == 1) {
				mSpotEnable = true;
			} else if (value == 0) {
				mSpotEnable = false;
			}
			mGoodRead.setSpotEnable(mSpotEnable);
			Log.d(TAG, "setServerProperty GOODREAD_SPOT_ENABLE " + mSpotEnable);
			break;
		case 18:
			if (value == 1) {
				mLedEnable = true;
			} else if (value == 0) {
				mLedEnable = false;
			}
			mGoodRead.setLedEnable(mLedEnable);
			Log.d(TAG, "setServerProperty GOODREAD_LED_ENABLE " + mLedEnable);
			break;
		case 19:
			if (value == 1) {
				mVibratorEnable = true;
			} else if (value == 0) {
				mVibratorEnable = false;
			}
			mGoodRead.setVibratorEnable(mVibratorEnable);
			Log.d(TAG, "setServerProperty GOODREAD_VIBRATOR_ENABLE "
					+ mVibratorEnable);
			break;
		case 20:
			if (value == 1) {
				mBeeperEnable = true;
			} else if (value == 0) {
				mBeeperEnable = false;
			}
			mGoodRead.setBeeperEnable(mBeeperEnable);
			Log.d(TAG, "setServerProperty GOODREAD_AUDIO_ENABLE "
					+ mBeeperEnable);
			break;
		case 21:
			if (value != mBeeperFrq) {
				mBeeperFrq = value;
				Log.d(TAG, "setServerProperty GOODREAD_BEEPPER_FRQ "
						+ mBeeperFrq);
				mGoodRead.setBeeperFrq(mBeeperFrq);
			}
			break;
		case 22:
			if (value != mGoodReadDuration) {
				mGoodReadDuration = value;
				Log.d(TAG, "setServerProperty GOODREAD_DURATION "
						+ mGoodReadDuration);
				mGoodRead.setDuration(mGoodReadDuration);
			}
			break;

		case 35:
			StandardFormatter.setStandardFormatter(value);
			Log.d(TAG, "setServerProperty FORMATING_CODEID " + value);
			break;
		case 48:
			if (value == 1) {
				mIntentWedgeEnable = true;
			} else if (value == 0) {
				mIntentWedgeEnable = false;
			}
			Log.d(TAG, "setServerProperty WEDGE_INTENT_ENABLE " + value);
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Stores the raw string and the bracket-name form used by onReadData; other string IDs are
	 * only persisted by the caller.
	 */
	private int setServerProperty(int PropertyID, String value) {
		switch (PropertyID) {
		case 33:
			mPrefix = value;
			mPrefix_Convert = convert_nonPrint_AsciitoString(mPrefix);
			Log.d(TAG, "setServerProperty FORMATING_PREFIX " + mPrefix);
			break;
		case 34:
			mSuffix = value;
			mSuffix_Convert = convert_nonPrint_AsciitoString(mSuffix);
			Log.d(TAG, "setServerProperty FORMATING_SUFFIX " + mSuffix);
			break;
		default:
			break;
		}

		return 0;
	}

	/**
	 * Only one decode timeout is pending at a time, since the old one is removed before posting.
	 * Release mode takes its timeout from property 7, other modes from mDecode_Timeout (property
	 * 1), 5000 ms unless changed.
	 */
	private void startdecode() {
		lock();
		if (!mDBinit) {
			unlock();
			return;
		}
		if (mScanner != null) {
			Log.e(TAG, "start decode() ");
			mScanner.StartDecode();
			ScannerService.isScanning = true;
			mEventListener.onStart();
			mHandler.removeCallbacks(mRunnable);
			if (target_mode == TARGETMODE_RELEASE) {
				int timeout = (int) PropertyHashMap.mPropertyValueHashMap
						.get(7);
				mHandler.postDelayed(mRunnable, timeout);
				Log.e(TAG, "TARGETMODE_RELEASE timeout is "
						+ timeout);
			} else {
				mHandler.postDelayed(mRunnable, mDecode_Timeout);
			}
		}
		unlock();
	}

	/**
	 * Stops decoding, clears the scan and trigger flags, notifies clients and cancels the pending
	 * timeout.
	 */
	private void stopdecode() {
		lock();
		if (mScanner != null) {
			Log.e(TAG, "stop decode() ");
			mScanner.StopDecode();
			ScannerService.isScanning = false;
			ScannerService.isTrigger = false;
			mEventListener.onStop();
			mHandler.removeCallbacks(mRunnable);
		}
		unlock();
	}

	/**
	 * Runs on a new thread. For each defined property with a saved row it refreshes the row's
	 * definition, loads the saved value into the value map and applies it: service settings
	 * through setServerProperty (integers only when they differ from the stored default), scanner
	 * integers through setProperty when supported, and strings with low byte 16 through the
	 * formatter. Properties without a row are inserted with defaults. mDBinit becomes true only
	 * after every entry.
	 */
	private void syncDB() {
		new Thread() {
			public void run() {
				mDBinit = false;
				DB = DH.getWritableDatabase();
				for (Iterator<Integer> it = PropertyHashMap.mPropertyHashMap.keySet()
						.iterator(); it.hasNext();) {
					int id = it.next();
					Property tmp_property = PropertyHashMap.mPropertyHashMap
							.get(id);
					int DB_Default_Value;
					Log.e(TAG, "Threads " + id + " : " + tmp_property.realkey);
					Cursor cursor = DB.rawQuery(
							"select * from Property where Property_ID =?",
							new String[] { String.valueOf(id) });
					if (cursor.getCount() > 0) {
						UpdateDBProperty(id, tmp_property);
						// The cursor starts before the first row, so moveToNext lands on the row
						// the query found.
						cursor.moveToNext();
						if (isServerProperty(id)) {
							Log.e(TAG, "Threads Server settings " + id + " : "
									+ tmp_property.realkey);
							if (tmp_property.type == Property.INT_TYPE) {
								int DB_Value = cursor.getInt(cursor
										.getColumnIndex("Value"));
								DB_Default_Value = cursor.getInt(cursor
										.getColumnIndex("Default_Value"));
								PropertyHashMap.mPropertyValueHashMap.put(id,
										DB_Value);
								if (DB_Value != DB_Default_Value) {
									setServerProperty(tmp_property.realkey,
											DB_Value);
								}
							} else if (tmp_property.type == Property.STR_TYPE) {
								String DB_Value_STR = cursor.getString(cursor
										.getColumnIndex("Str_Value"));
								PropertyHashMap.mPropertyValueHashMap.put(id,
										DB_Value_STR);
								setServerProperty(tmp_property.realkey,
										DB_Value_STR);
							}
						} else {

							if (tmp_property.type == Property.INT_TYPE) {

								int DB_Value = cursor.getInt(cursor
										.getColumnIndex("Value"));
								PropertyHashMap.mPropertyValueHashMap.put(id,
										DB_Value);

								if (mScanner != null) {
									if (mScanner.isPropertySupported(id)) {
										mScanner.setProperty(
												tmp_property.realkey, DB_Value);
									}
								}
							} else if (tmp_property.type == Property.STR_TYPE) {
								String DB_Value_STR = cursor.getString(cursor
										.getColumnIndex("Str_Value"));
								PropertyHashMap.mPropertyValueHashMap.put(id,
										DB_Value_STR);
								if ((id & 0xFF) == 16) {
									StandardFormatter.setUserDefID((id >> 8),
											DB_Value_STR);
								}
							}
						}
					} else
						UpdateDBAll(id, tmp_property);
					cursor.close();
				}
				mDBinit = true;
			};
		}.start();
	}

	private void unlock() {
		available.release();
	}

	/**
	 * 0 means the camera was released and 1 that it was taken; other values are ignored.
	 */
	@Override
	public void CameraNotify(int enable) {

		Log.e(TAG, "CameraNotify enable=" + enable);
		switch (enable) {
		case 0:
			CameraRelease();
			break;
		case 1:
			CameraSetup();
			break;
		}
	}

	/**
	 * Frees the camera flag unless the factory still reports status 0, then updates the
	 * notification to match.
	 */
	public void CameraRelease() {
		isCameraUsed = false;
		if (ScannerFactory.getScannerStatus() == 0) {
			isCameraUsed = true;
		}
		notification(!isCameraUsed);
	}

	/**
	 * Marks the camera taken first so scan keys and binder calls stop opening the scanner, waits
	 * 150 ms if the scanner is open, then polls mDBinit every 100 ms for at most 51 rounds, about
	 * 5.1 s, before stopping the decode and closing the scanner.
	 */
	public void CameraSetup() {
		isCameraUsed = true;
		if (isInit) {
			delay(150);
		}
		for (int i = 0; i <= 50; i++) {
			if (mDBinit) {
				break;
			}
			delay(100);
		}
		stopdecode();
		deinit();
		notification(!isCameraUsed);
	}

	/**
	 * Property 5 selects the mode and property 6 the aim delay; without property 5 the delay stays
	 * 1000 ms and the mode is unchanged. A running trigger forces no-delay mode.
	 */
	public void ScanTargetKeyDown() {
		int timeout = 1000;
		if (PropertyHashMap.mPropertyValueHashMap
				.containsKey(5)) {
			target_mode = (int) PropertyHashMap.mPropertyValueHashMap
					.get(5);
			timeout = (int) PropertyHashMap.mPropertyValueHashMap
					.get(6);
		}
		if (isTrigger) {
			target_mode = ScannerService.TARGETMODE_NODELAY;
		}
		switch (target_mode) {
		case TARGETMODE_AIMTIMEOUT:
			mScanner.targetPattern(true);
			mHandler.removeCallbacks(mRunnable_aimtimeout);
			mHandler.postDelayed(mRunnable_aimtimeout, timeout);
			break;
		case TARGETMODE_NODELAY:
			startdecode();
			break;
		// The aim pattern comes on after the 200 ms debounce. A press while already scanning
		// cancels the aim, stops the decode and clears start_release, so this key cycle starts
		// nothing; otherwise start_release lets the matching key-up start the decode.
		case TARGETMODE_RELEASE:
			mHandler.removeCallbacks(mRunnable_releasescan);
			time_keydown = System.currentTimeMillis();
			mHandler.postDelayed(mRunnable_releasescan, time_debounce);
			if (isScanning) {
				mHandler.removeCallbacks(mRunnable_releasescan);
				mScanner.targetPattern(false);
				stopdecode();
				start_release = false;
			} else {
				start_release = true;
			}
			break;
		default:
			startdecode();
			break;
		}
	}

	/**
	 * Key-up undoes the key-down of the same mode, reading target_mode as the last key-down set
	 * it.
	 */
	public void ScanTargetKeyUp() {
		if (isTrigger) {
			target_mode = TARGETMODE_NODELAY;
		}
		switch (target_mode) {
		case TARGETMODE_AIMTIMEOUT:

			mHandler.removeCallbacks(mRunnable_aimtimeout);
			mScanner.targetPattern(false);
			if (isScanning) {
				stopdecode();
			}
			break;
		case TARGETMODE_NODELAY:

			stopdecode();
			break;
		case TARGETMODE_RELEASE:
			// A decode starts only after a hold longer than 200 ms: key-down at 0 and key-up at
			// 350 starts it, while key-up at 120 cancels the pending aim and nothing decodes.
			if (System.currentTimeMillis() - time_keydown > time_debounce) {
				if (start_release) {
					startdecode();
				}
			} else {
				mHandler.removeCallbacks(mRunnable_releasescan);
			}
			break;
		default:
			stopdecode();
			break;
		}
	}

	/**
	 * The index of each name is its character code, 0 to 31; onCreate builds
	 * nonPrint_Ascii_Hashmap from it and adds [DEL] as 127.
	 */
	private final String[] NONPRINT_ASCII = { "[NUL]", "[SOH]", "[STX]",
			"[ETX]", "[EOT]", "[ENQ]", "[ACK]", "[BEL]", "[BS]", "[HT]", "[LF]",
			"[VT]", "[FF]", "[CR]", "[SO]", "[SI]", "[DLE]", "[DC1]", "[DC2]",
			"[DC3]", "[DC4]", "[NAK]", "[SYN]", "[ETB]", "[CAN]", "[EM]",
			"[SUB]", "[ESC]", "[FS]", "[GS]", "[RS]", "[US]", };
	private HashMap<String, Integer> nonPrint_Ascii_Hashmap = new HashMap<String, Integer>();

	/**
	 * Replaces each bracket name with its control character, e.g. A[CR]B becomes A, character 13,
	 * B; null or empty input gives an empty string.
	 */
	public String convert_Stringto_nonPrint_Ascii(String input) {
		String ret;
		if (input == null || input.isEmpty()) {
			ret = "";
		} else {
			ret = input;
		}
		for (Iterator<String> it = nonPrint_Ascii_Hashmap.keySet().iterator(); it
				.hasNext();) {
			String key = it.next();
			Integer value = nonPrint_Ascii_Hashmap.get(key);
			ret = ret.replace(key,
					Character.toString((char) value.intValue()));
		}
		return ret;
	}

	/**
	 * Reverse direction: each control character becomes its bracket name, so character 9 becomes
	 * [HT]; null or empty input gives an empty string.
	 */
	public String convert_nonPrint_AsciitoString(String input) {
		String ret;
		if (input == null || input.isEmpty()) {
			ret = "";
		} else {
			ret = input;
		}
		for (Iterator<String> it = nonPrint_Ascii_Hashmap.keySet().iterator(); it
				.hasNext();) {
			String key = it.next();
			Integer value = nonPrint_Ascii_Hashmap.get(key);
			ret = ret.replace(Character.toString((char) value.intValue()), key);
		}
		return ret;
	}

	/**
	 * Asks the scanner directly; -1 without a scanner.
	 */
	public int getProperty(int PropertyID) {
		if (mScanner != null) {
			return mScanner.getProperty(PropertyID);
		} else
			return -1;
	}

	/**
	 * IDs handled by the service rather than the scanner; setProperty, setPropertyStr and syncDB
	 * use this to decide whether a value changes a service field or goes to the scanner.
	 */
	public boolean isServerProperty(int PropertyID) {
		switch (PropertyID) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
		case 7:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
			return true;
		default:
			return false;
		}
	}

	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	/**
	 * notification(true) builds mNotificationBuilder before startForeground uses it, and the
	 * control-character map is filled before initScan so converting prefix and suffix during sync
	 * has entries. If no scanner was created, the service stops itself at the end.
	 */
	public void onCreate() {
		this.mNotifyService = new NotifyService();
		this.mNotifyService.init(this);
		this.mContext = this;

		if (!GoodRead.getProductName().equals("PA730")) {
			Toast.makeText(this, "ScannerService Created", Toast.LENGTH_SHORT)
					.show();
		}
		Log.d(TAG, "ScannerService onCreate");
		notification(true);
		startForeground(notifyID, mNotificationBuilder.build());

		if (GoodRead.getProductName().equals("PA730")) {
			mNeedtoRemoveNotification = true;
			Intent intent = new Intent(this, RemoveNotificationService.class);
			mContext.startService(intent);
		}
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		IntentFilter filter = new IntentFilter();
		filter.addAction(SCAN_KEYDOWN);
		filter.addAction(SCAN_KEYUP);
		filter.addAction(CameraSetup);
		filter.addAction(CameraRelease);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Key-down opens the scanner on demand when scan keys are enabled and the camera
				// is free; key-up is not gated on the camera. Screen off stops decoding and closes
				// the scanner, so the next key-down reopens it.
				if (intent.getAction().equals(SCAN_KEYDOWN)) {
					Log.d(TAG, "SCAN_KEYDOWN");
					if (mScanKeyEnable && !isCameraUsed) {
						init();
						ScanTargetKeyDown();
					}
				} else if (intent.getAction().equals(SCAN_KEYUP)) {
					Log.d(TAG, "SCAN_KEYUP");
					if (mScanKeyEnable) {
						ScanTargetKeyUp();
					}
				} else if (intent.getAction().equals(CameraSetup)) {
					Log.d(TAG, "CameraSetup");
					CameraSetup();
				} else if (intent.getAction().equals(CameraRelease)) {
					Log.d(TAG, "CameraRelease");
					CameraRelease();
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					Log.d(TAG, "Intent.ACTION_SCREEN_OFF");
					stopdecode();
					deinit();
					notification(!isCameraUsed);
				}
			}
		};
		registerReceiver(mReceiver, filter);
		for (int i = 0; i < this.NONPRINT_ASCII.length; i++) {
			nonPrint_Ascii_Hashmap.put(this.NONPRINT_ASCII[i], i);
		}
		nonPrint_Ascii_Hashmap.put("[DEL]", 127);
		// Built before initScan starts the sync thread, which hands saved feedback settings to it.
		mGoodRead = new GoodRead(mContext);
		initScan();
		notification(!isCameraUsed);
		// Spot and LED feedback are turned off when serversettings did not register them; the
		// beeper setting is applied from the value map as it stands now, the default or a saved
		// value if the sync thread has already loaded it.
		if (!PropertyHashMap.mPropertyValueHashMap
				.containsKey(17)) {
			mGoodRead.setSpotEnable(false);
		}
		if (!PropertyHashMap.mPropertyValueHashMap
				.containsKey(18)) {
			mGoodRead.setLedEnable(false);
		}
		if (PropertyHashMap.mPropertyValueHashMap
				.containsKey(20)) {
			setServerProperty(
					20,
					(int) PropertyHashMap.mPropertyValueHashMap
							.get(20));
		}

		// Created on the thread running onCreate, this handler runs the decode timeout and the aim
		// and release timers.
		mHandler = new Handler();
		// Stops decoding under the lock, turns the aim pattern off except in no-delay mode, then
		// calls onTimeout after unlocking so client callbacks run without the lock held.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				ScannerService.this.lock();
				if (mScanner != null) {
					Log.e(TAG, "timeout to stop decode() ");
					if (target_mode != TARGETMODE_NODELAY) {
						mScanner.targetPattern(false);
					}
					mScanner.StopDecode();
					ScannerService.isScanning = false;
					mHandler.removeCallbacks(mRunnable);
				}
				ScannerService.this.unlock();
				mEventListener.onTimeout();
			}
		};
		// Once the aim delay passes with the key still down, a normal decode starts.
		mRunnable_aimtimeout = new Runnable() {
			@Override
			public void run() {
				startdecode();
			}
		};
		mRunnable_releasescan = new Runnable() {
			@Override
			public void run() {
				mScanner.targetPattern(true);
			}
		};
		if (mScanner == null) {
			Log.d(TAG, "ScannerService onDestroy");
			notification(false);
			cancelnotification();
			stopSelf();
		}

	}

	/**
	 * Closes the scanner, feedback, callbacks, handler thread, receiver and database helper, then
	 * cancels the notification.
	 */
	public void onDestroy() {
		if (!GoodRead.getProductName().equals("PA730")) {
			Toast.makeText(this, "ScannerService Stopped", Toast.LENGTH_SHORT)
					.show();
		}
		Log.d(TAG, "ScannerService onDestroy");
		stopForeground(true);
		if (this.mNotifyService != null) {
			this.mNotifyService.release();
			this.mNotifyService = null;
		}
		if (this.mScanner != null) {
			this.mScanner.deinit();
			ScannerService.isInit = false;
		}
		mGoodRead.close();
		mGoodRead = null;
		mCallbacks.kill();
		mServiceLooper.quit();
		unregisterReceiver(mReceiver);
		if (DH != null) {
			this.DH.close();
		}
		cancelnotification();
	}

	/**
	 * START_STICKY asks the system to recreate the service after it is killed.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
