/*
 * Drives a video player's overlay layout: addView looks up the header, centre, bottom-bar, error,
 * share and ad-download views, and the interface methods then show, hide or refill them as the
 * player side calls in. A handful of shared flags (controlsShown, progressDragging, seekTracking,
 * titleEnabled, backEnabled, backHidden) and one Handler tie the methods together. hideControls
 * and enterFullScreen flip the control set on and off, and a delayed task flips it off again after
 * three seconds unless the seek bar is being dragged. addView must run before anything else,
 * because every view field is filled there and it ends with reset. User input leaves through
 * VideoControlsCallback, VideoStateListener and PlayerActionListener, while the ad row drives
 * ApkDownloadManager and reports clicks through PingbackExport.
 */
package com.evrovan.toptennews.video.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.ui.view.AdItemView;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.model.httpclient.customcallback.ApkDownloaderCallBack;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.common.ui.skin.FontSizeAdjustable;
import com.evrovan.toptennews.common.ui.skin.SkinChangeListener;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.common.ui.view.StateImageButton;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.net.apk.ApkDownloadManager;
import com.evrovan.toptennews.net.apk.ApkVerifyTask;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.view.IPlayerControllerView;
import com.evrovan.toptennews.video.view.IVideoView;
import com.evrovan.toptennews.video.view.PlayerActionListener;
import com.evrovan.toptennews.video.view.VideoControlsCallback;
import com.evrovan.toptennews.video.view.VideoStateListener;

import java.io.File;

import okhttp3.Call;

/**
 * One instance owns one inflated overlay, the Handler that schedules its auto-hide, and the
 * listeners bound to its views.
 */
public class PlayerControllerImpl implements SkinChangeListener, IPlayerControllerView {

    private static final String TAG = PlayerControllerImpl.class.getSimpleName();

    // common view
    private View rootView;
    private StateImageButton backButton;
    private ImageButton playPauseButton;
    private View headerView;
    private View playAgainShareView;
    private View bottomBar;
    /**
     * Full seek bar in the bottom bar; while the user drags it, changes go to the control callback
     * as deltas and a final value, and nothing here seeks the player directly.
     */
    private SeekBar seekBar;
    private TextView currentPosText, durationText, iconText;
    private View errorCover;
    private View networkErrorView, networkMobileView, mediaErrorView;


    private TextView appNameText;
    private TextView titleText, centerSeekText;


    private View downloadView;
    private AdItemView downloadAdView;

    private View voiceHighlightView;


    private ImageView forwardIcon, backwardIcon;


    private View topBgView;
    private View loadingView, centerSeekView;
    private ImageView modeChangeButton, centerBgImage;
    /**
     * Thin progress bar shown while the bottom bar is hidden; setTotalTime, setCurrentTime and
     * setBufferPercent write to it and to seekBar alike, so the two stay in step.
     */
    private SeekBar miniSeekBar;
    private ProgressBar centerProgressBar;
    private TextView errorTimeText;
    private ImageView silentSignIcon;
    private SimpleDraweeView thumbView;
    private View playAgainView;
    private View wxFriendWrapper;
    private View wxMomentWrapper;
    private View qqWrapper;
    private View qzoneWrapper;
    private View weiboWrapper;

    private VideoStateListener videoStateListener;

    private Animation loadingAnimation;

    private IVideoPlayer player;

    // downLoad var
    private PlayerActionListener downloadListener;

    // INTERNAL state record
    private boolean controlsShown;
    /**
     * Set by exitFullScreen and cleared by updatePlayButton; isLocked returns it.
     */
    private boolean progressDragging;
    /**
     * backEnabled decides the back button when setMobileTipVisible is called with true, and
     * backHidden decides it when called with false; setMaxProgress sets both from bit flags.
     */
    private boolean backEnabled;
    private boolean backHidden;
    /**
     * When false, setLoadingVisible keeps the title text invisible whatever argument it gets.
     */
    private boolean titleEnabled;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch (or releaseSeekBar);
     * hideControlsTask checks it so the controls stay up during a drag.
     */
    private boolean seekTracking = false;
    /**
     * Drawn onto playPauseButton each time setBottomBarVisible(true) runs; reset sets it to Play.
     */
    private PlayButtonStyle playButtonStyle;
    /**
     * Picks the modeChangeButton icon in setBottomBarVisible2; reset sets it to Expand.
     */
    private ViewModeButtonType viewModeButtonType;


    /**
     * new Handler() binds to the Looper of the thread that builds this object, so the hide and
     * relayout tasks run on that thread; construction therefore needs a thread with a Looper,
     * normally the main thread.
     */
    protected Handler handler = new Handler();

