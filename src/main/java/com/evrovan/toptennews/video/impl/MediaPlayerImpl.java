/*
 * Wraps android.media.MediaPlayer behind MediaPlayerApi and forwards each MediaPlayer callback to
 * an IVideoPlayer. setPlayer must run first: it stores the IVideoPlayer, creates the MediaPlayer
 * and registers this object for every callback. prepareSurface undoes all of that: it detaches the
 * callbacks, resets and releases the player, and clears both fields. Once the player is null, the
 * control methods do nothing and the getters return 0. getTrackType maps info and error codes to
 * values that apply on the running API level.
 */
package com.evrovan.toptennews.video.impl;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.presenter.MediaPlayerApi;

import java.io.IOException;

public class MediaPlayerImpl
        implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayerApi {

    /**
     * Both fields are set in setPlayer and cleared in prepareSurface. The callbacks use listener
     * without a null check, so they depend on being unregistered before listener is cleared.
     */
    IVideoPlayer listener;
    MediaPlayer mediaPlayer;

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // The buffering percent is passed on to setVolumeLevel.
        this.listener.setVolumeLevel(percent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Playback completion is reported through listener.start().
        this.listener.start();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The IVideoPlayer decides whether the error counts as handled; when this returns false,
        // MediaPlayer also calls onCompletion.
        return this.listener.isSizeValid(what, extra);
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Info codes go to isPositionValid, and its result tells MediaPlayer whether the info was
        // handled.
        return this.listener.isPositionValid(what, extra);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Runs when asynchronous preparation finishes and is reported through listener.prepare().
        this.listener.prepare();
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        // Seek completion is reported through listener.stop().
        this.listener.stop();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // Only the video width and height are passed; the last two arguments are always 0.
        this.listener.setVideoRect(width, height, 0, 0);
    }

    @Override
    public void setPlayer(IVideoPlayer listener) {
        this.listener = listener;
        // Each call creates a new MediaPlayer, so prepareSurface must run before a second
        // setPlayer to release the first one.
        this.mediaPlayer = new MediaPlayer();

        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public void prepareSurface() {
        if (this.mediaPlayer != null) {
            // Callbacks are detached before reset and release so none can reach listener after it
            // is set to null below.
            this.mediaPlayer.setOnSeekCompleteListener(null);
            this.mediaPlayer.setOnPreparedListener(null);
            this.mediaPlayer.setOnVideoSizeChangedListener(null);
            this.mediaPlayer.setOnBufferingUpdateListener(null);
            this.mediaPlayer.setOnCompletionListener(null);
            this.mediaPlayer.setOnInfoListener(null);
            this.mediaPlayer.setOnErrorListener(null);

            // reset returns the player to the Idle state, and release then frees its native
            // resources; after release the instance can't be reused.
            this.mediaPlayer.reset();
            this.mediaPlayer.release();

            this.mediaPlayer = null;
        }

        // listener is cleared even when no player exists.
        this.listener = null;
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (null != this.mediaPlayer) {
            // stopPlayback on the IVideoPlayer runs before preparation starts; onPrepared later
            // reports completion through listener.prepare().
            this.listener.stopPlayback();
            this.mediaPlayer.prepareAsync();
        }
    }

    @Override
    public void start() throws IllegalStateException {
        // MediaPlayer state exceptions, such as starting before preparation, propagate to the
        // caller.
        if (null != this.mediaPlayer) {
            this.mediaPlayer.start();
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.stop();
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        if (null != this.mediaPlayer) {
            // The long position is cast to int, so values beyond Integer.MAX_VALUE milliseconds
            // overflow.
            this.mediaPlayer.seekTo((int) msec);
        }
    }

    @Override
    public int getCurrentPosition() {
        // 0 stands for "no player", and it is also a valid position, so callers can't tell the two
        // apart.
        return null == this.mediaPlayer ? 0 : this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return null == this.mediaPlayer ? 0 : this.mediaPlayer.getDuration();
    }

    @Override
    public void reset() {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.reset();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder display) {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.setDisplay(display);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setSurface(Surface surface) {
        if (null != this.mediaPlayer) {
            this.mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(String source)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (null != this.mediaPlayer) {
            // MediaPlayer accepts a data source only in the Idle state, which means before
            // prepareAsync.
            this.mediaPlayer.setDataSource(source);
        }
    }

    // 将MediaPlayer的info/error码映射为当前系统版本下可用的值，不支持的返回0
    @Override
    public int getTrackType(int type) {
        // Example: MEDIA_ERROR_IO returns itself on API 17 and later but 0 below it;
        // MEDIA_INFO_UNKNOWN and 10000 return 1; any unlisted code returns 0.
        switch (type) {
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                // These error codes are passed through only from Jelly Bean MR1 (API 17) on, and
                // older releases get 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
                } else {
                    return 0;
                }
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return MediaPlayer.MEDIA_ERROR_MALFORMED;
                } else {
                    return 0;
                }
            case MediaPlayer.MEDIA_ERROR_IO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return MediaPlayer.MEDIA_ERROR_IO;
                } else {
                    return 0;
                }
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return MediaPlayer.MEDIA_ERROR_TIMED_OUT;
                } else {
                    return 0;
                }
            // MEDIA_INFO_UNKNOWN has the value 1, so both labels here return that same value.
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
            case 10000:
                return 1;
            // STARTED_AS_NEXT always maps to 0.
            case MediaPlayer.MEDIA_INFO_STARTED_AS_NEXT:
                return 0;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    return MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
                } else {
                    return 0;
                }
            // The codes from here to METADATA_UPDATE are returned unchanged, with no version
            // check.
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                return MediaPlayer.MEDIA_ERROR_SERVER_DIED;
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                return MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                return MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                return MediaPlayer.MEDIA_INFO_BUFFERING_START;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                return MediaPlayer.MEDIA_INFO_BUFFERING_END;
            case 703:
                return 0;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                return MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                return MediaPlayer.MEDIA_INFO_NOT_SEEKABLE;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                return MediaPlayer.MEDIA_INFO_METADATA_UPDATE;
            case 900:
                return 0;
            case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                // Subtitle codes pass through only from KitKat (API 19) on, and below that they
                // become 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE;
                } else {
                    return 0;
                }
            case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    return MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT;
                } else {
                    return 0;
                }
            case 10001:
                return 0;
            case 10002:
                return 0;
            case 10100:
                return 0;
            // Unmatched codes return 0, the same as the explicitly listed numeric codes above.
            default:
                return 0;
        }
    }
}
