/*
 * Adapts a DnDecoder to the service's Scanner interface and turns decoder events into labels for
 * the listener. The constructor fills a symbology-to-code-type table and writes
 * service-key-to-decoder-id entries into the shared PropertyHashMap. Calls are expected in the
 * order init (creates and opens the decoder once, applies defaults, leaves hardware disabled),
 * then open (enables hardware and reapplies stored values), then start/stop calls, close, and
 * deinit (releases the decoder). Start, stop and aiming-pattern changes are serialized on the
 * static lock csStartStop. OnEvent restarts decoding while the trigger is held and formats each
 * result through StandardFormatter before calling mListener.onReadData.
 */
package com.talrezo.scannerserver;

import android.content.Context;
import android.util.Log;

import com.datalogic.iptech.decoder.DnDecoder;
import com.datalogic.iptech.decoder.DnIObserver;
import com.datalogic.iptech.decoder.DnProperty;
import com.datalogic.iptech.decoder.DnResult;

import java.util.HashMap;

/**
 * Implements DnIObserver so that the decoder can call OnEvent; init registers this instance by
 * passing it to DnDecoder.init.
 */
public class DatalogicScanner extends Scanner implements DnIObserver {
	private String TAG = "DatalogicScanner-java";
	boolean DEBUG = true;

    private DnDecoder scanner;
    /**
     * Set by StartTriger and cleared by StopTriger, StopDecode and open. OnEvent reads it on READY
     * to decide whether to restart decoding, and volatile makes a write from one thread visible to
     * a reader on another.
     */
    private volatile boolean triger = false;
    /**
     * Static, so it is shared by every instance. It is written only under csStartStop and is read
     * only in the log line of scannerStopDecode.
     */
    private static boolean mStartDecode = false;
    /**
     * Makes a repeated init reuse the existing decoder instead of building a new one. deinit and a
     * failed DnDecoder.init leave it false, so the next init starts from scratch.
     */
    private boolean initialized = false;
    /**
     * Maps decoder symbology ids, and for symbologies 9904 and 9914 the result's subType, to the
     * code-type number that OnEvent passes to StandardFormatter and the listener.
     */
    HashMap<Integer, Integer> mSymbologyType = new HashMap<Integer, Integer>();
    private Context mContext = null;
    /**
     * Values of the third (mode) key that LensControl reads. Each one selects how the low value,
     * the high value and the decoder mode are derived.
     */
    static final int NONE = 0, ONE_FIXED = 1, TWO_FIXED = 2, RANGE = 3;
    /**
     * Holds the event number of the latest OnEvent call and is used only in logging.
     */
    private int mState  = 1;
    /**
     * True after targetPattern(true). When a RESULT event arrives with this set, OnEvent turns the
     * pattern off and stops decoding before it delivers the label.
     */
    boolean currentPattern = false;
    /**
     * The last values given for 20254 and 20256. msicheck folds them into the single value written
     * to 20254, and they start as 0 and 1, so the first combined value is 1.
     */
    int mMSI_ENABLE_CHECK = 0;
    int mMSI_CHECK_11     = 1;
    private boolean mForceOriginal = false;
    /**
     * Static lock shared by all instances. It keeps startDecode, stopDecode and the aiming-pattern
     * write from interleaving, and OnEvent holds it while rechecking triger.
     */
    private static final Object csStartStop = new Object();
    
