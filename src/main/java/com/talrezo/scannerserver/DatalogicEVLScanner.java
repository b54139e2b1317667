/*
 * Drives a native EVL barcode engine behind the Scanner interface. init builds the engine, its
 * result and event managers, and one CommandManager thread, then queues the base configuration.
 * Decode, aim, power and configuration commands go through sendMessage to that thread, which runs
 * them one at a time in send order and blocks the sender for every command except configuration.
 * The engine reports back through NotificationCallback: each decoded result is mapped to a scanner
 * barcode type, formatted by StandardFormatter and passed to mListener, and a change from event 17
 * to 18 stops decoding and restarts it while the trigger is held. Decode and power state are
 * guarded by static locks shared by every instance, and a failed command schedules a full rebuild
 * on the thread that called init.
 */
package com.talrezo.scannerserver;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.datalogic.iptech.evl.EvlManager;
import com.datalogic.iptech.evl.IEvlObserver;
import com.datalogic.iptech.evl.command.EvlCommandManager;
import com.datalogic.iptech.evl.command.EvlProperty;
import com.datalogic.iptech.evl.event.EvlEventManager;
import com.datalogic.iptech.evl.event.EvlEventRegistrationParams;
import com.datalogic.iptech.evl.result.EvlResult;
import com.datalogic.iptech.evl.result.EvlResultManager;
import com.datalogic.iptech.evl.result.EvlResultRegistrationParams;
import com.datalogic.iptech.evl.utils.EVLException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * EVLCreate is given this object as its observer, so the engine calls NotificationCallback on
 * whatever thread it notifies from. OnEvent, targetPattern and the listener call then run on that
 * thread, not on the command thread.
 */
public class DatalogicEVLScanner extends Scanner implements IEvlObserver {

    private String TAG = "DatalogicEVLScanner-java";
    /**
     * When false, the tracing wrapped in if (DEBUG) is skipped, including building the long result
     * dump in OnEvent; other log lines are written regardless.
     */
    boolean DEBUG = true;

    // lens control modes
    static final int NONE = 0;
    /**
     * LensControl matches the stored mode of a lens group against these. NONE gives lens mode 2
     * with the two values in their given order, ONE_FIXED gives 1 with the first value as both
     * bounds, TWO_FIXED gives 1 with the values sorted, and RANGE gives 0 with the values sorted.
     */
    static final int ONE_FIXED = 1;
    static final int TWO_FIXED = 2;
    static final int RANGE = 3;

    /**
     * Event codes for OnEvent; NotificationCallback passes only RESULT, and READY is just logged.
     */
    public static final int READY = 0x00000001;
    public static final int RESULT = 0x000000FF;

    /**
     * Set by StartTriger and cleared by StopTriger, StopDecode and open. It is volatile because
     * NotificationCallback reads it on the engine's callback thread to decide whether to restart
     * decoding after a cycle ends.
     */
    private volatile boolean triger = false;
    /**
     * Holds the last event code given to OnEvent.
     */
    private int mState;
    /**
     * Built in init with the no-argument Handler constructor, so it belongs to the looper of the
     * thread that called init, and that thread must have one. Rebuilds and the first-run power
     * down are posted here, so they run on that thread and not on the command thread that
     * deinitEVL quits.
     */
    private Handler mCallback_Handler;
    /**
     * sendMessage accepts commands other than COMMAND_INIT only while this is true. init sets it
     * after initEVL, deinitEVL clears it first, and errorRunnable sets it again after a rebuild.
     */
    private boolean initialized = false;

    // EVL symbology id -> scanner barcode type
    HashMap<Integer, Integer> mSymbologyType = new HashMap<Integer, Integer>();
    /**
     * Passed to the native resource setup in initEVL and used by init to open the first-run
     * preferences.
     */
    private Context mContext = null;
    /**
     * Static, so one decode flag is shared by every instance. It is true from the PHASEON send in
     * scannerStartDecode until scannerStopDecode sends PHASEOFF, which keeps repeated starts or
     * stops from sending duplicate commands.
     */
    private static boolean mStartDecode = false;
    /**
     * csStartStop guards mStartDecode and the aim state, and csPower guards power, isOpened and
     * firstinit; being static, each one serializes all instances.
     */
    private static final Object csStartStop = new Object();
    private static final Object csCommand = new Object();
    private static final Object csPower = new Object();
    boolean currentPattern = false;
    /**
     * True while the hardware is enabled and the engine is out of low power. close and
     * firstcloseRunnable clear it; open and errorRunnable set it again.
     */
    private boolean power = true;
    /**
     * Number of keys the constructor newly added to PropertyHashMap.mPropertyHashMap. During first
     * init, setProperty posts firstcloseRunnable when its call count reaches this number.
     */
    private int hashmap_cnt = 0;
    /**
     * Set in init before initEVL, because EVLCreate registers this reference as the observer.
     */
    private DatalogicEVLScanner mTHIS = null;
    private EvlManager EVL = EvlManager.getEvlInstance();// obtain single instance of Evl Manager Class
    /**
     * ResultManager and EventManager are created in initEVL, and their ids let
     * NotificationCallback tell the two notification sources apart. CommandManager is fetched by
     * COMMAND_INIT on the command thread, then used there and by the direct reads in getProperty
     * and getEVLProperty.
     */
    private EvlResultManager ResultManager = null;
    private EvlCommandManager CommandManager = null;

    private EvlEventManager EventManager = null;

    // Internal commands
    private final int COMMAND_INIT = 0;
    /**
     * COMMAND_CONFIG carries an EvlProperty array in msg.obj, and it is the only code whose sender
     * does not wait; every other code carries no payload.
     */
    private final int COMMAND_CONFIG = 1;
    private final int COMMAND_PHASEON = 2;
    private final int COMMAND_PHASEOFF = 3;
    private final int COMMAND_AIMON = 4;
    private final int COMMAND_AIMOFF = 5;
    private final int COMMAND_GOTOLOWPOWER = 6;
    private final int COMMAND_RESUMELOWPOWER = 7;

    private boolean mForceOriginal = false;

    static {
        // Loaded once when the class is initialized. SetLowLevelResourcesToEVL and
        // NativeHwSetEnable are bound from this library, so if it cannot be loaded the class fails
        // to initialize.
        System.loadLibrary("EVLMobileStub");
    }

