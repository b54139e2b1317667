/*
 * Base class for scanner drivers: subclasses supply the device operations, and GetProperty and
 * SetProperty translate a key through PropertyHashMap to the entry's realkey before calling the
 * driver. Only integer-typed entries reach the driver; string entries and unknown keys are
 * skipped. The event listener is static, so the latest addeventListener call on any instance
 * replaces it for all instances.
 */
package com.talrezo.scannerserver;

public abstract class Scanner {
		static eventListener mListener;
		public abstract int open();
		public abstract int init();
		public abstract int StartDecode();
		public abstract int StopDecode();
		public abstract int StartTriger();		
		public abstract int StopTriger();
		public abstract boolean isPropertySupported(int p_key);
		public abstract int setProperty(int p_key,int value);
		public abstract int getProperty(int p_key);
		public abstract int close();
		public abstract int deinit();
		public abstract void targetPattern(boolean enable);
		public abstract void force_original(boolean enable);
		public abstract int setproperty_directly(int key,int value);
		public abstract int getproperty_directly(int key);
		public abstract int setDefaultParameters_directly();
		/**
		 * Returns -1 for an unknown key or for a key mapped to a STR_TYPE entry; otherwise it
		 * returns whatever the driver's getProperty gives for the realkey.
		 */
		public int GetProperty(int key) {
			Property pro = PropertyHashMap.mPropertyHashMap.get(key);
			int value = -1;
			if(pro != null) {
				if(pro.type == Property.INT_TYPE) {
					value = getProperty(pro.realkey);
				}
			}
			return value;
		}
		/**
		 * The driver's result is discarded, and -1 is returned in every case.
		 */
		public int SetProperty(int key,int value) {
			Property pro = PropertyHashMap.mPropertyHashMap.get(key);
			if(pro != null) {
				if(pro.type == Property.INT_TYPE) {
					setProperty(pro.realkey, value);
				}
			}
			return -1;
		}
		public void addeventListener(eventListener listener){
			mListener = listener;
		}
}
