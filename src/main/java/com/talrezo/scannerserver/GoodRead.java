/*
 * Gives good-read feedback after a scan: a beep, vibration, an LED flash and a spot, each
 * switchable. A single worker thread, started by the constructor, waits on lock, and each start()
 * wakes it for one round that runs the enabled outputs for mDuration milliseconds. The product
 * name, read once through reflection, picks the beeper: Beeper2 for one named product and the
 * generated-tone Beeper for all others. Changing the frequency or duration rebuilds that beeper,
 * stop() cuts the outputs that are enabled, and close() ends the worker.
 */
package com.talrezo.scannerserver;

import android.content.Context;
import android.os.Vibrator;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GoodRead {

    private static final String TAG = "GoodRead";

    private int mDuration = 70;
    private int mBeeperFrq = 3200;
    private Beeper mBeeper;
    private Beeper2 mBeeper2;
    private boolean mBeeperEnable = true;
    private boolean mVibratorEnable = false;
    private boolean mLedEnable = true;
    private  boolean mSpotEnable = true;

    private Vibrator mVibrator;
    private Led mLed;
    private Spot mSpot;

    private Context mContext;
    private final Object lock = new Object();
    private boolean mRunning = true;

    /**
     * Field initializers run before the constructor body, so the beeper choice there already sees
     * this value.
     */
    private String mProductName = getProductName();

    public static String getProductName()
    {
        // Calls the static SystemProperties.get(String) reflectively with a null receiver for the
        // key ro.product.name; an empty result becomes NA.
        Object pros = invoke(maybeGetMethod(
                maybeForName("android.os.SystemProperties"),
                "get", String.class), null, "ro.product.name");
        String productName = pros.toString();
        if(productName.equals(""))
            productName = "NA";
        return productName;
    }

    // Warnings are only logged; the call is still attempted and any failure is caught below.
    private static Object invoke(Method method, Object receiver,
                                 Object... args) {
        try {
            if (method == null) {
                Log.w(TAG, "method is null");
            } else if (receiver != null && args == null) {
                Log.w(TAG, "args is null");
            }
            return method.invoke(receiver, args);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "Unexpected error while invoking " + method, e);
        } catch (InvocationTargetException e) {
            Log.w(TAG, "Unexpected error while invoking " + method, e.getCause());
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error while invoking " + method, e);
        }
        return null;
    }

    /**
     * Returns null when the class is absent, so a missing platform class does not throw here.
     */
    private static Class<?> maybeForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // OK
            return null;
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error while finding class " + name, e);
            return null;
        }
    }

    /**
     * A null clazz raises NullPointerException, which the RuntimeException branch logs and turns
     * into null, so a missing class also yields a null method.
     */
    private static Method maybeGetMethod(Class<?> clazz,
                                         String name,
                                         Class<?>... argClasses) {
        try {
            return clazz.getMethod(name, argClasses);
        } catch (NoSuchMethodException nsme) {
            // OK
            return null;
        } catch (RuntimeException re) {
            Log.w(TAG, "Unexpected error while finding method " + name, re);
            return null;
        }
    }





    public  static boolean supportLed(){
        return Led.isSupported();
    }

    public static boolean supportSpot()
    {
        return Spot.isSupported();
    }

    public GoodRead(Context ctx){
        mContext = ctx;
        if(!"CW50A".equals(mProductName)) {
            mBeeper = new Beeper(mBeeperFrq, mDuration);
        }else{
            mBeeper2 = new Beeper2(mContext);
        }
        // With no context no vibrator is fetched, so vibration must stay disabled.
        if(mContext != null) {
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        }

        mLed = new Led();
        mSpot = new Spot();

        // The worker starts here and waits at once; a start() made before it reaches wait() wakes
        // nothing.
        mThread.start();
    }

    public void close(){
        // Cleared before the notify, so the woken worker leaves its loop without another pass.
        mRunning = false;
        synchronized (lock) {
            lock.notify();
        }
        // Uses the same product check as the constructor, because only that product built a
        // Beeper2, which owns a SoundPool that must be released.
        if("CW50A".equals(mProductName)) {
            mBeeper2.stopSound();
            mBeeper2.cleanup();
        }
        // If the worker missed the notify, interrupt breaks its wait; the exception is printed and
        // the mRunning check then ends the loop.
        if (mThread != null){
            mThread.interrupt();
            mThread = null;
        }
    }

    public void setBeeperEnable(boolean beeperEnable){
        mBeeperEnable = beeperEnable;
    }
    public void setBeeperFrq(int frq){
        mBeeperFrq = frq;
        // Both beepers are cleared, and one new beeper is built from the current mBeeperFrq and
        // mDuration, chosen by product name as in the constructor.
        mBeeper = null ;
        if(mBeeper2 != null){
            mBeeper2.cleanup();
            mBeeper2 = null;
        }
        if(!"CW50A".equals(mProductName)) {
            mBeeper = new Beeper(mBeeperFrq, mDuration);
        }else{
            mBeeper2 = new Beeper2(mContext);
        }
    }
    public void setLedEnable(boolean ledEnable){
        mLedEnable = ledEnable;
    }
    public void setSpotEnable(boolean spotEnable){
        mSpotEnable = spotEnable;
    }
    public void setVibratorEnable(boolean vibratorEnable){
        mVibratorEnable = vibratorEnable;
    }
    public void setDuration(int duration){
        // Rebuilds the beeper the same way setBeeperFrq does; mDuration also sets how long the
        // worker runs vibration, the LED and the spot.
        mDuration = duration;
        mBeeper = null ;
        if(mBeeper2 != null){
            mBeeper2.cleanup();
            mBeeper2 = null;
        }
        if(!"CW50A".equals(mProductName)) {
            mBeeper = new Beeper(mBeeperFrq, mDuration);
        }else{
            mBeeper2 = new Beeper2(mContext);
        }
    }
    public void setScaningLedOn(){
        mLed.setScaningLedOn() ;
    }

    public void setScaningLedOff(){
        mLed.setScaningLedOff() ;
    }

    /**
     * Shares the enable flags and beeper fields with the setters without synchronization; it runs
     * one feedback round for each wake-up.
     */
    Thread mThread = new Thread(){

      @Override
      public void run() {
          while (mRunning){
              try {
                  synchronized (lock){
                      // An interrupt or a spurious wake-up also leads to a round while mRunning is
                      // still true.
                      lock.wait();
                  }
              } catch (InterruptedException e) {
                  e.printStackTrace();
              }
              if (!mRunning) {
                  break;
              }
              if(mBeeperEnable) {
                  // Read once: setBeeperFrq and setDuration replace them from another thread.
                  Beeper beeper = mBeeper;
                  Beeper2 beeper2 = mBeeper2;
                  if(beeper != null)
                      beeper.playSound();
                  if(beeper2 != null)
                      beeper2.playSound();
              }
              if(mVibratorEnable){
                  // Vibrator.vibrate takes milliseconds, so all outputs use the same mDuration.
                  mVibrator.vibrate(mDuration);
              }
              if(mLedEnable){
                  mLed.startLed(mDuration);
              }
              if(mSpotEnable){
                  mSpot.startSpot(mDuration);
              }
          }
      }
    };

    public void start(){

        // notify wakes the worker only if it is waiting, so a call made while a round is still
        // running does not queue another round.
        synchronized (lock){
            lock.notify();
        }
    }

    public void stop() {

        // Each output is stopped only if it is currently enabled, so one disabled during a round
        // keeps running.
        if (mBeeperEnable) {
            // Read once, as the worker does: setBeeperFrq and setDuration replace them.
            Beeper beeper = mBeeper;
            Beeper2 beeper2 = mBeeper2;
            if (beeper != null)
            beeper.stopSound();
            if (beeper2 != null)
            beeper2.stopSound();
        }
        if (mVibratorEnable) {
            mVibrator.cancel();
        }

        if (mLedEnable) {
            mLed.stopLed();
        }
        if (mSpotEnable) {
            mSpot.stopSpot();
        }
    }
}