    /**
     * Fills the symbology map and adds this engine's entries to the shared static
     * PropertyHashMap.mPropertyHashMap. hashmap_cnt is the map size after the puts minus the size
     * before them, so keys that were already present are replaced without being counted.
     */
    public DatalogicEVLScanner(Context context) {
        Log.e(TAG, "DatalogicScanner constructor");
        mContext = context;
        // Keys are EVL symbology ids, and also subtype ids that OnEvent looks up for symbologies
        // 9904 and 9914; values are scanner barcode types. For example, a result with symbology
        // 9904 and subtype 65 reports type 8, while symbology 9962 reports 2 directly.
        mSymbologyType.put(9906, 1);
        mSymbologyType.put(9908, 6);
        mSymbologyType.put(9962, 2);
        mSymbologyType.put(9964, 3);
        mSymbologyType.put(9912, 4);
        mSymbologyType.put(9910, 5);
        mSymbologyType.put(9904, 7);
        mSymbologyType.put(1, 7);
        mSymbologyType.put(2, 31);
        mSymbologyType.put(9914, 10);
        mSymbologyType.put(65, 8);
        mSymbologyType.put(97, 50);
        mSymbologyType.put(48, 54);
        mSymbologyType.put(66, 9);
        mSymbologyType.put(98, 51);
        mSymbologyType.put(49, 55);
        mSymbologyType.put(69, 10);
        mSymbologyType.put(101, 52);
        mSymbologyType.put(52, 56);
        mSymbologyType.put(68, 11);
        mSymbologyType.put(100, 53);
        mSymbologyType.put(51, 57);
        mSymbologyType.put(9960, 12);
        mSymbologyType.put(9932, 13);
        mSymbologyType.put(9936, 14);
        mSymbologyType.put(9938, 15);
        mSymbologyType.put(9902, 16);
        mSymbologyType.put(9944, 18);
        mSymbologyType.put(9900, 17);
        mSymbologyType.put(9980, 19);
        mSymbologyType.put(9942, 21);
        mSymbologyType.put(9948, 23);
        mSymbologyType.put(9922, 24);
        mSymbologyType.put(9924, 25);
        mSymbologyType.put(9950, 26);
        mSymbologyType.put(9926, 27);
        mSymbologyType.put(9918, 28);
        mSymbologyType.put(9928, 29);
        mSymbologyType.put(9920, 30);
        mSymbologyType.put(9930, 22);
        mSymbologyType.put(5, 62);

        hashmap_cnt = PropertyHashMap.mPropertyHashMap.size();
        Log.e(TAG, "DatalogicScanner constructor: origin hashmap_cnt=" + hashmap_cnt);

        // Keys are grouped per submode: submode * 256 + 1, + 2 and + 3 hold the first value, the
        // second value and the mode of a lens group, which LensControl reads back. For submode 1
        // these are 257, 258 and 259, the entries built with 17243, 17244 and 17242, the same keys
        // setProperty routes to submode 1.
        PropertyHashMap.mPropertyHashMap.put(256, new Property(17240, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(260, new Property(17248, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(257, new Property(17243, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(258, new Property(17244, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(259, new Property(17242, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5120, new Property(17245, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4864, new Property(17550, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(512, new Property(17350, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(513, new Property(17352, 6, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(514, new Property(17353, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(515, new Property(17351, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(768, new Property(17420, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(769, new Property(17422, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(770, new Property(17423, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(771, new Property(17421, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1024, new Property(17330, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1025, new Property(17332, 6, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1026, new Property(17333, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1027, new Property(17331, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1028, new Property(17334, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1280, new Property(17440, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1281, new Property(17442, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1282, new Property(17443, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1283, new Property(17441, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1284, new Property(17446, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1536, new Property(17490, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1537, new Property(17492, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1538, new Property(17493, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1539, new Property(17491, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1792, new Property(17260, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1793, new Property(17263, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1794, new Property(17264, 50, 83, 1));
        PropertyHashMap.mPropertyHashMap.put(1795, new Property(17262, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(7936, new Property(17261, 2, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2048, new Property(17150, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2304, new Property(17156, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2560, new Property(17162, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2816, new Property(17170, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3072, new Property(17510, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3073, new Property(17512, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(3074, new Property(17513, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(3075, new Property(17511, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(3076, new Property(17514, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3077, new Property(17517, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3078, new Property(17515, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3328, new Property(17470, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3584, new Property(17474, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3840, new Property(17477, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3841, new Property(17479, 1, 74, 1));
        PropertyHashMap.mPropertyHashMap.put(3842, new Property(17480, 74, 74, 1));
        PropertyHashMap.mPropertyHashMap.put(3843, new Property(17478, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(6400, new Property(19370, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(6144, new Property(19372, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(6656, new Property(19379, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(6912, new Property(19373, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(7168, new Property(19377, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(7424, new Property(19376, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(7680, new Property(19378, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4096, new Property(19330, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4097, new Property(19332, 1, 2710, 1));
        PropertyHashMap.mPropertyHashMap.put(4098, new Property(19333, 2710, 2710, 1));
        PropertyHashMap.mPropertyHashMap.put(4099, new Property(19331, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5376, new Property(19300, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(5377, new Property(19302, 1, 366, 1));
        PropertyHashMap.mPropertyHashMap.put(5378, new Property(19303, 366, 366, 1));
        PropertyHashMap.mPropertyHashMap.put(5379, new Property(19301, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(4352, new Property(19240, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4353, new Property(19242, 1, 3116, 1));
        PropertyHashMap.mPropertyHashMap.put(4354, new Property(19243, 3116, 3116, 1));
        PropertyHashMap.mPropertyHashMap.put(4355, new Property(19241, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(4608, new Property(19320, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4609, new Property(19322, 1, 138, 1));
        PropertyHashMap.mPropertyHashMap.put(4610, new Property(19323, 138, 138, 1));
        PropertyHashMap.mPropertyHashMap.put(4611, new Property(19321, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5632, new Property(19340, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(5633, new Property(19342, 1, 7089, 1));
        PropertyHashMap.mPropertyHashMap.put(5634, new Property(19343, 7089, 7089, 1));
        PropertyHashMap.mPropertyHashMap.put(5635, new Property(19341, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(8192, new Property(19310, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(8193, new Property(19312, 1, 35, 1));
        PropertyHashMap.mPropertyHashMap.put(8194, new Property(19313, 35, 35, 1));
        PropertyHashMap.mPropertyHashMap.put(8195, new Property(19311, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5888, new Property(19200, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(5889, new Property(19202, 1, 3832, 1));
        PropertyHashMap.mPropertyHashMap.put(5890, new Property(19203, 3832, 3832, 1));
        PropertyHashMap.mPropertyHashMap.put(5891, new Property(19201, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(12545, new Property(17174, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(12546, new Property(17175, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(12548, new Property(17179, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4, new Property(19010, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(8, new Property(7011, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(9, new Property(7014, 1, 1, 0));
        // isPropertySupported lists these same 92 keys in a separate switch, so a key added above
        // must be added there too.
        hashmap_cnt = PropertyHashMap.mPropertyHashMap.size() - hashmap_cnt;
        Log.e(TAG, "DatalogicScanner constructor: hashmap_cnt=" + hashmap_cnt);
    }

    /**
     * Sleeps for t milliseconds; an interrupt ends the sleep early and is swallowed.
     */
    private void delay(int t) {
        try {
            Thread.sleep(t);
        } catch (Exception e) {//ignore
        }
    }

    /**
     * Sends PHASEON only when mStartDecode goes from false to true, and sends nothing while
     * lastEvent is 17. The send blocks while still holding csStartStop, until the command thread
     * has called PhaseOn.
     */
    private void scannerStartDecode() {
        if (DEBUG) Log.i(TAG, "scannerStartDecode");
        // 17: processing running
        if (lastEvent != 17) {
            synchronized (csStartStop) {
                if (!mStartDecode) {
                    sendMessage(COMMAND_PHASEON, null);
                }
                mStartDecode = true;
            }
        }
    }

    /**
     * Sends PHASEOFF only when mStartDecode is set, so a second stop, or a stop with no decode
     * running, sends nothing. Like a start, it waits under csStartStop for the command thread.
     */
    private void scannerStopDecode() {
        synchronized (csStartStop) {
            if (DEBUG) Log.i(TAG, "scannerStopDecode stop start");
            if (mStartDecode) {
                sendMessage(COMMAND_PHASEOFF, null);
                mStartDecode = false;
            }
        }
    }

    /**
     * Commands other than COMMAND_INIT are dropped with only a log line until initialized is true.
     * COMMAND_INIT is exempt because initEVL sends it before init sets the flag. Every other
     * accepted command blocks the caller until the command thread has handled it, while
     * COMMAND_CONFIG returns as soon as it is posted. A blocking command must never be sent from
     * the CommandManager thread itself, since that thread can only handle the message after the
     * sender returns.
     */
    private void sendMessage(int cmd, EvlProperty[] EVLp) {
        //wait handler initialized
        if (!initialized && cmd != COMMAND_INIT) {
            // The command is discarded, not queued, and the caller returns at once.
            if (DEBUG) Log.i(TAG, "init not done");
        } else {
            // Each sender waits on a latch of its own, counted down on the command thread right
            // after its command, so senders on other threads cannot replace or clear it.
            CountDownLatch latch = new CountDownLatch(1);
            // msg.obj carries the property array for COMMAND_CONFIG and null for the others.
            // Messages from all senders run on the command thread in the order they were sent.
            mHandler.obtainMessage(cmd, EVLp).sendToTarget();
            // wait until the command thread has handled every command except configuration
            if (cmd != COMMAND_CONFIG)
                try {
                    mHandler.post(latch::countDown);
                    Log.e(TAG, "latch.await()" + "\n");
                    latch.await();
                } catch (InterruptedException e) {
                    // If the wait is interrupted the caller returns early, but the command stays
                    // queued and still runs.
                    e.printStackTrace();
                }
        }
    }


    /**
     * Merges one lens property change with the stored values of the other two members of its group
     * and sends all three together. Example: submode 1, prop 17243, value 10, with stored values
     * 30 for key 258 and 3 (RANGE) for key 259, gives iVal {10, 30, 3}. The engine then receives
     * the realkeys of keys 257, 258 and 259 with 10, 30 and lens mode 0. If a needed stored value
     * or key entry is missing, nothing is sent.
     */
    void LensControl(int iSubmode, int prop, int value) {
        int[] iVal = new int[3];
        int[] key = new int[3];
        // -1 marks a slot this call did not supply, to be filled from
        // PropertyHashMap.mPropertyValueHashMap below. A prop outside the three case lists leaves
        // all three slots to be read from the map.
        iVal[0] = iVal[1] = iVal[2] = -1;
        key[0] = key[1] = key[2] = -1;
        switch (prop) {
            case 17242:
            case 17262:
            case 17331:
            case 17351:
            case 17421:
            case 17441:
            case 17478:
            case 17491:
            case 17511:
            case 19201:
            case 19241:
            case 19301:
            case 19311:
            case 19321:
            case 19331:
            case 19341:
                // mode property
                iVal[2] = value;
                break;
            case 17243:
            case 17263:
            case 17332:
            case 17352:
            case 17422:
            case 17442:
            case 17479:
            case 17492:
            case 17512:
            case 19202:
            case 19242:
            case 19302:
            case 19312:
            case 19322:
            case 19332:
            case 19342:
                // first value property
                iVal[0] = value;
                break;
            case 17244:
            case 17264:
            case 17333:
            case 17353:
            case 17423:
            case 17443:
            case 17480:
            case 17493:
            case 17513:
            case 19203:
            case 19243:
            case 19303:
            case 19313:
            case 19323:
            case 19333:
            case 19343:
                // second value property
                iVal[1] = value;
                break;
            default:
                break;
        }

        // retrieve the remaining values and the real keys
        for (int i = 0; i < 3; i++) {
            // For submode 15 this gives k = 3841, 3842 and 3843, the first value, second value and
            // mode entries of that group.
            int k = (iSubmode << 8) + 1 + i; // internal map index

            if (iVal[i] == -1) {        // only if not yet taken from the current command
                if (PropertyHashMap.mPropertyValueHashMap.containsKey(k)) {
                    iVal[i] = (Integer) PropertyHashMap.mPropertyValueHashMap.get(k);
                } else // nothing to do
                    return;
            }
            // The EVL key sent for each slot is taken from the entry's realkey rather than from
            // prop, so all three members are addressed even though only one changed.
            if (PropertyHashMap.mPropertyHashMap.containsKey(k))
                key[i] = PropertyHashMap.mPropertyHashMap.get(k).realkey;
            else // nothing to do
                return;
        }

        // These stay -1 when the mode is outside NONE to RANGE, and the three -1 values are still
        // sent.
        int lensmode = -1;
        int min_ = -1;
        int max_ = -1;
        switch (iVal[2]) {
            case NONE:
                lensmode = 2;
                min_ = iVal[0];
                max_ = iVal[1];
                break;
            case ONE_FIXED:
                lensmode = 1;
                min_ = iVal[0];
                max_ = iVal[0];
                break;
            case TWO_FIXED:
                lensmode = 1;
                // Example: TWO_FIXED with values 40 and 20 sends min 20, max 40 and lens mode 1,
                // whereas NONE keeps the values in the order given.
                min_ = (iVal[0] > iVal[1]) ? iVal[1] : iVal[0];
                max_ = (iVal[0] > iVal[1]) ? iVal[0] : iVal[1];
                break;
            case RANGE:
                lensmode = 0;
                min_ = (iVal[0] < iVal[1]) ? iVal[0] : iVal[1];
                max_ = (iVal[0] < iVal[1]) ? iVal[1] : iVal[0];
                break;
            default:
                break;
        }

        // One three-element array goes out as a single COMMAND_CONFIG, so the three are set in one
        // config session, and the single-property comparison on the command thread does not apply.
        setEVLProperty(new EvlProperty[]{
                new EvlProperty(key[0], min_),
                new EvlProperty(key[1], max_),
                new EvlProperty(key[2], lensmode)
        });
    }


    /**
     * NotificationCallback writes it on the engine's callback thread, and errorRunnable resets it
     * to 18; scannerStartDecode sends nothing while it is 17.
     */
    private int lastEvent = 18; // Needs to be initialized to know what was the state.

    /**
     * Observer callback: drains the results or events of the notifying manager.
     */
    public void NotificationCallback(int id) {
        if (DEBUG)
            Log.i(TAG, "+++++NotificationCallback: " + id);


        // Dispatch goes by the id of the manager that notified, and each branch drains its manager
        // until nothing more is waiting.
        if (id == ResultManager.GetID()) {

            try {
                // GetResult returns null once no result is waiting. Each result is handled fully,
                // including the listener call, before the next is fetched.
                EvlResult tmp = ResultManager.GetResult();
                while (tmp != null) {
                    OnEvent(RESULT, tmp);
                    tmp = ResultManager.GetResult();
                }


            } catch (EVLException e) {
                e.printStackTrace();
            }
        } else if (id == EventManager.GetID()) {

            try {
                // An event value of 0 means the queue is empty and ends the loop.
                int event = EventManager.GetEvent();
                while (event != 0) {
                    if (event == 18)
                        Log.i(TAG, "NotificationCallback: EVL_EVENT_PROCESSING_TERMINATED");
                    if (event == 17)
                        Log.i(TAG, "NotificationCallback: EVL_EVENT_PROCESSING_RUNNING");

                    if (DEBUG)
                        Log.i(TAG, "NotificationCallback: lastEvent = " + lastEvent + ", Event = " + event);
                    // lastEvent is updated before the stop and restart below, so the restart is
                    // not blocked by scannerStartDecode's check for a running event. With the
                    // trigger held, each change from 17 to 18 sends PHASEOFF and then PHASEON,
                    // which keeps decoding repeating until StopTriger or StopDecode clears triger.
                    // triger is read again under csStartStop, so a StopTriger or StopDecode during
                    // the stop is not undone by the restart.
                    int prevEvent = lastEvent;
                    lastEvent = event;

                    // auto stop. We should stop if:
                    // 1. Previously the decoding was going on
                    // 2. and now it is terminated
                    // 3. prev event was Running (to miss two Terminateds in a row)
                    if (event == 18 && prevEvent == 17) {
                        // scannerStopDecode checks mStartDecode again under csStartStop, so if
                        // another stop got there first, this call sends nothing.
                        if (mStartDecode) {
                            scannerStopDecode();
                        }
                        // Java monitors are reentrant, so scannerStartDecode can take csStartStop
                        // again while this block holds it.
                        synchronized (csStartStop) {
                            if (triger) {
                                scannerStartDecode();
                            }
                        }
                    }
                    event = EventManager.GetEvent();
                }
            } catch (EVLException e) {
                e.printStackTrace();
            }
        } else {
            // Notifications from any other id are logged and dropped.
            Log.w(TAG, "Arrived unmanaged event");
        }

        if (DEBUG)
            Log.i(TAG, "-----NotificationCallback: " + id);
    }

    /**
     * Always returns 1. For RESULT it turns the aim pattern off if it is on, decodes the label
     * bytes as Cp1252 and maps the symbology to a scanner type. It then runs the two
     * StandardFormatter passes and hands text, type and bytes to mListener on the calling thread.
     */
    public int OnEvent(int nEvent, EvlResult result) {

        if (DEBUG) Log.i(TAG, "nEvent: start" + nEvent);
        mState = nEvent;
        switch (nEvent) {
            case READY:
                if (DEBUG) Log.i(TAG, "-> Event READY");
                break;
            case RESULT:
                if (DEBUG) Log.i(TAG, "-> Event RESULT");
                if (currentPattern) {
                    // targetPattern sends a blocking AIMOFF, so delivery of this result waits
                    // until the command thread has stopped aiming.
                    targetPattern(false);
                }
                String barcodeValue = "";
                if (result != null) {
                    if (DEBUG) {
                        // This debug string uses the platform default charset, unlike the Cp1252
                        // decode used for the delivered value.
                        String debug_str = "Label " + new String(result.stringValue, 0, result.stringLength) + "\n";
                        debug_str += "symbology " + result.symbology + "\n";
                        debug_str += "ID_AIM " + result.AimID + "\n";
                        debug_str += "Len " + result.stringLength + "\n";
                        debug_str += "stringValue.length " + result.stringValue.length + "\n";
                        debug_str += "SubType " + result.subtype + "\n";
                        debug_str += "Linkage " + result.linkage + "\n";
                        debug_str += "Errors " + result.errors + "\n";
                        debug_str += "Protection " + result.protection + "\n";
                        debug_str += "Frame " + result.frameID + "\n";
                        debug_str += "Center " + result.center + "\n";
                        debug_str += "Box " + result.box + "\n";
                        Log.v(TAG, debug_str);
                    }
                    try {
                        // Only the first stringLength bytes are decoded; if Cp1252 is unavailable,
                        // barcodeValue stays empty.
                        barcodeValue = new String(result.stringValue, 0, result.stringLength, "Cp1252");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "UnsupportedEncodingException", e);
                    }
                    // Type 35 is the default. It remains for an unknown symbology and for a 9904
                    // or 9914 subtype missing from the map. The one-element arrays are shared by
                    // reference with StandardFormatter.
                    int[] nOut = {35};
                    if (mSymbologyType.containsKey(result.symbology)) {
                        switch (result.symbology) {
                            case 9904:
                            case 9914:
                                // type is given by the subtype
                                if (mSymbologyType.containsKey(result.subtype))
                                    nOut[0] = mSymbologyType.get(result.subtype);
                                break;
                            // For 9906, subtype 1 reports type 20 and any other subtype reports 1.
                            // For 9930, subtype 4 reports 32 and any other reports 22. The map
                            // entries for these two therefore only decide that the symbology is
                            // known.
                            case 9906:
                                if (DEBUG)
                                    Log.i(TAG, "result.symbology=" + result.symbology + " result.subtype=" + result.subtype);
                                if (result.subtype == 1) {
                                    nOut[0] = 20;
                                    if (DEBUG) Log.i(TAG, "This is Code32");
                                } else
                                    nOut[0] = 1;
                                break;
                            case 9930:
                                if (result.subtype == 4)
                                    nOut[0] = 32;
                                else
                                    nOut[0] = 22;
                                break;
                            default:
                                nOut[0] = mSymbologyType.get(result.symbology);

                        }
                    } else {
                        if (DEBUG)
                            Log.i(TAG, "Need to add this symbol in the middleware......");
                        // An unknown symbology is still delivered, with type 35 and with a newline
                        // and its id appended to the text.
                        barcodeValue += "\n" + "symbology " + result.symbology;
                    }

                    // For types 3 and 24 to 30, the AIM id passed to the formatter is replaced
                    // with ]X0, whatever the engine reported.
                    switch (nOut[0]) {
                        case 3:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                            result.AimID = "]X0";
                            break;
                    }

                    int[] nLen = {0};
                    String[] Aim_ID = {result.AimID};
                    // post_process gets the raw text. Its output is both encoded into the
                    // delivered bytes and passed on to process_StandardFormat, and Aim_ID[0] is
                    // read after post_process, so any value it placed there is used.
                    String str = StandardFormatter.post_process(barcodeValue, Aim_ID, nLen, nOut);
                    byte StringValue[] = null;

                    try {
                        StringValue = str.getBytes("Cp1252");
                    } catch (UnsupportedEncodingException e) {
                        Log.e(TAG, "UnsupportedEncodingException", e);
                        // On failure, the engine's buffer is delivered unchanged in place of the
                        // processed bytes.
                        StringValue = result.stringValue;

                    }
                    barcodeValue = StandardFormatter.process_StandardFormat(str, Aim_ID[0], nLen, nOut);

                    // The listener receives the process_StandardFormat text, the mapped type and
                    // the Cp1252 bytes of the post_process output.
                    mListener.onReadData(barcodeValue, nOut[0], StringValue);
                } else {
                    if (DEBUG) Log.i(TAG, "No result");
                }
                break;
            default:
                break;
        }
        if (DEBUG) Log.i(TAG, "nEvent: end" + nEvent);
        return 1;
    }


    /**
     * Sends 20 properties in one COMMAND_CONFIG without waiting. With more than one property, the
     * command thread always opens a config session and sets them, with no read-back comparison.
     */
    protected void SetConfiguration() {

        sendMessage(COMMAND_CONFIG, new EvlProperty[]{
                new EvlProperty(7011, 1),
                new EvlProperty(7014, 1),
                new EvlProperty(17240, 1),
                new EvlProperty(17246, 1),
                new EvlProperty(17260, 1),
                new EvlProperty(17156, 1),
                new EvlProperty(17150, 1),
                new EvlProperty(17162, 1),
                new EvlProperty(17170, 1),
                new EvlProperty(19240, 1),
                new EvlProperty(19340, 1),
                new EvlProperty(17261, 1),
                new EvlProperty(17249, 1),
                new EvlProperty(17424, 0),
                new EvlProperty(17174, 1),
                new EvlProperty(17175, 1),
                new EvlProperty(19041, 0),
                new EvlProperty(19375, 1),
                new EvlProperty(17335, 1),
                new EvlProperty(22014, 0),
        });

    }

    /**
     * Common scanner interface implementation
     */
    @Override
    public int StartDecode() {
        // With triger left unset, a single cycle runs: the 17 to 18 handling in
        // NotificationCallback stops it and does not restart it.
        if (DEBUG) Log.i(TAG, "StartDecode");
        //Send Start Message
        scannerStartDecode();
        return 0;
    }

    @Override
    public int StartTriger() {
        if (DEBUG) Log.i(TAG, "StartTriger");
        // triger is set before the start so that, when the engine ends a cycle,
        // NotificationCallback starts the next one.
        triger = true;
        scannerStartDecode();
        return 0;
    }

    @Override
    public int StopDecode() {
        if (DEBUG) Log.i(TAG, "StopDecode");
        // Clearing triger before the stop keeps the callback thread from restarting decoding once
        // the PHASEOFF below has been sent.
        triger = false;
        scannerStopDecode();
        return 0;
    }

    /**
     * Behaves the same as StopDecode.
     */
    @Override
    public int StopTriger() {
        if (DEBUG) Log.i(TAG, "StopTriger");
        triger = false;
        scannerStopDecode();
        return 0;
    }

    /**
     * Guarded by csPower; firstcloseRunnable powers the engine down only while this is false.
     */
    private boolean isOpened = false;

    /**
     * Stops decoding, then, only if powered, puts the engine in low power and waits 50 ms before
     * disabling the hardware; open reverses this order. isOpened is cleared even when the engine
     * was already powered down. Returns 0.
     */
    @Override
    public int close() {
        scannerStopDecode();
        synchronized (csPower) {
            if (power) {
                sendMessage(COMMAND_GOTOLOWPOWER, null);
                delay(50);
                NativeHwSetEnable(0);
                power = false;
            }
            isOpened = false;
        }
        return 0;
    }

    /**
     * Tears the engine down and drops the callback handler, so init must run again before the
     * scanner is used.
     */
    @Override
    public int deinit() {
        deinitEVL();
        mCallback_Handler = null;

        return 0;
    }

    public void deinitEVL() {
        if (DEBUG) Log.i(TAG, "deinit");

        // Cleared first, so the PHASEOFF that scannerStopDecode sends next is dropped by
        // sendMessage, and only mStartDecode is cleared before EVLDestroy.
        initialized = false;

        scannerStopDecode();

        //release library
        try {
            int res = EVL.EVLDestroy();
            Log.e(TAG, "EVL_Destroy: " + res + "\n");
        } catch (EVLException e) {
            Log.e(TAG, "Catched exception " + e.getMessage());
            e.printStackTrace();
        }

        // quit discards messages still waiting in the command queue. mHandler is then nulled so
        // that the next initEVL builds a fresh thread and handler.
        if (mThread != null)
            mThread.quit();


        mHandler = null;

    }

    @Override
    public void force_original(boolean enable) {
        this.mForceOriginal = enable;
    }

    /**
     * Reads one property directly on the caller's thread, not through the command queue, and
     * returns its text form or an error marker string. COMMAND_INIT uses it on the command thread.
     */
    public String getEVLProperty(EvlProperty EVLp) {
        String Ret;
        try {
            CommandManager.GetProperty(EVLp);
            Ret = EVLp.toString();

        } catch (EVLException e) {
            e.printStackTrace();
            Ret = "##getEVLProperty Error##";
        }

        return Ret;
    }

    /**
     * Reads the property synchronously on the caller's thread and returns its int value, or -1
     * when the read throws.
     */
    @Override
    public int getProperty(int key) {
        EvlProperty EVLp = new EvlProperty(key);

        if (null != EVLp) {
            try {
                CommandManager.GetProperty(EVLp);
                Log.i(TAG, "GetValue prop=" + EVLp.GetId() + " val=" + EVLp.toString());
            } catch (EVLException e) {
                e.printStackTrace();
                return -1;
            }
        }

        return EVLp.GetIntVal();

    }

    /**
     * Returns -1 for any key without touching the engine.
     */
    @Override
    public int getproperty_directly(int keyIndex) {
        return -1;
    }

    // Initialise a native scanner device
    @Override
    public int init() {
        // Order matters here: mTHIS before initEVL, then the callback handler and errorRunnable
        // before SetConfiguration, whose failure posts errorRunnable. initialized is set only
        // after initEVL, and the first-run check comes last. Returns 0 even if initEVL failed.
        mTHIS = this;
        initEVL();

        mCallback_Handler = new Handler();

        errorRunnable = new Runnable() {
            @Override
            public void run() {
                // Rebuilds EVL after a failed command, then restores the flags a fresh instance
                // starts with: powered, initialized if the command thread was built, not running
                // and not decoding.
                deinitEVL();
                // The 100 ms pause separates EVLDestroy from the new EVLCreate.
                delay(100);
                if (DEBUG) Log.i(TAG, "errorRunnable.......  reinit");
                initEVL();
                power = true;
                initialized = mHandler != null;
                lastEvent = 18;
                mStartDecode = false;
            }

        };

        // Powers the engine down only if open has not been called and this is still the first
        // init. Either way it clears firstinit, which also ends setProperty's counting, so a later
        // run does nothing.
        firstcloseRunnable = new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "firstcloseRunnable....");
                synchronized (csPower) {
                    if (!isOpened && firstinit) {
                        if (power) {
                            sendMessage(COMMAND_GOTOLOWPOWER, null);
                            delay(50);
                            NativeHwSetEnable(0);
                            power = false;
                        }
                    }
                    firstinit = false;
                }
            }

        };

        // initialized is set only after initEVL, so SetConfiguration is the first command after
        // COMMAND_INIT that sendMessage accepts. If initEVL failed before it built the command
        // thread, initialized stays false and sendMessage drops every command.
        power = true;
        initialized = mHandler != null;
        Log.i(TAG, "init done");
        SetConfiguration();

        SharedPreferences sp = mContext.getSharedPreferences("com.talrezo.scannerserver.DatalogicEVLScanner", Context.MODE_PRIVATE);
        if (sp.getBoolean("firstrun", true)) {
            // The flag is stored with commit, which writes synchronously, before the post, so only
            // the first init with fresh app data posts firstcloseRunnable from here.
            sp.edit().putBoolean("firstrun", false).commit();
            mCallback_Handler.postDelayed(firstcloseRunnable, 100);
        }
        return 0;
    }

    /**
     * Hands the context to the native side; initEVL calls it before EVLCreate.
     */
    private native int SetLowLevelResourcesToEVL(Context context);

    /**
     * Called with 1 in open, and with 0 in close and firstcloseRunnable.
     */
    private native int NativeHwSetEnable(int enable);

    private Runnable mRunnable;
    private Runnable errorRunnable;
    private Runnable firstcloseRunnable;
    /**
     * True from construction until firstcloseRunnable first runs; setProperty counts calls only
     * while it is true.
     */
    private boolean firstinit = true;
    private int initProperty_cnt = 0;
    /**
     * Handler on the CommandManager thread; null before initEVL builds it and after deinitEVL.
     */
    private Handler mHandler;
    private HandlerThread mThread;

    /**
     * Creates the engine with this object as observer, then the result manager, the event manager,
     * the command thread and its handler. Finally it sends COMMAND_INIT and waits for it. An
     * EVLException at any of these steps is logged and the engine destroyed; mHandler then stays
     * null, and init leaves initialized false. An Error is only logged.
     */
    void initEVL() {
        try {
            int res = SetLowLevelResourcesToEVL(mContext);
            Log.d(TAG, "SetLowLevelResourcesToEVL returned: " + res);

            res = EVL.EVLCreate(mTHIS);
            Log.d(TAG, "EVLCreate returned: " + res);

            ResultManager = EVL.CreateResultManager(new EvlResultRegistrationParams());
            Log.d(TAG, "ResultManager id is " + ResultManager.GetID());

            EvlEventRegistrationParams EveRegPar = new EvlEventRegistrationParams();
            EveRegPar.eventType = 96;
            EventManager = EVL.CreateEventManager(EveRegPar);
            Log.d(TAG, "EventManager id is " + EventManager.GetID());

            // create background thread for commands processing
            mThread = new HandlerThread("CommandManager");
            mThread.start();

            // Commands sent through sendMessage all run on this one looper thread in the order
            // sent, so they never run concurrently with each other.
            mHandler = new Handler(mThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.e(TAG, "msg.what: " + msg.what + "\n");
                    switch (msg.what) {
                        case COMMAND_INIT:
                            try {
                                // CommandManager is obtained here rather than in initEVL, so it is
                                // null until this message has run. The version reads reuse one
                                // EvlProperty with a new id each time, and their failures are only
                                // logged.
                                CommandManager = EVL.GetCommandManager();

                                EvlProperty EVLp = new EvlProperty(0);

                                EVLp.SetId(7019);
                                Log.e(TAG, "GetFwVersion " + getEVLProperty(EVLp) + "\n");

                                EVLp.SetId(7018);
                                Log.e(TAG, "GetModelName " + getEVLProperty(EVLp) + "\n");

                                EVLp.SetId(7020);
                                Log.e(TAG, "GetModelNameID " + getEVLProperty(EVLp) + "\n");

                                EVLp.SetId(17011);
                                Log.e(TAG, "Decoder.Version " + getEVLProperty(EVLp) + "\n");

                                // get single property
                                EVLp.SetId(152);
                                CommandManager.GetProperty(EVLp);
                                Log.i(TAG, "EVL Version: " + EVLp.toString() + "\n");

                            } catch (EVLException e) {
                                e.printStackTrace();
                            }
                            break;
                        case COMMAND_CONFIG:
                            // msg.obj must be a non-empty EvlProperty array, because its first
                            // element is read below.
                            EvlProperty[] EVLp = (EvlProperty[]) msg.obj;

                            boolean bSendSetting = true;

                            // A single property (other than the beeper ones) is not sent again
                            // when the device already holds the same value.
                            if (EVLp[0].GetId() != 7014 &&
                                    EVLp[0].GetId() != 7011 && EVLp.length == 1) {
                                EvlProperty wasProp = new EvlProperty(EVLp[0].GetId());
                                try {
                                    CommandManager.GetProperty(wasProp);
                                    // Compared only once read, so a failed read sends the setting.
                                    if (wasProp.GetIntVal() == EVLp[0].GetIntVal())
                                        bSendSetting = false;
                                } catch (EVLException e1) {
                                    e1.printStackTrace();
                                }
                            }

                            if (bSendSetting) {
                                // CloseConfig sits in finally, so the session is closed even when
                                // SetProperties fails; a failure in either step posts
                                // errorRunnable.
                                try {
                                    // properties are set inside an open/close config session
                                    CommandManager.OpenConfig();

                                    CommandManager.SetProperties(EVLp);
                                } catch (EVLException e1) {
                                    e1.printStackTrace();
                                    for (int i = 0; i < EVLp.length; i++) {
                                        Log.i(TAG, "Set fail prop=" + EVLp[i].GetId() + " val=" + EVLp[i].toString() + "\n");
                                    }
                                    // The rebuild runs 100 ms later on the thread that called
                                    // init, after this handler has returned.
                                    mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                                } finally {
                                    try {
                                        CommandManager.CloseConfig();
                                    } catch (EVLException e1) {
                                        e1.printStackTrace();
                                        mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                                    }
                                }
                            }
                            break;

                        case COMMAND_PHASEON:

                            try {
                                // Return codes from these engine calls are only logged; an
                                // EVLException is what triggers a rebuild.
                                int res1 = CommandManager.PhaseOn();
                                Log.e(TAG, "COMMAND_PHASEON: " + res1 + "\n");
                            } catch (EVLException e1) {
                                e1.printStackTrace();
                                mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                            }
                            break;

                        case COMMAND_PHASEOFF:
                            try {
                                int res2 = CommandManager.PhaseOff();
                                Log.e(TAG, "COMMAND_PHASEOFF: " + res2 + "\n");
                            } catch (EVLException e1) {
                                e1.printStackTrace();
                                mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                            }
                            break;

                        case COMMAND_AIMON:
                            try {
                                int res3 = CommandManager.AimStart();
                                Log.e(TAG, "COMMAND_AIMON: " + res3 + "\n");
                            } catch (EVLException e1) {
                                e1.printStackTrace();
                                mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                            }
                            break;
                        case COMMAND_AIMOFF:
                            try {
                                int res4 = CommandManager.AimStop();
                                Log.e(TAG, "COMMAND_AIMOFF: " + res4 + "\n");
                            } catch (EVLException e1) {
                                e1.printStackTrace();
                                mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                            }
                            break;
                        case COMMAND_GOTOLOWPOWER:
                            try {
                                int res5 = CommandManager.GoLowPower();
                                Log.e(TAG, "COMMAND_GOTOLOWPOWER: " + res5 + "\n");


                            } catch (EVLException e1) {
                                e1.printStackTrace();
                                mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                            }
                            break;
                        case COMMAND_RESUMELOWPOWER:
                            try {
                                int res6 = CommandManager.ResumeFromLowPower();
                                Log.e(TAG, "COMMAND_RESUMELOWPOWER: " + res6 + "\n");
                            } catch (EVLException e1) {
                                e1.printStackTrace();
                                mCallback_Handler.postDelayed(errorRunnable, 100);// Reinit
                            }
                            break;
                        default:
                            break;
                    }

                }
            };

            sendMessage(COMMAND_INIT, null);
        } catch (EVLException e) {
            Log.e(TAG, "Catched EVL exception " + e.getMessage());
            e.printStackTrace();

            // clean up anyway
            try {
                EVL.EVLDestroy();
            } catch (EVLException e1) {
                // ignore
            }
        } catch (Error e1) {
            Log.e(TAG, "Catched system exception " + e1.getMessage());
            e1.printStackTrace();
        }
    }

    /**
     * Returns true for exactly the 92 keys the constructor adds to
     * PropertyHashMap.mPropertyHashMap, and false for any other.
     */
    @Override
    public boolean isPropertySupported(int prop) {
        boolean result = false;
        switch (prop) {
            case 4:
            case 8:
            case 9:
            case 256:
            case 257:
            case 258:
            case 259:
            case 260:
            case 512:
            case 513:
            case 514:
            case 515:
            case 768:
            case 769:
            case 770:
            case 771:
            case 1024:
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1280:
            case 1281:
            case 1282:
            case 1283:
            case 1284:
            case 1536:
            case 1537:
            case 1538:
            case 1539:
            case 1792:
            case 1793:
            case 1794:
            case 1795:
            case 2048:
            case 2304:
            case 2560:
            case 2816:
            case 3072:
            case 3073:
            case 3074:
            case 3075:
            case 3076:
            case 3077:
            case 3078:
            case 3328:
            case 3584:
            case 3840:
            case 3841:
            case 3842:
            case 3843:
            case 4096:
            case 4097:
            case 4098:
            case 4099:
            case 4352:
            case 4353:
            case 4354:
            case 4355:
            case 4608:
            case 4609:
            case 4610:
            case 4611:
            case 4864:
            case 5120:
            case 5376:
            case 5377:
            case 5378:
            case 5379:
            case 5632:
            case 5633:
            case 5634:
            case 5635:
            case 5888:
            case 5889:
            case 5890:
            case 5891:
            case 6144:
            case 6400:
            case 6656:
            case 6912:
            case 7168:
            case 7424:
            case 7680:
            case 7936:
            case 8192:
            case 8193:
            case 8194:
            case 8195:
            case 12545:
            case 12546:
            case 12548:
                result = true;
                break;
            default:
                break;
        }
        return result;
    }


    /**
     * Both values persist between calls, so each update is combined with the last value seen for
     * the other; they start at 0 and 1.
     */
    int mMSI_ENABLE_CHECK = 0;
    int mMSI_CHECK_11 = 1;

    // combines the two MSI check digit settings into the value of property 17514
    int msicheck(int key, int value) {
        // Example: enable 1 with 17517 at 1 gives 2, and with 17517 at 0 gives 3. Enable 0 gives 1
        // whatever 17517 holds.
        int ret = 1;

        if (key == 17514) mMSI_ENABLE_CHECK = value;
        else if (key == 17517) mMSI_CHECK_11 = value;

        if (mMSI_ENABLE_CHECK != 0) ret = (mMSI_CHECK_11 == 1) ? 2 : 3;
        return ret;
    }



    /**
     * Clears triger and powers back up if close or firstcloseRunnable powered down. It then
     * resends the stored values of keys 9 and 8 as properties 7014 and 7011. Returns 0.
     */
    @Override
    public int open() {
        triger = false;
        synchronized (csPower) {
            isOpened = true;
            if (!power) {
                // The hardware is enabled and given 10 ms before the blocking resume command.
                NativeHwSetEnable(1);
                delay(10);
                sendMessage(COMMAND_RESUMELOWPOWER, null);
                power = true;
            }
        }

        // These single-property configs are exempt from the read-back comparison, so they are
        // always sent, and they are queued without waiting.
        if (PropertyHashMap.mPropertyValueHashMap.containsKey(9))
            setEVLProperty(new EvlProperty[]{new EvlProperty(7014, (Integer) PropertyHashMap.mPropertyValueHashMap.get(9))});

        if (PropertyHashMap.mPropertyValueHashMap.containsKey(8))
            setEVLProperty(new EvlProperty[]{new EvlProperty(7011, (Integer) PropertyHashMap.mPropertyValueHashMap.get(8))});
        return 0;
    }

    @Override
    public int setDefaultParameters_directly() {
        return -1;
    }

    /**
     * Logs each property and queues them all as one COMMAND_CONFIG without waiting, so the caller
     * returns before the engine is updated. Commands sent later still run after it, because they
     * share the queue.
     */
    public void setEVLProperty(EvlProperty[] EVLp) {

        for (int i = 0; i < EVLp.length; i++) {
            Log.i(TAG, "Set prop=" + EVLp[i].GetId() + " val=" + EVLp[i].toString() + "\n");
        }

        sendMessage(COMMAND_CONFIG, EVLp);
    }

    /**
     * prop is an EVL key. Calls made during first init count toward the first-run power down. Lens
     * group members go to LensControl, a few keys get their value translated, and any other key is
     * sent alone as one COMMAND_CONFIG. Always returns 0.
     */
    @Override
    public int setProperty(int prop, int val) {

        if (firstinit) {
            initProperty_cnt++;
            Log.i(TAG, "initProperty_cnt=" + initProperty_cnt + " hashmap_cnt=" + hashmap_cnt);
            // The test is equality, so the post happens once, when the count reaches hashmap_cnt;
            // with all 92 constructor keys newly added, that is the 92nd call.
            if (hashmap_cnt == initProperty_cnt) {
                Log.i(TAG, "initProperty_cnt=" + initProperty_cnt + " hashmap_cnt=" + hashmap_cnt);
                mCallback_Handler.postDelayed(firstcloseRunnable, 100);
            }
        }

        int submode = -1;

        // lens properties are combined with their group by LensControl
        boolean bLens = false;

        switch (prop) {
            case 17242:
            case 17243:
            case 17244:
                submode = 1;
                bLens = true;
                break;
            case 17261:
                // Example: 1 stays 1, and any other value, such as 0, becomes 2.
                val = (val == 1) ? 1 : 2;
                break;
            case 17262:
            case 17263:
            case 17264:
                submode = 7;
                bLens = true;
                break;
            case 17331:
            case 17332:
            case 17333:
                submode = 4;
                bLens = true;
                break;
            case 17351:
            case 17352:
            case 17353:
                submode = 2;
                bLens = true;
                break;
            case 17421:
            case 17422:
            case 17423:
                submode = 3;
                bLens = true;
                break;
            case 17441:
            case 17442:
            case 17443:
                submode = 5;
                bLens = true;
                break;
            case 17470: {
                // 17470 and 17477 each send their value to a second key here. Since bLens stays
                // false, they are then also sent under their own key, as a second, separate
                // config.
                EvlProperty[] EVLp = {new EvlProperty(17473)};
                EVLp[0].SetIntVal(val);
                setEVLProperty(EVLp);
                break;
            }
            case 17477: {
                EvlProperty[] EVLp = {new EvlProperty(17483)};
                EVLp[0].SetIntVal(val);
                setEVLProperty(EVLp);
                break;
            }
            case 17478:
            case 17479:
            case 17480:
                submode = 15;
                bLens = true;
                break;
            case 17491:
            case 17492:
            case 17493:
                submode = 6;
                bLens = true;
                break;
            case 17511:
            case 17512:
            case 17513:
                submode = 12;
                bLens = true;
                break;
            case 17514:
            case 17517:
                // Both MSI keys end up as one write to 17514 with the combined value. For example,
                // 17517 = 0 while the enable is 1 sends 17514 = 3.
                val = msicheck(prop, val);// msi check digit combined
                prop = 17514;
                break;
            case 19201:
            case 19202:
            case 19203:
                submode = 23;
                bLens = true;
                break;
            case 19241:
            case 19242:
            case 19243:
                submode = 17;
                bLens = true;
                break;
            case 19301:
            case 19302:
            case 19303:
                submode = 21;
                bLens = true;
                break;
            case 19311:
            case 19312:
            case 19313:
                submode = 32;
                bLens = true;
                break;
            case 19320:
                // Example: 1 becomes 127, and anything else becomes 0.
                val = (val == 1) ? 127 : 0;
                break;
            case 19321:
            case 19322:
            case 19323:
                submode = 18;
                bLens = true;
                break;
            case 19331:
            case 19332:
            case 19333:
                submode = 16;
                bLens = true;
                break;
            case 19341:
            case 19342:
            case 19343:
                submode = 22;
                bLens = true;
                break;
            case 19372:
                break;
            default:
                break;
        }

        if (bLens) {
            // The submode selects the group's entries in the property maps, and prop picks which
            // of the three slots takes val.
            LensControl(submode, prop, val);
        } else {
            EvlProperty[] EVLp = {new EvlProperty(0)};
            EVLp[0].SetId(prop);
            EVLp[0].SetIntVal(val);
            setEVLProperty(EVLp);
            Log.i(TAG, "Set prop=" + prop + " val=" + val);
        }

        return 0;
    }

    @Override
    public int setproperty_directly(int prop, int val) {
        return -1;
    }

    /**
     * Holds csStartStop across the blocking AIMON or AIMOFF, so it waits for the command thread
     * and cannot interleave with a start or stop. The command is sent even when the pattern is
     * already in the requested state.
     */
    @Override
    public void targetPattern(boolean enable) {
        synchronized (csStartStop) {
            if (DEBUG)
                Log.i(TAG, "targetPattern  currentPattern= " + currentPattern + " enable = " + enable);
            if (enable) {
                sendMessage(COMMAND_AIMON, null);
            } else {
                sendMessage(COMMAND_AIMOFF, null);
            }
            currentPattern = enable;
        }
    }
}