    /**
     * Both tables are filled on every construction. mPropertyHashMap is static, so a second
     * instance rewrites the same keys with the same values.
     */
    public DatalogicScanner(Context context) {
    	Log.e(TAG, "DatalogicScanner constructor");
        mSymbologyType.put(9906, 	1);
        mSymbologyType.put(9962, 	2);
        mSymbologyType.put(9964, 	3);
        mSymbologyType.put(9912, 	4);
        mSymbologyType.put(9910, 	5);
        mSymbologyType.put(9904, 	7);
        mSymbologyType.put(0, 		7);
        mSymbologyType.put(1, 		31);
        mSymbologyType.put(9908, 	6);
        mSymbologyType.put(9914, 	10);

        // The character-code keys, and the keys 0 and 1 above, match the subType lookup that
        // OnEvent does for symbologies 9904 and 9914. For example, 9904 with subType 'a' gives
        // code type 50.
        mSymbologyType.put((int)'A', 	8);
        mSymbologyType.put((int)'a', 	50);
        mSymbologyType.put((int)'0', 	54);
        mSymbologyType.put((int)'B', 	9);
        mSymbologyType.put((int)'b', 	51);
        mSymbologyType.put((int)'1', 	55);
        mSymbologyType.put((int)'E', 	10);
        mSymbologyType.put((int)'e', 	52);
        mSymbologyType.put((int)'4', 	56);
        mSymbologyType.put((int)'D', 	11);
        mSymbologyType.put((int)'d', 	53);
        mSymbologyType.put((int)'3', 	57);
        mSymbologyType.put(9960, 	12);
        mSymbologyType.put(9932, 	13);
        mSymbologyType.put(9936, 	14);
        mSymbologyType.put(9938, 	15);
        mSymbologyType.put(9902, 	16);
        mSymbologyType.put(9944, 	18);
        mSymbologyType.put(9900, 	17);
       
        mSymbologyType.put(9980, 	19);
        mSymbologyType.put(9984, 	20);
        mSymbologyType.put(9942, 	21);
        mSymbologyType.put(9930, 	22);
        mSymbologyType.put(9948, 	23);
        mSymbologyType.put(9922, 	24);
        mSymbologyType.put(9924, 	25);
        mSymbologyType.put(9950, 	26);
        mSymbologyType.put(9926, 	27);
        mSymbologyType.put(9918, 	28);
        mSymbologyType.put(9928, 	29);
        mSymbologyType.put(9920, 	30);
        mSymbologyType.put(9958, 	32);

        // service property key -> decoder property
        PropertyHashMap.mPropertyHashMap.put(256, new Property(20060, 1, 1, 0));
        // Keys come in groups of 256 per lens type: offsets 1, 2 and 3 are the keys LensControl
        // reads. For example, lens type 1 uses 257, 258 and 259, which map here to 20063, 20064
        // and 20062, the ids that setProperty routes to LensControl for that type.
        PropertyHashMap.mPropertyHashMap.put(260, new Property(20068, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(257, new Property(20063, 2, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(258, new Property(20064, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(259, new Property(20062, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5120, new Property(20065, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4864, new Property(20381, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(512, new Property(20130, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(513, new Property(20132, 6, 66, 2));
        PropertyHashMap.mPropertyHashMap.put(514, new Property(20133, 50, 66, 2));
        PropertyHashMap.mPropertyHashMap.put(515, new Property(20131, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(768, new Property(20440, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(769, new Property(20446, 4, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(770, new Property(20447, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(771, new Property(20445, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1024, new Property(20110, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1025, new Property(20112, 6, 66, 2));
        PropertyHashMap.mPropertyHashMap.put(1026, new Property(20113, 50, 66, 2));
        PropertyHashMap.mPropertyHashMap.put(1027, new Property(20111, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1028, new Property(20114, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1280, new Property(20170, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1281, new Property(20172, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1282, new Property(20173, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1283, new Property(20171, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1284, new Property(20176, 0, 2, 0));
        PropertyHashMap.mPropertyHashMap.put(1536, new Property(20235, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1537, new Property(20237, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1538, new Property(20238, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(1539, new Property(20236, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(1792, new Property(20080, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(1793, new Property(20083, 1, 80, 1));
        PropertyHashMap.mPropertyHashMap.put(1794, new Property(20084, 80, 80, 1));
        PropertyHashMap.mPropertyHashMap.put(1795, new Property(20082, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(7936, new Property(20081, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2048, new Property(20000, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2304, new Property(20010, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2560, new Property(20020, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(2816, new Property(20030, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3072, new Property(20250, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3073, new Property(20252, 1, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(3074, new Property(20253, 50, 66, 1));
        PropertyHashMap.mPropertyHashMap.put(3075, new Property(20251, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(3076, new Property(20254, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3077, new Property(20256, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3328, new Property(20200, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3584, new Property(20220, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3840, new Property(20210, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(3841, new Property(20213, 1, 74, 1));
        PropertyHashMap.mPropertyHashMap.put(3842, new Property(20214, 74, 74, 1));
        PropertyHashMap.mPropertyHashMap.put(3843, new Property(20212, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(6400, new Property(20470, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(6144, new Property(20472, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(6656, new Property(20484, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(6912, new Property(20473, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(7168, new Property(20477, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(7424, new Property(20476, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(7680, new Property(20478, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4096, new Property(20361, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4097, new Property(20364, 1, 2710, 1));
        PropertyHashMap.mPropertyHashMap.put(4098, new Property(20365, 2710, 2710, 1));
        PropertyHashMap.mPropertyHashMap.put(4099, new Property(20363, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5376, new Property(20331, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(5377, new Property(20334, 1, 366, 1));
        PropertyHashMap.mPropertyHashMap.put(5378, new Property(20335, 366, 366, 1));
        PropertyHashMap.mPropertyHashMap.put(5379, new Property(20333, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(4352, new Property(20312, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4353, new Property(20315, 1, 3116, 1));
        PropertyHashMap.mPropertyHashMap.put(4354, new Property(20316, 3116, 3116, 1));
        PropertyHashMap.mPropertyHashMap.put(4355, new Property(20314, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(4608, new Property(20351, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(4609, new Property(20354, 1, 145, 1));
        PropertyHashMap.mPropertyHashMap.put(4610, new Property(20355, 145, 145, 1));
        PropertyHashMap.mPropertyHashMap.put(4611, new Property(20353, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5632, new Property(20371, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(5633, new Property(20374, 1, 7089, 1));
        PropertyHashMap.mPropertyHashMap.put(5634, new Property(20375, 7089, 7089, 1));
        PropertyHashMap.mPropertyHashMap.put(5635, new Property(20373, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(8192, new Property(20341, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(8193, new Property(20344, 1, 35, 1));
        PropertyHashMap.mPropertyHashMap.put(8194, new Property(20345, 35, 35, 1));
        PropertyHashMap.mPropertyHashMap.put(8195, new Property(20343, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(5888, new Property(20290, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(5889, new Property(20294, 1, 3832, 1));
        PropertyHashMap.mPropertyHashMap.put(5890, new Property(20295, 3832, 3832, 1));
        PropertyHashMap.mPropertyHashMap.put(5891, new Property(20293, 3, 3, 0));
        PropertyHashMap.mPropertyHashMap.put(12545, new Property(20040, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(12546, new Property(20041, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(12548, new Property(20045, 0, 1, 0));
        // Service keys 8 and 9 map to decoder ids 15011 and 15014, the two ids that init sets to 1
        // and that open overwrites with the stored values.
        PropertyHashMap.mPropertyHashMap.put(4, new Property(7068, 0, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(8, new Property(15011, 1, 1, 0));
        PropertyHashMap.mPropertyHashMap.put(9, new Property(15014, 1, 1, 0));
    }

    
    /**
     * Any exception from the sleep is swallowed. An interrupt ends the pause early, and the
     * thread's interrupt status stays cleared.
     */
    private void delay(int Time) {
        try {
            Thread.sleep(Time);
        } catch(Exception e) {
        }
    }
    
    /**
     * Sets the flag and starts the decoder under csStartStop, so this cannot interleave with a
     * stop or a pattern change. With no decoder, only the flag changes.
     */
    private void scannerStartDecode() {
    	if (DEBUG) 
    		Log.i(TAG, "scannerStartDecode");
    	
    	synchronized (csStartStop) {
	        mStartDecode = true;
	        if(scanner != null)
	            scanner.startDecode();
		}
        
    }

    /**
     * The 50 ms pause runs after the lock is released, so other threads can take csStartStop
     * during it. Every caller pays it: close, deinit, StopDecode, StopTriger, and OnEvent on both
     * READY restarts and results while the pattern is on.
     */
    private void  scannerStopDecode() {
    	if (DEBUG)
    		Log.i(TAG, "scannerStopDecode mStartDecode = " + mStartDecode + " mState = " + mState);
        
    	synchronized (csStartStop) {
	        if (scanner != null) {
	            scanner.stopDecode();
	        }
	        
	        mStartDecode = false;
    	}
        delay(50);
    }
    
    /**
     * Stops decoding, then closes and deinitializes the decoder in that order. Nulling scanner and
     * clearing initialized means the next init builds a fresh DnDecoder. It always returns 0.
     */
    @Override
    public int deinit() {
    	if (DEBUG)
    		Log.i(TAG, "deinit");
        scannerStopDecode();
        if(scanner != null) {
            scanner.close();
        }
        if(scanner != null) {
            scanner.deinit();
        }
        scanner = null;
        
        initialized = false;

        return 0;
    }

    /**
     * Returns -1 only when DnDecoder.init does not return 1; scanner is then null and initialized
     * stays false, so a later call retries. When already initialized, it skips creation but still
     * opens, reconfigures and disables the hardware again. Hardware is left disabled, so open must
     * follow before scanning.
     */
    @Override
    public int init() {
        int ret = 0;
        int res;
        if(!initialized){
            scanner = new DnDecoder();
            res = scanner.init(this, null);
            
            if(res != 1) {
            	Log.i(TAG, "init fails");
                scanner = null;
                ret = -1;
                return ret;
            } else {
            	Log.i(TAG, "init success");
            }
           
            if(res == 1){
                Log.i(TAG, "open success");
            } else {
            	Log.i(TAG, "open fails");
            }
           
            initialized = true;
        }
        // open and SetConfiguration run on every init call, including repeated ones on an
        // already-initialized decoder.
        scanner.open();
       
        SetConfiguration();
        
       	// Starting values for the ids that service keys 9 and 8 map to. open replaces each one
       	// whose stored value exists.
       	DnProperty param = new DnProperty(15014, 1);
        scanner.setProperty(param);
        
        DnProperty param1 = new DnProperty(15011, 1);
        scanner.setProperty(param1);
        
        if(scanner != null) {
            scanner.nativeHwSetEnable(0);
        }
        
        Log.i(TAG, "init done");

        return ret;

    }

    /**
     * Sends three related decoder ids together as low value, high value and mode. Example:
     * setProperty(20063, 10) gives LensType 1 and vkey {10,-1,-1}. Keys 258 and 259 are then read
     * from mPropertyValueHashMap; if they hold 50 and 3 (RANGE), the call sends (20063,10),
     * (20064,50), (20062,0). Val itself is not stored back by this method.
     */
    void LensControl(int LensType, int property, int Val) {
        int low = -1, high = -1;
        int mode = -1;
        int akey[] = {-1,-1,-1};
        // vkey: {low value, high value, mode}
        int vkey[] = {-1,-1,-1};
        int index = 0; 
        
        
        // Chooses which slot the new value fills: the mode id fills slot 2, the first length id
        // fills slot 0, and the second fills slot 1. A property not listed leaves all three slots
        // to be filled from the stored values.
        switch (property) {
            case 20062:
            case 20082:
            case 20111:
            case 20131:
            case 20171:
            case 20212:
            case 20236:
            case 20251:
            case 20293:
            case 20314:
            case 20333:
            case 20343:
            case 20353:
            case 20363:
            case 20373:
            case 20445:
                vkey[2] = Val;
        	    break;
            case 20063:
            case 20083:
            case 20112:
            case 20132:
            case 20172:
            case 20213:
            case 20237:
            case 20252:
            case 20294:
            case 20315:
            case 20334:
            case 20344:
            case 20354:
            case 20364:
            case 20374:
            case 20446:
                	vkey[0] = Val;
            	    break;
            case 20064:
            case 20084:
            case 20113:
            case 20133:
            case 20173:
            case 20214:
            case 20238:
            case 20253:
            case 20295:
            case 20316:
            case 20335:
            case 20345:
            case 20355:
            case 20365:
            case 20375:
            case 20447:
                	    vkey[1] = Val;
                break;
        }

        // fill the values not given here from the stored ones and map the keys to decoder properties
        for(int i = 0; i < 3; i ++){
        	// The group base is LensType shifted left by 8; for example, lens type 12 gives 3072,
        	// so the keys are 3073, 3074 and 3075. A missing stored value or mapping makes the
        	// method return without touching the decoder.
        	index = LensType << 8;
        	akey[i] = index + 1 + i;
        	
        	if(vkey[i] == -1) {
        		if (!PropertyHashMap.mPropertyValueHashMap.containsKey(akey[i]))
        			return;
        		vkey[i] = (Integer) PropertyHashMap.mPropertyValueHashMap.get(akey[i]);
        	}
               
        	if (!PropertyHashMap.mPropertyHashMap.containsKey(akey[i]))
        		return;
        	akey[i] = PropertyHashMap.mPropertyHashMap.get(akey[i]).realkey;
        }
        
       	// With vkey {60,20,2} (TWO_FIXED), the pair is sorted to low 20 and high 60 with mode 1.
       	// NONE sends 0, 0 and mode 2. A mode value outside 0–3 leaves low, high and mode at -1,
       	// and those are the values sent.
       	switch (vkey[2]) {
       		case NONE:
       			low = 0;
       			high = 0;
       			mode = 2;
       			break;
       		case ONE_FIXED:
       			low = vkey[0];
       			high = vkey[0];
       			mode = 1;
       			break;
       		case TWO_FIXED:
       			if (vkey[0] <= vkey[1]) {
       				low = vkey[0];
       				high = vkey[1];
       			} else {
       				low = vkey[1];
       				high = vkey[0];
       			}
       			mode = 1;
       			break; 
       		case RANGE:
       			if (vkey[0] <= vkey[1]) {
       				low = vkey[0];
       				high = vkey[1];
       			} else {
       				low = vkey[1];
       				high = vkey[0];
       			}
       			mode = 0;
       			break;
       	} 
       	
        // All three values go to the decoder in one setProperties call, so low, high and mode
        // change together.
        DnProperty param1 = new DnProperty(akey[0], low);
        DnProperty param2 = new DnProperty(akey[1], high);
        DnProperty param3 = new DnProperty(akey[2], mode);
        DnProperty[] properties = {param1, param2, param3};
        scanner.setProperties(properties);
    }

    /**
     * Clears any held trigger, enables the hardware and reapplies the stored values for service
     * keys 9 and 8 to ids 15014 and 15011. A key with no stored value keeps the value 1 written by
     * init. It always returns 0.
     */
    @Override
	public int open() {
        triger = false;
        if(scanner != null) {
            scanner.nativeHwSetEnable(1);
        }
         
        
        if (PropertyHashMap.mPropertyValueHashMap.containsKey(9)) {
        	DnProperty param1 = new DnProperty(15014, 
        			(Integer) PropertyHashMap.mPropertyValueHashMap.get(9));
        	scanner.setProperty(param1);
        }

        if (PropertyHashMap.mPropertyValueHashMap.containsKey(8)) {
	        	DnProperty param2 = new DnProperty(15011, 
	        			(Integer) PropertyHashMap.mPropertyValueHashMap.get(8));
	        	scanner.setProperty(param2);
        }
        
        return 0;
    }

    /**
     * Stops decoding and disables the hardware but keeps the decoder, so open can enable it again
     * without another init.
     */
    @Override
    public int close() {
        scannerStopDecode();
        if(scanner != null) {
            scanner.nativeHwSetEnable(0);
        }
        return 0;
    }

    /**
     * Unlike StartTriger it leaves triger unchanged, so a READY event does not restart decoding
     * and only one decode cycle runs.
     */
    @Override
    public int StartDecode() {
    	if (DEBUG)
    		Log.i(TAG, "StartDecode");
    	scannerStartDecode();
        return 0;
    }

    /**
     * Setting triger before starting means the READY event that ends this cycle starts another.
     * Scanning repeats until StopTriger or StopDecode clears the flag.
     */
    @Override
    public int StartTriger() {
    	if (DEBUG)
    		Log.i(TAG, "StartTriger");
        triger = true;
       	scannerStartDecode();
        return 0;
    }

    /**
     * Behaves exactly like StopTriger: it clears the trigger, then stops with the 50 ms pause.
     */
    @Override
    public int StopDecode() {
    	if (DEBUG)
    		Log.i(TAG, "StopDecode");
        triger = false;
       	scannerStopDecode();
        return 0;
    }

    @Override
    public int StopTriger() {
    	if (DEBUG)
    		Log.i(TAG, "StopTriger");
       	triger = false;
       	scannerStopDecode();
        return 0;
    }

	/**
	 * Going by the log text, event 1 is READY, 2 is IN_PROGRESS and 255 is RESULT; other events
	 * only update mState. It returns 1 for every event.
	 */
	@Override
	public int OnEvent(int event, DnResult result) {
        String rs = "";
        // data[0] defaults to 35. That value is kept for an unmapped symbology, and for 9904 or
        // 9914 when the subType is unmapped. The one-element arrays let any changes
        // StandardFormatter makes be seen here, since ad[0] and data[0] are read again after
        // post_process.
        int[] data = {35};
        String[] ad={""}; 

        mState = event;
        switch(event) {
            case 1:
            	if (DEBUG) Log.i(TAG, "-> Event READY");
            	
            	// While the trigger is held, each READY stops and restarts decoding, so scanning
            	// goes on until StopTriger or StopDecode clears triger. Each restart includes the
            	// 50 ms sleep in scannerStopDecode. triger is read again under csStartStop, so a
            	// StopTriger or StopDecode during that sleep is not undone by the restart.
            	if (triger) {
	            	scannerStopDecode();
	            	// triger is checked again while holding csStartStop. scannerStartDecode takes
	            	// the same lock again, which works because Java monitors are reentrant.
	            	synchronized (csStartStop) {
	            		if (triger)
	            			scannerStartDecode();
	            	}
	            }
                break;
            case 2:
            	if (DEBUG) 
            		Log.i(TAG, "-> Event IN_PROGRESS");
                    
                    break;
                case 255:
                	if (DEBUG)
                		Log.i(TAG, "-> Event RESULT");
        
                	// Turning the pattern off and stopping happen before the label is processed,
                	// so this result also pays the 50 ms pause of scannerStopDecode.
                	if(currentPattern) {
                		targetPattern(false);
                		scannerStopDecode();
                	}
                    if(result != null ) {
                    	if ( DEBUG )
                    	{
                    		rs = "Label " + new String(result.stringVal, 0, result.stringLen) + "\n";    
                    		rs += "symbology " + result.symbology + "\n";
                    		rs += "ID_AIM " + result.ID_AIM + "\n";
                    		rs += "Len " + (int) result.stringLen + "\n";
                    		rs += "SubType " + (int) result.subType + "\n";
                    		rs += "Linkage " + (int) result.linkage + "\n";
                    		rs += "Errors " + (int) result.errors + "\n";
                    		rs += "Erasures " + (int) result.erasures + "\n"; 
                    		rs += "Protection " + (int) result.protection + "\n"; 
                    		rs += "Frame " + result.frameId + "\n"; 
                    		rs += "Center " + result.center + "\n"; 
                    		rs += "Box " + result.box + "\n";   
                    		            		
                    		Log.v(TAG, rs);
                    	}

                    	// The label is rebuilt outside the debug block, because rs was overwritten
                    	// with the log text when DEBUG is on.
                    	rs = new String(result.stringVal, 0, result.stringLen);

                    	// Example: symbology 9962 gives code type 2. Symbology 9904 with subType
                    	// 'B' gives 9, because for 9904 and 9914 only the subType entry is used.
                    	// An unknown symbology keeps 35, and "\nsymbology <id>" is appended to the
                    	// label text.
                    	if (mSymbologyType.containsKey(result.symbology)) {
                            switch(result.symbology) {
                                // these symbologies carry the code type in subType
                                case 9904:
                                case 9914:
                                	if (mSymbologyType.containsKey((int) result.subType)) {
                                    	data[0] = mSymbologyType.get((int) result.subType);
                                    }
                            	    break;
                                default:
                                	data[0] = mSymbologyType.get(result.symbology);
                            	    break;
                             }
                         } else  {
                             if (DEBUG) Log.i(TAG, "Need to add this symbol in the middleware......");
                             rs = rs + "\n" + "symbology " + result.symbology;
                         }

                         // For code types 3 and 24–30, the AIM id is overwritten on the result
                         // object with "]X0" before formatting.
                         switch(data[0]) {
                                case 3:
                                case 24:
                                case 25:
                                case 26:
                                case 27:
                                case 28:
                                case 29:
                                case 30:
                                	result.ID_AIM =  "]X0";
                            	    break;
                         }

                         int[] ai = {0};

                         ad[0] = result.ID_AIM;
                         String rs1 = StandardFormatter.post_process(rs, ad, ai, data);  
                         
                         // The raw bytes are taken after post_process but before standard
                         // formatting, using the platform default charset of String.getBytes().
                         // The listener therefore gets both the post-processed text and the
                         // formatted string.
                         byte[] rawLabel = rs1.getBytes();

                         // Formats with ad[0] and data[0] as they stand after post_process.
                         rs1 = StandardFormatter.process_StandardFormat(rs1, ad[0], ai, data);
             
                         mListener.onReadData(rs1, data[0], rawLabel);
                     }  else {
                    	 if (DEBUG) Log.i(TAG, "No result");
                     }
                    break;
               	default:
                    break;
           }
           return 1;
	}

	 /**
	  * Writes the fixed defaults in one setProperties call, then reads the values logged as
	  * firmware version, model name, model id and decoder library version into one reused
	  * DnProperty. Read results are only logged. It needs a non-null scanner, which init
	  * guarantees at its call site.
	  */
	 protected void SetConfiguration() {
		 int i; 
        
	       DnProperty param_getter = new DnProperty(0);
	        
	       DnProperty[] param_array_set = {
	    		   new DnProperty(20060, 1),
	    		   new DnProperty(20080, 1),
	    		   new DnProperty(20000, 1),
	    		   new DnProperty(20010, 1),
	    		   new DnProperty(20020, 1),
	    		   new DnProperty(20030, 1),
	    		   new DnProperty(20312, 1),
	    		   new DnProperty(20371, 1),
	    		   new DnProperty(20381, 1),
	    		   new DnProperty(20081, 1),
	    		   new DnProperty(15014, 1),
	    		   new DnProperty(15011, 1),
	    		   new DnProperty(20040, 1), 
	    		   new DnProperty(20041, 1),  
	    		   new DnProperty(20069, 1), 
	    		   new DnProperty(20443, 0), 
	    		   new DnProperty(20550, 0), 
	       };
	       
	       scanner.setProperties(param_array_set);
  
	       DnProperty param_info = new DnProperty(0);

	       param_info.SetId(15019);
	       int getFwResult = scanner.getProperty(param_info);
	       Log.e(TAG, "GetFwVersion " + param_info.GetStringVal() + ", result =" + getFwResult + ", Type=" + param_info.GetType());
	       
	       param_info.SetId(15018);
	       int getmodelresult = scanner.getProperty(param_info);
	       Log.e(TAG, "GetModelName " + param_info.GetStringVal() + ", result =" + getmodelresult + ", Type=" + param_info.GetType());
	       
	       param_info.SetId(15020);
	       int getmodelidresult = scanner.getProperty(param_info);
	       Log.e(TAG, "GetModelNameID " + param_info.GetStringVal() + ", result =" + getmodelidresult + ", Value=" + param_info.GetIntVal());    
	    
	       param_info.SetId(20520);
	       int getDecVersionResult = scanner.getProperty(param_info);
	       Log.e(TAG, "DecLib_General_Version " + param_info.GetStringVal() + ", result =" + getDecVersionResult + ", Value=" + param_info.GetIntVal());
	       
	       // This loop only logs the ids and values just sent; it does not read them back from the
	       // decoder.
	       for(i = 0; i < param_array_set.length; i++)
	       {
	    	   Log.i(TAG, "Set prop=" + param_array_set[i].GetId() + " val=" + param_array_set[i].toString());
	       }
	       
	        // The driver value is read into a separate DnProperty and logged as well; its result
	        // code is not kept.
	        param_getter.SetId(15070);
		    scanner.getProperty(param_getter);
		    Log.i(TAG, "Driver v. " + param_getter.toString());
		}

	/**
	 * Always returns -1 without touching the decoder.
	 */
	@Override
	public int getproperty_directly(int property) {
		return -1;
	}

	/**
	 * Here property is a decoder id, not a service key. The read result is only logged, and the
	 * int value is returned whatever that result is.
	 */
	@Override
	public int getProperty(int property) {
		DnProperty prop = new DnProperty(0);
		        
		prop.SetId(property);
		
		int getResult = scanner.getProperty(prop);

		Log.i(TAG, "Get prop=" + prop.GetId() + " val=" + prop.toString() + " res=" + getResult);

		return prop.GetIntVal();
	}

	@Override
	public int setproperty_directly(int property, int value) {
		return -1;
	}

	/**
	 * Example: from the initial state (0,1), setting 20254 to 1 gives 2; then setting 20256 to 0
	 * gives 3; then setting 20254 to 0 gives 1. Any nonzero enable value counts as on, but the
	 * second flag must equal exactly 1 to give 2.
	 */
	int msicheck(int key, int val) {
		int ret = 1;

		if (key == 20254) {
			mMSI_ENABLE_CHECK = val;
		} else if (key == 20256) {
			mMSI_CHECK_11 = val;
		}
		
		if (mMSI_ENABLE_CHECK != 0) {
			if (mMSI_CHECK_11 == 1)
				ret = 2;
			else
				ret = 3;
		} else {
			ret = 1;
		}
		
		return ret;
	}

	/**
	 * Takes decoder ids. 20351 gets 127 for the value 1 and 0 for any other value. The three-id
	 * lens groups go through LensControl. 20254 and 20256 become one combined write to 20254.
	 * 20470 first writes the same value to 20471 and then falls through to the direct write of
	 * 20470. Any other id is written directly. It always returns 0.
	 */
	@Override
	public int setProperty(int property, int value) {
		DnProperty property1 = null;

		if (property == 20351) {
			int val = 0;
			
			if (value == 1)
				val = 127;

			property1 = new DnProperty(0);
			property1.SetId(20351);
			property1.SetIntVal(val);
			
			scanner.setProperty(property1);

			Log.i(TAG, "Set prop=" + property + " val=" + val);
		} else {
			int lensType = -1;
			boolean defsetting = true; 
			switch (property) {
			    case 20062:
			    case 20063:
			    case 20064:
			    	lensType = 1;
			    	break;
			    case 20082:
			    case 20083:
			    case 20084:
			    	lensType = 7;
			    	break;
			    case 20111:
			    case 20112:
			    case 20113:
			    	lensType = 4;
			    	break;
			    case 20131:
			    case 20132:
			    case 20133:
			    	lensType = 2;
			    	break;
			    case 20171:
			    case 20172:
			    case 20173:
			    	lensType = 5;
			    	break;
			    case 20212:
			    case 20213:
			    case 20214:
			    	lensType = 15;
			    	break;
			    case 20236:
			    case 20237:
			    case 20238:
			    	lensType = 6;
			    	break;
			    case 20251:
			    case 20252:
			    case 20253:
			    	lensType = 12;
			    	break;
			    case 20254:
			    case 20256:
			    	// Both MSI ids end up as one write to 20254, carrying msicheck's combined
			    	// value instead of the caller's value.
			    	value = msicheck(property, value);
			    	property = 20254;
			    	defsetting = false;
			    	break;
			    case 20293:
			    case 20294:
			    case 20295:
			    	lensType = 23;
			    	break;
			    case 20314:
			    case 20315:
			    case 20316:
			    	lensType = 17;
			    	break;
			    case 20333:
			    case 20334:
			    case 20335:
			    	lensType = 21;
			    	break;
			    case 20343:
			    case 20344:
			    case 20345:
			    	lensType = 32;
			    	break;
			    case 20353:
			    case 20354:
			    case 20355:
			    	lensType = 18;
			    	break;
			    case 20363:
			    case 20364:
			    case 20365:
			    	lensType = 16;
			    	break;
			    case 20373:
			    case 20374:
			    case 20375:
			    	lensType = 22;
			    	break;
			    case 20445:
			    case 20446:
			    case 20447:
			    	lensType = 3;
			    	break;
			    case 20470:

			    	property1 = new DnProperty(0);
			    	property1.SetId(20471);
			    	property1.SetIntVal(value);
			    	
			    	scanner.setProperty(property1);

			    	defsetting = false;
			    	
			    	break;
				default:
					defsetting = false;
	        }

	        // defsetting stays true only when a lens type was picked, and only then is LensControl
	        // used instead of a single direct write.
	        if (!defsetting) {
	        	property1 = new DnProperty(0);
	        	property1.SetId(property);
	        	property1.SetIntVal(value);
	        
	        	scanner.setProperty(property1);
	        
	        	Log.i(TAG, "Set prop=" + property + " val=" + value);
	        } else {
	            LensControl(lensType, property, value);
	        }
		}

		return 0;
	}

	@Override
	public int setDefaultParameters_directly() {
		return -1;
	}

	/**
	 * Lists exactly the service keys that the constructor registers in mPropertyHashMap.
	 */
	@Override
	public boolean isPropertySupported(int property) {
		switch (property) {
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
				return true;
			default:
	    		return false;
		}
	}

	@Override
	public void force_original(boolean force) {
		mForceOriginal = force;
	}

	/**
	 * Writes 1 or 0 to decoder id 15021 under csStartStop, so the write cannot interleave with a
	 * start or a stop. Recording the state in currentPattern is what lets the RESULT event turn
	 * the pattern off again.
	 */
	@Override
	public void targetPattern(boolean enable) {
    	synchronized (csStartStop) {
	    	if (DEBUG) 
	    	{
	    		Log.i(TAG, "targetPattern " + " currentPattern= " + currentPattern + " enable = " + enable);
	    	}
	        DnProperty param = new DnProperty(15021, 0);
	        if (enable) 
	        {
	        	param.SetIntVal(1);
	        }
	        else
	        {
	        	param.SetIntVal(0);
	        }
	        scanner.setProperty(param);  	
	        currentPattern = enable;
    	}
	}
}
