/*
 * Plays a short bundled beep through a SoundPool. The constructor loads the raw resource and
 * stores its pool id in mSounds, keyed by resource id. playSound plays the beep once and records
 * the stream so stopSound can stop it. After cleanup releases the pool, both play and stop do
 * nothing.
 */
package com.talrezo.scannerserver;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class Beeper2 {

    private SoundPool mShortPlayer;
    private HashMap<Integer, Integer> mSounds = new HashMap<>();
    private int mSoundId;
    private int mStreamId;

    private int mResId = R.raw.beep;

    private final float MAX = 1.0f;
    private final int DURATION = 100;
    private final int MODE_LOOP = -1;
    private final int MODE_NORMAL = 0;


    private final String TAG = "Beeper2";

    public Beeper2(Context context){

        // Up to four streams at once on the ring stream, with source quality 0.
        mShortPlayer= new SoundPool(4, AudioManager.STREAM_RING, 0);

        // load returns a sound id at once while decoding goes on in the background, so a play made
        // too early can fail.
        mSounds.put(mResId, mShortPlayer.load(context, mResId, 1));

    }

    public void cleanup(){
        mShortPlayer.stop(mStreamId);

        mShortPlayer.unload(mSoundId);

        mShortPlayer.release();

        mSounds.clear();

        mShortPlayer = null;
        mSounds = null;

    }

    public void playSound(){
        // After cleanup the map is gone too, so it is read only while the player is there.
        if(mShortPlayer != null){
            mSoundId = mSounds.get(mResId);
            Log.i(TAG, "playSound is called");
            mStreamId = mShortPlayer.play(
                    mSoundId,
                    MAX,
                    MAX,
                    1, // priority
                    MODE_NORMAL, // loop
                    1.0f);  // rate
            // SoundPool.play returns 0 when the stream could not be started.
            if(mStreamId == 0){
                Log.i(TAG, "Error playing !!!");
            }
        }
    }

    public void stopSound(){
        Log.i(TAG, "stopSound is called");
        if(mShortPlayer != null){
            mShortPlayer.stop(mStreamId);
        }


    }


}
