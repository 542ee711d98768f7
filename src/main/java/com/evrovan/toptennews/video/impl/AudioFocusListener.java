/*
 * Stops the wrapped player with reason AudioLoss when audio focus is permanently lost while the
 * player is Started. Transient focus losses, and losses in any other player state, are ignored.
 */
package com.evrovan.toptennews.video.impl;

import android.media.AudioManager;

import com.evrovan.toptennews.video.presenter.IStateListener;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;

public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final IVideoPlayer player;

    public AudioFocusListener(IVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (AudioManager.AUDIOFOCUS_LOSS == focusChange &&
                this.player.getPlayerState() == IStateListener.VideoPlayerState.Started) {
            this.player.tryStop(IVideoPlayer.StopReason.AudioLoss);
        }
    }
}