    /**
     * Delay in milliseconds for the first auto-hide and for each postponement, whether from
     * showControls or from hideControlsTask re-posting itself during a drag.
     */
    private final int hideDelayMs = 3000;
    /**
     * Asked only in toggleActivityPlaceholders; a null value makes that method leave the
     * placeholders untouched.
     */
    private IVideoView fullScreenChecker;

    /**
     * Stores the collaborators and enables title and back by default; backHidden starts false. No
     * view exists yet, so view methods must wait for addView.
     */
    public PlayerControllerImpl(IVideoView fullScreenChecker, IVideoPlayer player) {
        this.fullScreenChecker = fullScreenChecker;
        titleEnabled = true;
        backEnabled = true;
        this.player = player;
    }

    @Override
    public Context getContext() {
        return rootView.getContext();
    }

    @Override
    public void addView(View arg) {
        rootView = arg;
        // top widgets
        headerView = arg.findViewById(R.id.player_header);
        backButton = (StateImageButton) headerView.findViewById(R.id.back_btn);
        titleText = (TextView) headerView.findViewById(R.id.top_title_text);
        // The cast only happens when the title view class supports font sizing; the same step is
        // repeated in refreshSkin.
        if (titleText instanceof FontSizeAdjustable) {
            FontSizeAdjustable fontSizeTitle = (FontSizeAdjustable) titleText;
            fontSizeTitle.getAndSizeFontSize();
        }
        topBgView = headerView.findViewById(R.id.video_top_bg);

        // center widgets
        centerSeekView = arg.findViewById(R.id.center_seek_progress);
        backwardIcon = (ImageView) centerSeekView.findViewById(R.id.center_progress_backward);
        forwardIcon = (ImageView) centerSeekView.findViewById(R.id.center_progress_forward);
        centerSeekText = (TextView) centerSeekView.findViewById(R.id.center_seek_to);
        playPauseButton = (ImageButton) arg.findViewById(R.id.play_pause_btn);
        playAgainShareView = arg.findViewById(R.id.play_again_share);

        downloadView = arg.findViewById(R.id.play_download);
        downloadAdView = (AdItemView) arg.findViewById(R.id.download_tv);
        iconText = (TextView) arg.findViewById(R.id.icon_tv);
        appNameText = (TextView) arg.findViewById(R.id.app_name);
        playAgainView = arg.findViewById(R.id.play_again);

        wxFriendWrapper = arg.findViewById(R.id.wx_friend_wrapper);
        wxMomentWrapper = arg.findViewById(R.id.wx_moment_wrapper);
        qqWrapper = arg.findViewById(R.id.qq_wrapper);
        qzoneWrapper = arg.findViewById(R.id.qzone_wrapper);
        weiboWrapper = arg.findViewById(R.id.weibo_wrapper);

        // In debug builds each share entry is hidden when its matching AppInitializer flag is off.
        // In other builds the whole share container is made invisible instead, and the per-entry
        // flags are not read.
        if (AppInitializer.debug) {
            if (!AppInitializer.enableStatistics) {
                wxFriendWrapper.setVisibility(View.GONE);
            }

            if (!AppInitializer.enableDiskCache) {
                wxMomentWrapper.setVisibility(View.GONE);
            }

            if (!AppInitializer.enableUpdate) {
                qzoneWrapper.setVisibility(View.GONE);
            }

            if (!AppInitializer.enableCrashReport) {
                qqWrapper.setVisibility(View.GONE);
            }

            if (!AppInitializer.enableAds) {
                weiboWrapper.setVisibility(View.GONE);
            }
        } else {
            arg.findViewById(R.id.share_inflate).setVisibility(View.INVISIBLE);
        }

        // progress widgets
        loadingView = arg.findViewById(R.id.loading_image);
        bottomBar = arg.findViewById(R.id.player_bottom);
        seekBar = (SeekBar) bottomBar.findViewById(R.id.seek_progress);
        currentPosText = (TextView) bottomBar.findViewById(R.id.current_pos);
        durationText = (TextView) bottomBar.findViewById(R.id.bottom_duration);
        modeChangeButton = (ImageView) bottomBar.findViewById(R.id.mode_change_btn);
        miniSeekBar = (SeekBar)arg.findViewById(R.id.seek_progress_mini);

        // error cover
        errorCover = arg.findViewById(R.id.error_cover);
        networkErrorView = errorCover.findViewById(R.id.network_error);
        networkMobileView = errorCover.findViewById(R.id.network_mobile);
        mediaErrorView = errorCover.findViewById(R.id.midea_error);
        errorTimeText = (TextView) (networkMobileView.findViewById(R.id.video_error_info_time));

        // others
        silentSignIcon = (ImageView) arg.findViewById(R.id.silent_sign);
        thumbView = (SimpleDraweeView)arg.findViewById(R.id.video_thumb);
        // Loaded once here and restarted in setModeButtonVisible each time the loading view is
        // shown.
        loadingAnimation = AnimationUtils.loadAnimation(arg.getContext(), R.anim.ttns_videoplayer_loading_anim);
        voiceHighlightView = arg.findViewById(R.id.voice_highlite);
        centerBgImage = (ImageView)arg.findViewById(R.id.image_center_bg);
        centerProgressBar = (ProgressBar)arg.findViewById(R.id.progress_center);

        // Must stay last, because reset writes to the seek bars, time texts and seek-direction
        // icons looked up above.
        reset();
    }

