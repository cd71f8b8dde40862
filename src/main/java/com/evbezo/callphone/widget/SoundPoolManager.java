/*
 * A single process-wide instance loads both tones into a one-stream SoundPool and plays them on a
 * loop. Loading is asynchronous: a play request made before its sample is ready is parked in
 * pendingSoundId, and the load listener plays it once the load succeeds. Each start first stops
 * the current stream and clears any parked sound, so a later request replaces an earlier one;
 * stopRinging does the same without starting anything. The public methods and the load listener
 * lock on the instance, which keeps these fields consistent.
 */
package com.evbezo.callphone.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evbezo.callphone.R;

/**
 * Plays the looping call tones: the incoming-call ring (R.raw.incoming_call) and the ring-back
 * heard while an outgoing call rings (R.raw.ringback_tone). Only one tone plays at a time.
 */
public class SoundPoolManager {

    private static SoundPoolManager instance;

    private final SoundPool soundPool;
    private final AudioManager audioManager;
    private final int ringingSoundId;
    private final int ringBackSoundId;
    private boolean ringingLoaded;
    private boolean ringBackLoaded;
    /** The sound asked for before it finished loading, played once it has. */
    private int pendingSoundId;
    /**
     * The playing stream, or 0 when nothing plays; 0 is also what SoundPool.play returns when it
     * fails.
     */
    private int streamId;

    private SoundPoolManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder().setMaxStreams(1).setAudioAttributes(attributes).build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                // A non-zero status means the sample failed to load; it stays unloaded, and a
                // request parked for it stays parked.
                if (status != 0) {
                    return;
                }
                synchronized (SoundPoolManager.this) {
                    if (sampleId == ringingSoundId) {
                        ringingLoaded = true;
                    } else if (sampleId == ringBackSoundId) {
                        ringBackLoaded = true;
                    }
                    if (sampleId == pendingSoundId) {
                        pendingSoundId = 0;
                        play(sampleId);
                    }
                }
            }
        });
        ringingSoundId = soundPool.load(context, R.raw.incoming_call, 1);
        ringBackSoundId = soundPool.load(context, R.raw.ringback_tone, 1);
    }

    public static synchronized SoundPoolManager getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to the first caller's
            // activity.
            instance = new SoundPoolManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Incoming call ring.
     */
    public synchronized void playRinging() {
        start(ringingSoundId, ringingLoaded);
    }

    /**
     * Ring-back tone of an outgoing call.
     */
    public synchronized void playCallRinging() {
        start(ringBackSoundId, ringBackLoaded);
    }

    public synchronized void stopRinging() {
        pendingSoundId = 0;
        if (streamId != 0) {
            soundPool.stop(streamId);
            streamId = 0;
        }
    }

    private void start(int soundId, boolean loaded) {
        stopRinging();
        if (loaded) {
            play(soundId);
        } else {
            pendingSoundId = soundId;
        }
    }

    private void play(int soundId) {
        float volume = 1f;
        if (audioManager != null) {
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            if (max > 0) {
                // Follows the ring volume: with the ring stream at 5 of 7, both channels play at
                // about 0.71.
                volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING) / max;
            }
        }
        // A loop count of -1 repeats the tone until stopRinging stops the stream.
        streamId = soundPool.play(soundId, volume, volume, 1, -1, 1f);
    }
}
