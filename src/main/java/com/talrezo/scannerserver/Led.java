/*
 * Drives two sysfs LED brightness nodes by writing "1" or "0" to them: the red node marks scanning
 * and the green node gives a timed flash. isSupported probes only the red node and stores the
 * result in a static flag that every write checks, so writes are attempted until it is first
 * called. Each write opens the node, writes one character and closes it, and any error is only
 * logged. The green flash is switched off by a runnable posted to a Handler tied to the thread
 * that built the Led.
 */
package com.talrezo.scannerserver;

import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public class Led {
	private static final String TAG = "ScannerService - Led";
	public static final int RED = 1;
	public static final int GREEN = 2;
	private static String R_LED_DEV_NODE = "/sys/class/leds/logo1_r/brightness"; 
	private static String G_LED_DEV_NODE = "/sys/class/leds/logo1_g/brightness"; 
	/**
	 * Shared by all instances and starts true, so writes are tried before isSupported runs; once
	 * isSupported returns false, every setter does nothing.
	 */
	private static boolean exist = true;
	private int mTimeout = 500;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so a Led must be
	 * built on a thread that has one, and the delayed turn-off runs on that thread.
	 */
	Handler handler = new Handler();
	/**
	 * Only the red node is checked; the green node's presence is not tested before the green
	 * writes.
	 */
	public static boolean isSupported() {
		boolean isSupported = false;
		File rfile = new File(R_LED_DEV_NODE);
		if(rfile.exists()) {
			exist = true;
			isSupported = true;
		}else {
			exist = false;
			isSupported = false;
		}
		return isSupported;
	}
	private void setLedOff() {
		if(exist) {
			FileOutputStream fos = null;
	        try {
	            // The node is opened fresh on each call and closed in finally, so no file handle
	            // is held between calls.
	            fos = new FileOutputStream(G_LED_DEV_NODE);
	            fos.write("0".getBytes());
	        } catch (Exception e) {
	        	Log.d(TAG, "[Error]: " + e.getMessage());
	        	e.printStackTrace();
	        } finally {
	        	try{
	        		fos.close();
	        	}catch(Exception e){
	        		Log.d(TAG, "[Error]: " + e.getMessage());
	        		e.printStackTrace();
	        	}
	        }
		}
	}
	private void setLedOn() {
			Log.d(TAG, "Trying to turn on led");
			if(exist) {
				FileOutputStream fos = null;
		        try {
		            fos = new FileOutputStream(G_LED_DEV_NODE);
		            fos.write("1".getBytes());
		        } catch (Exception e) {
		        	Log.d(TAG, "[Error]: " + e.getMessage());
		        	e.printStackTrace();
		        } finally {
		        	try{
		        		fos.close();
		        	}catch(Exception e){
		        		Log.d(TAG, "[Error]: " + e.getMessage());
		        		e.printStackTrace();
		        	}
		        }
			}
	}
	public void setScaningLedOff() {
		if(exist) {
				FileOutputStream fos = null;
		        try {
		            // The red node is driven separately from the green flash and has no timer; it
		            // stays in whatever state was last written.
		            fos = new FileOutputStream(R_LED_DEV_NODE);
		            fos.write("0".getBytes());
		        } catch (Exception e) {
		        	Log.d(TAG, "[Error]: " + e.getMessage());
		        	e.printStackTrace();
		        } finally {
		        	try{
		        		fos.close();
		        	}catch(Exception e){
		        		Log.d(TAG, "[Error]: " + e.getMessage());
		        		e.printStackTrace();
		        	}
		        }
			}
	}
	public void setScaningLedOn() {
		if(exist) {
				FileOutputStream fos = null;
		        try {
		            fos = new FileOutputStream(R_LED_DEV_NODE);
		            fos.write("1".getBytes());
		        } catch (Exception e) {
		        	Log.d(TAG, "[Error]: " + e.getMessage());
		        	e.printStackTrace();
		        } finally {
		        	try{
		        		fos.close();
		        	}catch(Exception e){
		        		Log.d(TAG, "[Error]: " + e.getMessage());
		        		e.printStackTrace();
		        	}
		        }
			}
	}
	/**
	 * One runnable instance is posted and removed, which lets startLed cancel a pending turn-off
	 * before scheduling a new one.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			setLedOff();
		}
	};
	/**
	 * Green goes on now and off after timeout ms, e.g. 500 turns it off half a second later; an
	 * earlier pending turn-off is replaced. stopLed removes every pending turn-off.
	 */
	public void startLed(int timeout) {
		mTimeout = timeout;
		setLedOn();
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, timeout);
	}
	public void stopLed() {
		handler.removeCallbacks(runnable);
		setLedOff();
	}

}
