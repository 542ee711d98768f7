/*
 * Wraps the system audio service for the music stream, reading and setting its volume and
 * requesting or releasing transient audio focus for a listener. A single shared instance is built
 * from the first context passed to getInstance, and every method goes through the audio service
 * field that init fills.
 */
package com.evrovan.toptennews.video.impl.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

public class AudioFocusManager {
    private AudioManager audioManager;
    /**
     * Once set it is never replaced, so contexts passed in later calls are used only while the
     * audio service field is still null.
     */
    private static AudioFocusManager instance;

    public static AudioFocusManager getInstance(Context host) {
        if (instance == null)
            instance = new AudioFocusManager(host);
        // Runs init again if the service lookup left the field null, so a later call can fill it
        // in.
        if (instance.audioManager == null)
            instance.init(host);
        return instance;
    }

    protected AudioFocusManager(Context host) {
        init(host);
    }

    protected void init(Context appContxt) {
        audioManager = (AudioManager) appContxt.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int index, boolean showUI) {
        int flags = showUI ? AudioManager.FLAG_SHOW_UI : 0;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, flags);
    }

    public void requestAudioFocus(OnAudioFocusChangeListener listener) {
        try {
            // The result code of the request is not returned, and any exception thrown here is
            // ignored.
            audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {

        }
    }

    public void abandonAudioFocus(OnAudioFocusChangeListener listener) {
        try {
            audioManager.abandonAudioFocus(listener);
        } catch (Exception e) {

        }
    }
}