    @Override
    public void setPlayButtonVisible(boolean show) {
        playAgainShareView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setProgressBarVisible(boolean show) {
        downloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        // An empty click listener still makes the view clickable, so taps on the download panel
        // are consumed here rather than reaching views beneath it.
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The visibility change above applies even without a current video; only the ad binding
        // below needs one.
        if (player == null || player.getCurrentVideo() == null) {
            return;
        }

        appNameText.setText(player.getCurrentVideo().getVideoInfo().source);
        iconText.setText(player.getCurrentVideo().getVideoInfo().getSourceInitial());

        // The progress is reset to 0 of 100 before branching, so an article type matching neither
        // branch keeps an empty bar.
        downloadAdView.setmNameTextViewShowOrHide(View.GONE);
        downloadAdView.setMaxProgress(100);
        downloadAdView.setProgress(0);

        // Download-type ads forward a click on the row to onItemClick and bind the
        // install/download button. Open-type ads forward it to onItemLongClick and also report a
        // Click_Open event. Both paths use downloadListener, so setItemListener must have been
        // called before the user taps.
        if (player.getCurrentVideo().getVideoInfo().articleType == OneNewsInfo.ArticleType.ADDownLoadVideo) {
            downloadAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadListener.onItemClick(player.getCurrentVideo());
                }
            });
            // The convertView argument is not read by bindDownloadAd, so null is passed.
            bindDownloadAd(null, player.getCurrentVideo().getVideoInfo(), downloadAdView);
        } else if (player.getCurrentVideo().getVideoInfo().articleType == OneNewsInfo.ArticleType.ADOpenVideo) {
            downloadAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadListener.onItemLongClick(player.getCurrentVideo());
                    PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Click_Open,
                            PingbackExport.ClickCommercialFrom.ClickActionButton,
                            player.getCurrentVideo().getVideoInfo());
                }
            });
            bindOpenAd(null, player.getCurrentVideo().getVideoInfo(), downloadAdView);
        }
    }

    @Override
    public void setTitleVisible(boolean show) {
        topBgView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isShowing() {
        return playAgainShareView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void applySkin() {
    }

    @Override
    public void refreshSkin() {
        if (titleText instanceof FontSizeAdjustable) {
            FontSizeAdjustable fontSizeTitle = (FontSizeAdjustable) titleText;
            fontSizeTitle.getAndSizeFontSize();
        }
    }

    @Override
    public void setBottomBarVisible(boolean show) {
        Logger.d(TAG, "showPlayButton : " + (show ? "show" : "hide"));
        if (!show) {
            playPauseButton.setVisibility(View.INVISIBLE);
        } else {
            int stateNew;
            switch (playButtonStyle) {
                // The default label sits with Pause, so any style other than Play draws the pause
                // icon.
                default:
                case Pause:
                    stateNew = R.drawable.ttns_btn_videoplayer_pause;
                    break;
                case Play:
                    stateNew = R.drawable.ttns_btn_videoplayer_play;
                    break;
            }

            // Resource ids are positive, so this check passes for both drawables chosen above.
            if (stateNew > 0) {
                playPauseButton.setBackgroundResource(stateNew);
            }
            playPauseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setLoadingVisible(boolean show) {
        titleText.setVisibility(titleEnabled && show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setErrorVisible(boolean show) {
        if(show){
            thumbView.setVisibility(View.VISIBLE);
        }else{
            thumbView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setMobileTipVisible(boolean show) {
        if(show){
            backButton.setVisibility(show && backEnabled ? View.VISIBLE : View.GONE);
        }else{
            backButton.setVisibility(backHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Refreshes the mode-change icon from viewModeButtonType when showing, then swaps between the
     * full bottom bar and the mini seek bar.
     */
    public void setBottomBarVisible2(boolean show) {
        Logger.d(TAG, "showBottomBar : " + (show ? "show" : "hide"));

        if (show) {
            // Starts at -1 so an unmatched type skips setImageResource and keeps the current icon.
            int stateNew = -1;
            switch (viewModeButtonType) {
                case Contract:
                    stateNew = R.drawable.ttns_land_return;
                    break;
                case Expand:
                    stateNew = R.drawable.ttns_btn_portraitplayer_change;
                    break;
                default:
                    break;
            }

            if (stateNew > 0) {
                modeChangeButton.setImageResource(stateNew);
            }
        }

        applyBottomBarState(show);
    }

    /**
     * Exactly one of the two progress bars is visible after this call: the full bar when shown,
     * the mini bar otherwise.
     */
    private void applyBottomBarState(boolean show) {

        if (show) {
            miniSeekBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            seekBar.setEnabled(true);
        } else {
            bottomBar.setVisibility(View.INVISIBLE);
            releaseSeekBar();
            miniSeekBar.setVisibility(View.VISIBLE);
        }
    }

    private void releaseSeekBar() {
        // Does nothing unless a drag is in progress; hiding the bar mid-drag ends the drag here,
        // because onStopTrackingTouch may not arrive for a bar that has become invisible.
        if (seekTracking) {
            seekBar.setEnabled(false);
            if (seekBar.getParent() != null) {
                // Lets ancestor views intercept touches again once the seek bar has stopped
                // tracking.
                seekBar.getParent().requestDisallowInterceptTouchEvent(false);
            }
            seekTracking = false;
            // Also clears progressDragging and hides the centre seek indicator.
            updatePlayButton();
        }
    }

    @Override
    public void setShareVisible(boolean show) {
        miniSeekBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isPlaying() {
        return errorCover.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showError(boolean show, ErrorType errorType) {
        Logger.d(TAG, String.format("ShowErrorUI : %s", show ? "show" : "hide"));

        if (show) {
            setBottomBarVisible(false);
            setModeButtonVisible(false);
            setMobileTipVisible(true);

            // NetworkError and DataInvalid share the generic network pane; only NetworkMobile
            // fills the duration text.
            switch (errorType) {
                case NetworkError:
                case DataInvalid:
                    networkErrorView.setVisibility(View.VISIBLE);
                    networkMobileView.setVisibility(View.GONE);
                    mediaErrorView.setVisibility(View.GONE);
                    break;
                case NetworkMobile:
                    networkErrorView.setVisibility(View.GONE);
                    networkMobileView.setVisibility(View.VISIBLE);
                    mediaErrorView.setVisibility(View.GONE);
                    // The fixed prefix is followed by the text from getDisplayDuration, for
                    // example the formatted player duration.
                    errorTimeText.setText("视频播放时长" + getDisplayDuration());
                    break;
                case MediaError:
                    networkErrorView.setVisibility(View.GONE);
                    networkMobileView.setVisibility(View.GONE);
                    mediaErrorView.setVisibility(View.VISIBLE);
                    break;
            }

            errorCover.setVisibility(View.VISIBLE);
        } else {
            errorCover.setVisibility(View.GONE);
        }

        // Posting defers requestLayout until after this message finishes, so the cover is measured
        // with the visibilities just set.
        handler.post(relayoutTask);
    }

    /**
     * Prefers the player's own duration; when that is 0 it falls back to the video info's time
     * text. Any exception on that path (for example a missing current video) leaves "00:00".
     * Without a player it returns "00:00" at once.
     */
    private String getDisplayDuration(){
        String durationStr = "";
        if(player==null){
            return "00:00";
        }

        int duration = player.getDuration();
        if(duration!=0){
            durationStr = DeviceUtils.formatTime(duration);
        }else{
            durationStr = "00:00";
            try {
                durationStr = player.getCurrentVideo().getVideoInfo().getTimeText();
            }catch (Exception e){
            }
        }
        return durationStr;
    }

    /**
     * Held in a field so the same Runnable is posted each time showError runs.
     */
    private Runnable relayoutTask = new Runnable() {
        @Override
        public void run() {
            if(errorCover!=null){
                errorCover.requestLayout();
            }
        }
    };

    public boolean isLoadingShowing(){
        return loadingView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setModeButtonVisible(boolean show) {
        if (show) {
            setBottomBarVisible(false);
            // Skipped when the spinner is already visible so a running animation is not restarted;
            // otherwise cancel and reset rewind it before it starts again.
            if (!isLoadingShowing()) {
                loadingAnimation.cancel();
                loadingAnimation.reset();
                loadingView.setVisibility(View.VISIBLE);
                loadingView.startAnimation(loadingAnimation);
            }
        } else {
            loadingView.clearAnimation();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setLockVisible(boolean show) {
        centerSeekView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A positive value highlights the forward icon, a negative value the backward one, and zero
     * changes neither, which is what reset passes.
     */
    public void showSeekDirection(int direction){
        if(direction > 0){
            forwardIcon.setImageResource(R.drawable.ttns_play_icon_forward_present);
            backwardIcon.setImageResource(R.drawable.ttns_play_icon_reverse_normal);
        }else if(direction < 0){
            forwardIcon.setImageResource(R.drawable.ttns_play_icon_forward_normal);
            backwardIcon.setImageResource(R.drawable.ttns_play_icon_reverse_pressed);
        }
    }

    @Override
    public void setUrlText(String url) {
        thumbView.setImageURI((String)null);
        if(!TextUtils.isEmpty(url)){
            thumbView.setImageURI(Uri.parse(url));
        }
    }

    @Override
    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            titleText.setText("");
        }
    }

    @Override
    public void setTotalTime(int totalTime) {
        if (totalTime >= 0) {
            seekBar.setSecondaryProgress(totalTime);
            miniSeekBar.setSecondaryProgress(totalTime);
        }
    }

    @Override
    public void setCurrentTime(int currentTime) {
        if (currentTime >= 0) {
            seekBar.setProgress(currentTime);
            miniSeekBar.setProgress(currentTime);
            String lapse = DeviceUtils.formatTime(currentTime);
            currentPosText.setText(lapse);
            centerSeekText.setText(lapse);
        }
    }

    @Override
    public void setBufferPercent(int percent) {
        String totalLapse = DeviceUtils.formatTime(percent);
        durationText.setText(totalLapse);
        miniSeekBar.setMax(percent);
        seekBar.setMax(percent);
    }

    @Override
    public void setPlayButtonStyle(PlayButtonStyle buttonStyle) {
        if (buttonStyle != playButtonStyle) {
            playButtonStyle = buttonStyle;
            if (playPauseButton.getVisibility() == View.VISIBLE) {
                setBottomBarVisible(true);
            }
        }
    }

    @Override
    public void setViewModeButton(ViewModeButtonType iconType) {
        if (iconType != viewModeButtonType) {
            viewModeButtonType = iconType;
            if (bottomBar.getVisibility() == View.VISIBLE) {
                setBottomBarVisible2(true);
            }
        }
    }

    @Override
    public void setProgressListener(VideoStateListener progressListener) {
        this.videoStateListener = progressListener;

        wxFriendWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStateListener.onProgressChanged(player.getCurrentVideo(), 1);
            }
        });

        wxMomentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStateListener.onProgressChanged(player.getCurrentVideo(), 2);
            }
        });

        qqWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStateListener.onProgressChanged(player.getCurrentVideo(), 3);
            }
        });

        qzoneWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStateListener.onProgressChanged(player.getCurrentVideo(), 4);
            }
        });

        weiboWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoStateListener.onProgressChanged(player.getCurrentVideo(), 0);
            }
        });
    }

    @Override
    public void setItemListener(PlayerActionListener listener) {
        Logger.i("handy", "setDownloadEventListener  [listener] ");
        downloadListener = listener;
    }

    /**
     * Only sets the action label; convertView and info are not used.
     */
    private void bindOpenAd(View convertView, final OneNewsInfo info, final AdItemView downloadAdView) {
        downloadAdView.setActionText(R.string.list_item_action_watch);
    }

    /**
     * Labels the ad's action button from install and download state, subscribes to download
     * progress, and binds the click handler. Without extraInfo only the initial label is set and
     * no click handler is added.
     */
    private void bindDownloadAd(View convertView, final OneNewsInfo info, final AdItemView downloadAdView) {
        downloadAdView.setActionText(R.string.list_item_action_download_start);

        if (info.extraInfo != null) {

            // An installed package wins over any download state and shows the open action at full
            // progress.
            if (DeviceUtils.isPackageInstalled(MainGlobals.getContext(), info.extraInfo.getAsString("pkg_name"))) {
                downloadAdView.setActionText(R.string.list_item_action_open);
                downloadAdView.setMaxProgress(100);
                downloadAdView.setProgress(100);
            } else {
                final ApkDownloadManager.DownloadInfo downloadInfo = ApkDownloadManager.getInstance()
                        .getInfo(info.sourceID);

                // A missing record counts as NoItem, so an ad never downloaded shows start at 0 of
                // 100.
                final ApkDownloadManager.DownloadStatus downloadStatus = (downloadInfo == null
                        ? ApkDownloadManager.DownloadStatus.NoItem : downloadInfo.status);
                switch (downloadStatus) {
                    case Downloading: {
                        downloadAdView.setActionText(R.string.list_item_action_download_cancel);
                        // Byte counts are cast to int for the view, so the maximum is the file
                        // size and the progress is the bytes received so far.
                        downloadAdView.setMaxProgress((int) downloadInfo.size);
                        downloadAdView.setProgress((int) downloadInfo.downloadedBytes);
                        break;
                    }
                    case OnDisk: {
                        downloadAdView.setActionText(R.string.list_item_action_setup);
                        downloadAdView.setMaxProgress(100);
                        downloadAdView.setProgress(100);
                        break;
                    }
                    case NoItem: {
                        downloadAdView.setActionText(R.string.list_item_action_download_start);
                        downloadAdView.setMaxProgress(100);
                        downloadAdView.setProgress(0);
                        break;
                    }
                    default:
                        break;
                }
            }
            // Registered in both branches, so later download events update this view even when the
            // app is already installed.
            bindDownloadProgress(info, downloadAdView);

            // The action taken depends on the label the view currently shows, which the state
            // binding above and the progress listener keep up to date; each branch also picks the
            // pingback event reported at the end.
            downloadAdView.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackExport.ClickCommercialFrom clickFrom = PingbackExport.ClickCommercialFrom.ClickActionButton;

                    if (info != null) {
                        int actionId = downloadAdView.getActionId();
                        String pkgName = info.extraInfo != null ? info.extraInfo.getAsString("pkg_name") : "";
                        // -1 marks an ad with no extraInfo.
                        long adId = info.extraInfo == null ? -1 : info.extraInfo.getAsInteger("ad_id");

                        PingbackExport.CommercialEvent event = PingbackExport.CommercialEvent.Unknown;

                        // Start hands the manager a factory; the manager calls createTask with the
                        // resolved URL and boundary to build the actual download task.
                        if (actionId == R.string.list_item_action_download_start) {
                            final String capturedPkgName = pkgName;
                            ApkDownloadManager.getInstance().startDownload(info.sourceID, "apk", pkgName, adId, MainGlobals.getContext(),
                                    new ApkDownloadManager.DownloadTaskFactory() {
                                        @Override
                                        public ApkVerifyTask createTask(String url, String boundary) {
                                            // The callback keeps the manager in step: progress is
                                            // copied into its record, an error drops its
                                            // listeners, and a completed non-null file is reported
                                            // as done.
                                            ApkDownloaderCallBack apkDownloaderCallBack = new ApkDownloaderCallBack(url, boundary,
                                                    ApkDownloaderCallBack.Usage.CommercialDownload,
                                                    info.sourceID, capturedPkgName, info.source, null, false, true, true) {
                                                @Override
                                                public void onResponse(Object response, int id) {
                                                    // Responses are routed to onDownloadComplete with
                                                    // the response cast to File.
                                                    onDownloadComplete((File) response, id);
                                                }

                                                @Override
                                                public void onProgress(long total, long current, int id) {
                                                    super.onProgress(total, current, id);
                                                    ApkDownloadManager.getInstance().updateProgress(info.sourceID, (int) total, (int) current);
                                                }

                                                @Override
                                                public void onError(Call call, Throwable e) {
                                                    super.onError(call, e);
                                                    ApkDownloadManager.getInstance().cancelListeners(info.sourceID);
                                                }

                                                @Override
                                                public void onDownloadComplete(File file, int id) {
                                                    super.onDownloadComplete(file, id);
                                                    if (file != null) {
                                                        ApkDownloadManager.getInstance().onDownloadComplete(info.sourceID, capturedPkgName);
                                                    }
                                                }
                                            };

                                            String adDownloadUrl = info.extraInfo.getAsString("ad_download_url");
                                            ApkVerifyTask apkVerifyTask = new ApkVerifyTask(adDownloadUrl, apkDownloaderCallBack);
                                            // Runs on the shared thread pool so several verify
                                            // tasks can run at once; the started task is returned
                                            // to the manager.
                                            apkVerifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            ToastHelper.makeText(MainGlobals.getContext(), "开始下载", Toast.LENGTH_SHORT).show();
                                            return apkVerifyTask;
                                        }

                                        @Override
                                        public void onFileReady(String filepath) {
                                            // do nothing
                                        }
                                    });
                            event = PingbackExport.CommercialEvent.Click_Download;
                        } else if (actionId == R.string.list_item_action_download_cancel) {
                            ApkDownloadManager.getInstance().cancelDownload(v.getContext(), info.sourceID, -1);
                            event = PingbackExport.CommercialEvent.Click_Cancel;
                        } else if (actionId == R.string.list_item_action_setup) {
                            ApkDownloadManager.getInstance().installApk(MainGlobals.getContext(), pkgName, info.sourceID, null, -1, false);
                            event = PingbackExport.CommercialEvent.Click_Install;
                        } else if (actionId == R.string.list_item_action_open) {
                            DeviceUtils.launchApp(v.getContext(), pkgName);
                            event = PingbackExport.CommercialEvent.Click_Launch;
                        }

                        // Always reported; a label matching none of the four actions is sent as
                        // Unknown.
                        PingbackExport.pingCommercialEventWithInfo(event, clickFrom, info);
                    }
                }
            });

        }
    }

    /**
     * Subscribes the view to the manager's events for this source id: start switches the label to
     * cancel, progress copies counts, completion fills the bar and starts install, and cancel
     * returns to start at 0 of 100.
     */
    private void bindDownloadProgress(final OneNewsInfo info, final AdItemView downloadAdView) {
        ApkDownloadManager.DownloadListener2 listener = new ApkDownloadManager.DownloadListener2() {
            @Override
            public void onStart() {
                downloadAdView.setActionText(R.string.list_item_action_download_cancel);
            }

            @Override
            public void onProgress(int current, int total) {
                downloadAdView.setMaxProgress(total);
                downloadAdView.setProgress(current);
            }

            @Override
            public void onComplete() {
                downloadAdView.setMaxProgress(100);
                downloadAdView.setProgress(100);
                downloadAdView.setActionText(R.string.list_item_action_setup);

                final String pkgName = info.extraInfo.getAsString("pkg_name");
                // Unlike the setup button, which passes false, completion passes true as the last
                // argument.
                ApkDownloadManager.getInstance().installApk(MainGlobals.getContext(), pkgName, info.sourceID, null, -1, true);
            }

            @Override
            public void onCancel() {
                downloadAdView.setMaxProgress(100);
                downloadAdView.setProgress(0);
                downloadAdView.setActionText(R.string.list_item_action_download_start);
            }
        };

        ApkDownloadManager.getInstance().registerListener(info.sourceID, listener);
    }

    @Override
    public void setControlListener(final VideoControlsCallback callback) {

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPlayClick();
            }
        });

        playAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPauseClick();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActivityPlaceholders();
                callback.onFullScreenClick();
            }
        });

        mediaErrorView.findViewById(R.id.media_error_btn).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                callback.onSeekEnd();
            }
        });

        networkErrorView.findViewById(R.id.network_error_btn).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                callback.onSeekEnd();
            }
        });

        networkMobileView.findViewById(R.id.network_mobile_btn).setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                callback.onSeekStart();
            }
        });


        // lastProgress belongs to this listener and persists between drags; onStartTrackingTouch
        // resets it to the bar's position.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && seekTracking) {
                    // Sends the change since the previous report: with lastProgress 40 and
                    // progress 45, delta is 5 and lastProgress becomes 45. Programmatic updates
                    // from setCurrentTime are skipped because fromUser is false.
                    int delta = progress - lastProgress;
                    callback.onVolumeChanged(delta);
                    lastProgress += delta;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The flag guards against a second start without a stop; it also makes
                // hideControlsTask postpone hiding.
                if (!seekTracking) {
                    seekTracking = true;
                    callback.onTouchUp();

                    if(seekBar != null) {
                        lastProgress = seekBar.getProgress();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekTracking) {
                    seekTracking = false;
                    int progress = seekBar.getProgress();
                    // Ends the drag with the absolute position, unlike the deltas sent while
                    // moving.
                    callback.onBrightnessChanged(progress);
                }
            }
        });

        modeChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleActivityPlaceholders();

                callback.onModeClick();
            }
        });
    }

    private void toggleActivityPlaceholders(){
        // Works only when the overlay lives in a MainTabActivity; otherwise nothing changes.
        View controller = (View)modeChangeButton.getParent();
        if(controller.getContext() instanceof MainTabActivity){
            MainTabActivity activity = (MainTabActivity)controller.getContext();
            View topPlace = activity.findViewById(R.id.view_place_top);
            View centerPlace = activity.findViewById(R.id.view_place);
            View bottomPlace = activity.findViewById(R.id.view_place_bottom);
            View notificationPlace = activity.findViewById(R.id.view_place_notification);

            activity.getCurrentTab();
            // The four placeholders are looked up before this check, but without a checker none of
            // them is changed.
            if(fullScreenChecker==null){
                return;
            }

            // Runs before the callback, so isFullScreen reports the state from before the click
            // takes effect: full screen shows all four placeholders and any other state hides
            // them.
            if(fullScreenChecker.isFullScreen()){
                topPlace.setVisibility(View.VISIBLE);
                centerPlace.setVisibility(View.VISIBLE);
                bottomPlace.setVisibility(View.VISIBLE);
                notificationPlace.setVisibility(View.VISIBLE);
            }else{
                topPlace.setVisibility(View.GONE);
                centerPlace.setVisibility(View.GONE);
                bottomPlace.setVisibility(View.GONE);
                notificationPlace.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void reset() {
        setBufferPercent(0);
        showSeekDirection(0);
        setTotalTime(0);
        setCurrentTime(0);

        playButtonStyle = PlayButtonStyle.Play;
        viewModeButtonType = ViewModeButtonType.Expand;

        controlsShown = false;
        progressDragging = false;
        seekTracking = false;
    }

    @Override
    public void setReplayVisible(boolean show) {
        if (controlsShown) {
            enterFullScreen();
        } else {
            hideControls();
            if (isLoadingShowing()) {
                setBottomBarVisible(false);
            }
            if (show) {
                handler.postDelayed(hideControlsTask, hideDelayMs);
            }
        }
    }

    @Override
    public void showControls() {
        if (controlsShown) {
            // postpone fade out
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, hideDelayMs);
        }
    }

    @Override
    public void hideControls() {
        setMobileTipVisible(true);
        setLoadingVisible(true);
        setBottomBarVisible(true);
        setBottomBarVisible2(true);
        setTitleVisible(true);
        headerView.requestLayout();
        controlsShown = true;
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    public boolean isFullScreenMode() {
        return controlsShown;
    }

    @Override
    public void enterFullScreen() {
        setMobileTipVisible(false);
        setLoadingVisible(false);
        setBottomBarVisible(false);
        setBottomBarVisible2(false);
        setTitleVisible(false);
        controlsShown = false;
        handler.removeCallbacks(hideControlsTask);
    }

    @Override
    public void exitFullScreen() {
        Logger.d(TAG, "begin DragProgress");
        progressDragging = true;
        setLockVisible(true);
        setBottomBarVisible(false);
        setModeButtonVisible(false);
    }

    @Override
    public void updatePlayButton() {
        Logger.d(TAG, "end DragProgress");
        progressDragging = false;
        setLockVisible(false);
    }

    /**
     * While seekTracking is true the task re-posts itself every hideDelayMs instead of hiding, so
     * controls stay up for the whole drag.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (!seekTracking) {
                enterFullScreen();
            } else {
                handler.postDelayed(hideControlsTask, hideDelayMs);
            }
        }
    };

    @Override
    public boolean isLocked() {
        return progressDragging;
    }

    @Override
    public void setMaxProgress(int progress) {
        if ((progress & 1) != 0) {
            titleEnabled = true;
        } else {
            titleEnabled = false;
        }
        setLoadingVisible(titleEnabled);

        if ((progress & 2) != 0) {
            backEnabled = true;
        } else {
            backEnabled = false;
        }

        setMobileTipVisible(backEnabled);

        if ((progress & 4) != 0) {
            backHidden = false;
        } else {
            backHidden = true;
        }
    }

    @Override
    public void setNetworkTipVisible(boolean show) {
        voiceHighlightView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setVolumeRatio(float volumeRatio) {
        centerProgressBar.setProgress((int)(volumeRatio * centerProgressBar.getMax()));
    }

    @Override
    public void setTipIndex(int index) {
        centerBgImage.setImageResource(index);
    }

    @Override
    public void updateProgress(int leftOffset, int width) {
        ViewGroup.LayoutParams playParams = playPauseButton.getLayoutParams();
        if(playParams != null){
            playParams.width = leftOffset;
            playParams.height = width;
        }

        ViewGroup.LayoutParams loadParams = loadingView.getLayoutParams();
        if(loadParams != null){
            loadParams.width = leftOffset;
            loadParams.height = width;
        }
    }
}
