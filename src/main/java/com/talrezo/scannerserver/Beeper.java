/*
 * Generates a sine tone as 16-bit PCM samples and plays it through a static-mode AudioTrack. The
 * constructor computes the samples once. The track is built lazily on the first play and reused
 * afterwards, and each play reloads the static data so the tone starts from the beginning.
 */
package com.talrezo.scannerserver;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class Beeper {
    private static final String TAG = "ScannerService - Beeper";

    double [] mSound ;

    int mCurrVolume = 80;
    int mMaxVolume = 100;
    boolean mIsPlayback = false;


    AudioTrack mAudioTrack ;
    int sampleRate = 16000;
    /**
     * Starting value only: 16000 * 70 * 2 / 1000 = 2240. The constructor recomputes it from the
     * duration it is given.
     */
    int mBufferSize  = ((sampleRate*70)*2/1000);
    short[] mBuffer ;
    int streamType = AudioManager.STREAM_MUSIC;

    public Beeper(double frequency , int duration){
        createSoundData(frequency ,  duration);
    }

    private void createSoundData(double frequency ,int duration){
        // For 70 ms this gives 16000 * 70 * 2 / 1000 = 2240 entries, and integer division drops
        // any remainder.
        mBufferSize = sampleRate*duration*2/1000;
        mBuffer = null;
        mSound = null ;
        mSound = new double[mBufferSize];
        // mBuffer holds twice as many entries as mSound, but the loop fills only the first
        // mBufferSize of them, so the rest stay zero.
        mBuffer = new short[mBufferSize*2];

        for(int i = 0 ; i < mSound.length;i++) {
            // One cycle spans sampleRate / frequency samples, e.g. 16000 / 3200 = 5.
            mSound[i] = Math.sin(2.0 * Math.PI * i / (sampleRate / frequency));
            // Scales the unit sine to the full signed 16-bit range.
            mBuffer[i] = (short) (mSound[i] * 32767);
        }
        // Drops any existing track so that the next play builds a new one from these samples.
        if(mAudioTrack != null){
            mAudioTrack.release();
            mAudioTrack = null ;
        }
    }



    public void playSineWaveSound() {
        if(mAudioTrack == null) {
            mAudioTrack = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, mBufferSize, AudioTrack.MODE_STATIC);
            mAudioTrack.write(mBuffer, 0, mBuffer.length);
        }
        mAudioTrack.setVolume(1.0f);
        // Rewinds the static buffer, so every call replays the tone from its first sample.
        mAudioTrack.reloadStaticData();
        mIsPlayback = true;
        mAudioTrack.play();

        mIsPlayback = false ;
    }

    public void playSound(){
        if(mAudioTrack != null)
        mAudioTrack.pause();
        playSineWaveSound();
    }

    public void stopSound(){

        Log.e(TAG,"stopSound ");
    }

    public void setVolume(int value){
        mCurrVolume = value;
    }

}
