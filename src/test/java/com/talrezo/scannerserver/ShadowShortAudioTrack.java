package com.talrezo.scannerserver;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Completes Robolectric's AudioTrack, the host's: it takes 16-bit writes as bytes, as a device
 * does, so that Beeper's static tone is loaded before it plays.
 */
@Implements(AudioTrack.class)
public class ShadowShortAudioTrack extends ShadowAudioTrack {

	@Implementation
	protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
		ByteBuffer bytes = ByteBuffer.allocate(size * 2).order(ByteOrder.nativeOrder());
		bytes.asShortBuffer().put(data, offset, size);
		return native_write_byte(bytes.array(), 0, size * 2, format, blocking) / 2;
	}
}
