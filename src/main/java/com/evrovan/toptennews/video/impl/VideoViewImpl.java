/*
 * Binds a video player to an AspectRatioFrameLayout that holds a render-surface container and a
 * controller overlay, and forwards activity lifecycle calls to the player. setPlayer must run
 * before anything else: it creates the Handler, registers for EventBus events, and wires the
 * controls callback, controller view, gesture detector, touch listeners and an OrientationHelper
 * whose landscape and portrait callbacks drive enterFullScreen and exitFullScreen.
 * showLoadingView, showPlayerError and hideLoadingView resize the layout and set the fullScreen
 * flag. While controlsLocked is set, touches are swallowed and further full-screen transitions are
 * refused. Network change events update two flags that decide whether playback pauses on mobile
 * data, and onDestroy undoes the registrations and releases the player.
 */
package com.evrovan.toptennews.video.impl;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.model.network.NetworkStateModel;
import com.evrovan.toptennews.common.model.httpclient.customcallback.ApkDownloaderCallBack;
import com.evrovan.toptennews.common.ui.skin.SkinChangeListener;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.common.ui.viewgroup.AspectRatioFrameLayout;
import com.evrovan.toptennews.detail.DetailRouter;
import com.evrovan.toptennews.detail.video.VideoDetailActivity;
import com.evrovan.toptennews.detail.video.VideoPlayableActivity;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.main.MainTabActivity;
import com.evrovan.toptennews.net.apk.ApkDownloadManager;
import com.evrovan.toptennews.net.apk.ApkVerifyTask;
import com.evrovan.toptennews.receivers.NetworkChangedReceiver;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.utils.configs.MemConfig;
import com.evrovan.toptennews.video.api.VideoSource;
import com.evrovan.toptennews.video.presenter.IVideoPlayer;
import com.evrovan.toptennews.video.view.IPlayerControllerView;
import com.evrovan.toptennews.video.view.IVideoActivity;
import com.evrovan.toptennews.video.view.IVideoView;
import com.evrovan.toptennews.video.view.PlayerActionListener;
import com.evrovan.toptennews.video.view.VideoControlsCallback;
import com.evrovan.toptennews.video.view.VideoRenderer;
import com.evrovan.toptennews.video.view.VideoStateListener;
import com.evrovan.toptennews.video.view.VideoTouchHandler;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Touch routing, orientation handling and network handling all read the same flags, so each
 * transition method must keep fullScreen, controlsLocked and screenOrientation consistent with one
 * another.
 */
public class VideoViewImpl implements IVideoView {
    private IVideoPlayer videoPlayer;
    private IVideoActivity activityView;

    /**
     * Set to true by showLoadingView and showPlayerError, and set to false by setPlayer and
     * hideLoadingView; the touch listeners claim gestures only while it is true.
     */
    private boolean fullScreen;
    /**
     * Set by setControlsVisible, which exitFullScreen and enterFullScreen call with true and the
     * delayed hide and onDestroy call with false; isControllerShowing reports this value, not
     * whether the controller is on screen.
     */
    private boolean controlsLocked;
    private IPlayerControllerView controllerView;
    private AspectRatioFrameLayout videoLayout;
    private SurfaceContainerFrameLayout videoContainer;
    private VideoRenderer videoRenderer;

    /**
     * Records the orientation the last transition aimed for: SENSOR_LANDSCAPE after a landscape
     * enter, PORTRAIT after an exit or a portrait enter. The orientation callbacks compare against
     * it to decide whether to act.
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    protected OrientationHelper orientationHelper;
    private Handler mHandler;
    /**
     * Set by resetView when the user asks to leave full screen, so a landscape sensor callback
     * arriving meanwhile does not enter again; cleared by the next portrait callback or by
     * setLockMode(false).
     */
    private boolean exitFullScreenPending;
    /**
     * Mirror of exitFullScreenPending for a user request to enter full screen; cleared by the next
     * landscape callback or by setLockMode(false).
     */
    private boolean enterFullScreenPending;

    private GestureDetector gestureDetector;
    private VideoControlsCallback controlsCallback;
    private PlayerGestureListener playerGestureListener;
    private VideoStateListener videoStateListener;

    /**
     * Seeded in setPlayer from whether any network is available, then updated by
     * onNetworkStateChanged.
     */
    private boolean autoPlayAllowed;
    /**
     * Seeded in setPlayer as true only on Wi-Fi, so a session that starts on mobile data begins
     * with this false.
     */
    private boolean mobileNetworkNotified;

    /**
     * The view must be an AspectRatioFrameLayout or the cast throws; nothing else is built until
     * setPlayer runs.
     */
    public VideoViewImpl(View view, IVideoActivity activityView, VideoStateListener videoStateListener) {
        this.videoLayout = (AspectRatioFrameLayout) view;
        this.activityView = activityView;
        this.videoStateListener = videoStateListener;
    }

    @Override
    public void enterFullScreenMode() {
        if (videoRenderer != null) {
            // Only the reference is dropped here; the old renderer's view is removed from the
            // container by removeAllViews below.
            videoRenderer = null;
        }
        // Clearing the container first keeps at most one renderer view inside it.
        videoContainer.removeAllViews();
        VideoViewCallback callback = new VideoViewCallback(videoPlayer);
        // Below API 14 the SurfaceVideoRenderer is used, and from API 14 on the
        // TextureVideoRenderer; both get the same callback, which wraps the player.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            videoRenderer = new SurfaceVideoRenderer(videoContainer.getContext(), callback);
        } else {
            videoRenderer = new TextureVideoRenderer(videoContainer.getContext(), callback);
        }
        // The view is added with the container's default layout parameters.
        videoContainer.addView(videoRenderer.getView());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        Logger.d("VideoDebug", "addVideoView");
    }

    @Override
    public void exitFullScreenMode() {
        // Only the renderer's own view is removed. The reference is cleared even when the
        // container is null, so getSurfaceView returns null until enterFullScreenMode runs again.
        if (videoRenderer != null) {
            if (videoContainer != null) {
                videoContainer.removeView(videoRenderer.getView());
            }
            videoRenderer = null;
        }
    }

    @Override
    public void setPlayer(final IVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;

        // A Handler created this way binds to the calling thread's Looper, so setPlayer must run
        // on a thread that has one, normally the main thread; hideControllerView posts to it.
        mHandler = new Handler();
        // Paired with unregister in onDestroy; while registered, onNetworkStateChanged receives
        // network change events.
        EventBus.getDefault().register(this);
        autoPlayAllowed = NetworkUtils.isNetworkAvailable(MainGlobals.getContext());
        mobileNetworkNotified = NetworkUtils.isWifiConnected(MainGlobals.getContext());
        controlsCallback = new VideoControlsImpl(this, videoPlayer);
        // The controller overlay inside the layout; the controller view attaches to it, and it
        // also receives the full-screen gesture touches.
        View anchor = this.videoLayout.findViewById(R.id.player_controller);

        this.controllerView = new PlayerControllerImpl(this, videoPlayer);
        controllerView.addView(anchor);
        // Skin listener registration, undone in onDestroy, so the controller follows skin changes.
        if (controllerView instanceof SkinChangeListener) {
            SkinManager.addListener((SkinChangeListener) controllerView);
        }

        // Gestures on the anchor reach this detector only through ControllerTouchListener, which
        // feeds it only in full screen.
        playerGestureListener = new PlayerGestureListener(controlsCallback);
        gestureDetector = new GestureDetector(anchor.getContext(),
                playerGestureListener);
        anchor.setOnTouchListener(new ControllerTouchListener());

        // The wrapper must be a SurfaceContainerFrameLayout; enterFullScreenMode places renderer
        // views in it, and updateSize sizes the video through it.
        videoContainer = (SurfaceContainerFrameLayout) this.videoLayout
                .findViewById(R.id.video_wrapper);

        videoContainer
                .setOnTouchListener(new VideoWrapperTouchListener(controlsCallback));

        controllerView.setControlListener(controlsCallback);
        controllerView.setProgressListener(videoStateListener);
        // A tap starts an APK download described by the current video's extraInfo, and a long
        // press opens the video detail page.
        controllerView.setItemListener(new PlayerActionListener() {
            @Override
            public void onItemClick(VideoSource source) {
                Logger.i("handy", "onDownloadClick  [source] " + source.getTitle());

                // With no extraInfo there is no download URL, so the tap starts nothing.
                final OneNewsInfo newsInfo = videoPlayer.getCurrentVideo().getVideoInfo();
                if (newsInfo.extraInfo == null) {
                    return;
                }
                // extraInfo is non-null past the check above, so the package name comes from
                // "pkg_name" and the id from "ad_id".
                final String pkgName = newsInfo.extraInfo != null ? newsInfo.extraInfo.getAsString("pkg_name") : "";
                long id = newsInfo.extraInfo == null ? -1 : newsInfo.extraInfo.getAsInteger("ad_id");

                // The download is keyed by the news sourceID. The manager calls createTask on the
                // factory to build the task that fetches and verifies the file.
                ApkDownloadManager.getInstance().startDownload(newsInfo.sourceID, "apk", pkgName, id, MainGlobals.getContext(),
                        new ApkDownloadManager.DownloadTaskFactory() {
                    @Override
                    public void onFileReady(String filePath) {

                    }

                    @Override
                    public ApkVerifyTask createTask(String md5ForURL, String fileName) {
                        // The callback subclasses ApkDownloaderCallBack for a commercial download
                        // and mirrors progress, errors and completion into the manager under the
                        // same sourceID, so listeners registered there stay in step.
                        final ApkDownloaderCallBack callBack = new ApkDownloaderCallBack(md5ForURL,
                                fileName, ApkDownloaderCallBack.Usage.CommercialDownload,
                                newsInfo.sourceID, pkgName, newsInfo.source, null, false, true, true) {
                            @Override
                            public void onProgress(long progress, long total, int id) {
                                super.onProgress(progress, total, id);
                                ApkDownloadManager.getInstance().updateProgress(newsInfo.sourceID, (int)progress, (int) total);
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                // The response is cast to File and handled as a finished download.
                                onDownloadComplete((File) response, id);
                            }

                            @Override
                            public void onError(Call call, Throwable e) {
                                super.onError(call, e);
                                // On failure, the listeners registered for this sourceID in the
                                // manager are dropped after the base class handles the error.
                                ApkDownloadManager.getInstance().cancelListeners(newsInfo.sourceID);
                            }

                            @Override
                            public void onDownloadComplete(File apkFile, int id) {
                                super.onDownloadComplete(apkFile, id);
                                // A null file leaves the manager uncompleted; only a real file
                                // marks the package as downloaded.
                                if (apkFile != null) {
                                    ApkDownloadManager.getInstance().onDownloadComplete(newsInfo.sourceID, pkgName);
                                }
                            }
                        };
                        // The URL comes from the "ad_download_url" entry in extraInfo.
                        ApkVerifyTask verifyTask = new ApkVerifyTask(newsInfo.extraInfo.getAsString("ad_download_url"), callBack);
                        // Running on THREAD_POOL_EXECUTOR keeps the task from queuing behind other
                        // AsyncTasks on the default serial executor.
                        verifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // The toast appears as soon as the task is started, before any bytes
                        // arrive.
                        ToastHelper.makeText(MainGlobals.getContext(),
                                "\u5f00\u59cb\u4e0b\u8f7d", Toast.LENGTH_SHORT).show();
                        return verifyTask;
                    }
                });
            }

            @Override
            public void onItemLongClick(VideoSource source) {
                Logger.i("handy", "onOpenClick  [source] ");
                // Requires a renderer, since its view is used to find the hosting activity; before
                // enterFullScreenMode has run, videoRenderer is null.
                launchDetail(videoRenderer.getView(), source.getVideoInfo());
            }
        });

        this.fullScreen = false;
        this.controlsLocked = false;

        // The helper is only created here; setLockMode(true) starts it and setLockMode(false)
        // stops it.
        this.orientationHelper = new OrientationHelper(this.videoLayout.getContext(),
                new OrientationHelper.OrientationListener() {
                    @Override
                    public void onLandscape() {
                        // A landscape reading consumes any pending user request to enter.
                        if (enterFullScreenPending) {
                            enterFullScreenPending = false;
                        }
                        // Nothing to do when already in full screen or already aiming for
                        // landscape.
                        if (fullScreen || screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            return;
                        }
                        // Acts only while the network model is enabled and no user exit is
                        // pending. Passing false sends even a portrait video down the landscape
                        // path.
                        if (NetworkStateModel.getInstance().isEnabled() && !exitFullScreenPending) {
                            enterFullScreen(false);
                        }
                    }

                    @Override
                    public void onPortrait() {
                        // A portrait reading consumes any pending user request to exit.
                        if (exitFullScreenPending) {
                            exitFullScreenPending = false;
                        }
                        // Acts only when in full screen with a landscape target; a portrait full
                        // screen is left alone.
                        if (!fullScreen || screenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                            return;
                        }
                        if (NetworkStateModel.getInstance().isEnabled() && !enterFullScreenPending) {
                            exitFullScreen();
                        }
                    }
                });
    }

    /**
     * A null activity does nothing. Inside a VideoDetailActivity the video loads in place;
     * anywhere else the router opens a new detail page.
     */
    private void launchDetail(View view, OneNewsVideoInfo videoInfo) {
        Activity activity = DeviceUtils.findActivity(view);
        if (activity != null) {
            if (activity instanceof VideoDetailActivity) {
                ((VideoDetailActivity) activity).loadVideo(videoInfo, true);
            } else {
                if (activity instanceof VideoPlayableActivity) {
                }
                DetailRouter.openVideoDetail(activity, videoInfo);
            }
        }
    }

    @Override
    public void onStart() {
        Logger.d("VideoDebug", "VideoView onStart");
        // Before setPlayer the player is null, so lifecycle calls are ignored.
        if (this.videoPlayer != null) {
            this.videoPlayer.onActivityStateChanged(IVideoActivity.ActivityState.start);
        }
    }

    @Override
    public void onResume() {
        Logger.d("VideoDebug", "VideoView onResume");
        if (this.videoPlayer != null) {
            this.videoPlayer.onActivityStateChanged(IVideoActivity.ActivityState.resume);
            // Resuming also restarts playback, not just the state notification.
            this.videoPlayer.play();
        }
    }

    @Override
    public void onStop() {
        Logger.d("VideoDebug", "VideoView onStop");
        if (videoPlayer != null) {
            videoPlayer.onActivityStateChanged(IVideoActivity.ActivityState.stop);
        }
    }

    @Override
    public void onPause() {
        Logger.d("VideoDebug", "VideoView onPause");
        if (videoPlayer != null) {
            videoPlayer.onActivityStateChanged(IVideoActivity.ActivityState.pause);
            // Pausing the activity stops the player with the PageClose reason, after the state
            // notification.
            videoPlayer.tryStop(IVideoPlayer.StopReason.PageClose);
        }
    }

    @Override
    public void onDestroy() {
        // Clears controlsLocked and refreshes the layout. mHandler and videoPlayer are used
        // without null checks below, so setPlayer must have run before onDestroy.
        setControlsVisible(false);
        if (controllerView instanceof SkinChangeListener) {
            SkinManager.removeListener((SkinChangeListener) controllerView);
        }
        // Drops any pending delayed hide posted by hideControllerView.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        videoPlayer.onActivityStateChanged(IVideoActivity.ActivityState.destroyed);
        videoPlayer.release();
    }

    @Override
    public void updateSize(int w, int h) {
        // The container uses this size to lay out the surface; setControllerVisible passes 0, 0
        // when hiding.
        videoContainer.setVideoSize(w, h);
    }

    @Override
    public VideoRenderer getSurfaceView() {
        return videoRenderer;
    }

    @Override
    public IPlayerControllerView getControllerView() {
        return controllerView;
    }

    @Override
    public void setControllerVisible(boolean visible) {
        // INVISIBLE keeps the layout's space in its parent, and the video size is zeroed while
        // hidden.
        this.videoLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (!visible) {
            videoContainer.setVideoSize(0, 0);
        }
    }

    /**
     * False until the player reports both dimensions; for example, 1280 by 0 counts as no size.
     */
    private boolean hasVideoSize() {
        return videoPlayer != null
                && videoPlayer.getVideoWidth() != 0
                && videoPlayer.getVideoHeight() != 0;
    }

    @Override
    public void resetView() {
        if (isControllerShowing()) {
            return;
        }
        if (fullScreen) {
            // Marking the exit as pending stops the next landscape sensor callback from
            // re-entering full screen.
            exitFullScreenPending = true;
            exitFullScreen();
        } else if (hasVideoSize()) {
            // allowPortrait is true here, so a portrait video stays upright instead of rotating.
            enterFullScreenPending = true;
            enterFullScreen(true);
        }
    }

    @Override
    public boolean isFullScreen() {
        return this.fullScreen;
    }

    @Override
    public boolean isControllerShowing() {
        return controlsLocked;
    }

    @Override
    public void hideControllerView() {
        // Unlocks the controls 300 ms later on the handler; onDestroy removes the post if it has
        // not run.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setControlsVisible(false);
            }
        }, 300);
    }

    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };

    private void setControlsVisible(boolean isVisible) {
        // Repeated calls with the same value are no-ops, so refreshLayout runs only on a
        // true-to-false change.
        if (controlsLocked == isVisible) {
            return;
        }
        controlsLocked = isVisible;
        if (!controlsLocked) {
            activityView.refreshLayout();
            mHandler.removeCallbacks(hideControlsTask);
        }
    }

    @Override
    public boolean isMiniMode() {
        // This view never reports mini mode.
        return false;
    }

    @Override
    public void setViewVisible(boolean visible) {
        setControllerVisible(visible);
    }

    @Override
    public void onReady() {
        activityView.setupWindow();
    }

    @Override
    public void setFullScreenMode(boolean fullScreen) {
        // Only delegates to the activity; the fullScreen flag here is not changed.
        activityView.setFullScreen(fullScreen);
    }

    @Override
    public void setLockMode(boolean locked) {
        // Unlocking also clears both pending flags, so a stale request cannot suppress the next
        // sensor callback.
        if (locked) {
            orientationHelper.start();
        } else {
            orientationHelper.stop(false);
            exitFullScreenPending = false;
            enterFullScreenPending = false;
        }
    }

    private void exitFullScreen() {
        // Refused while controls are locked; the lock set below holds until a delayed hide clears
        // it.
        if (isControllerShowing()) {
            return;
        }
        setControlsVisible(true);
        // Read before the reset on the next line: it is true only if the target was already
        // portrait. Leaving a landscape full screen gives false.
        boolean isPortrait = (screenOrientation==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // Gesture tracking is reset before the controls callback is notified of the exit.
        playerGestureListener.reset();
        controlsCallback.onExitFullScreen();
        activityView.setOrientationLock(isPortrait);
        Logger.d("VideoDebug", "exitfullscreen");
    }

    /**
     * Inverse of showLoadingView: restores the surrounding views, takes the layout out of full
     * screen, switches to the small play-button size and the Expand button, hides the network tip
     * and lock, and clears fullScreen.
     */
    @Override
    public void hideLoadingView() {
        showOtherViews();
        videoLayout.setFullScreen(false);
        controllerView.updateProgress(controllerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_play_btn_small_width),
                controllerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_play_btn_small_height));
        controllerView.setViewModeButton(IPlayerControllerView.ViewModeButtonType.Expand);

        videoLayout.requestLayout();
        getControllerView().setNetworkTipVisible(false);
        getControllerView().setLockVisible(false);
        this.fullScreen = false;
    }

    @Override
    public void showLoadingView() {
        videoLayout.setFullScreen(true);
        controllerView.updateProgress(controllerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_play_btn_large_width),
                controllerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_play_btn_large_height));
        // The existing layout params are changed in place, and requestLayout applies them.
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.requestLayout();
        controllerView.setViewModeButton(IPlayerControllerView.ViewModeButtonType.Contract);
        this.fullScreen = true;
        toPortraitFullscreen();
    }

    private void toPortraitFullscreen() {
        // Needs a renderer, since its view is read directly. Its position and size are taken
        // before the relayout requested by showLoadingView takes effect.
        View view = videoRenderer.getView();
        if (view != null) {
            final int[] location = new int[2];
            view.getLocationOnScreen(location);
            final int width = view.getWidth();
            final int height = view.getHeight();
            // A zero width or height means no usable starting bounds, so no animation is run.
            if (width != 0 && height != 0) {
                videoLayout.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // Removing the listener first makes it fire once; at the next
                                // pre-draw the new layout is in place, and the saved old bounds
                                // are passed on.
                                videoLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                                animateToFullScreen(location[0],location[1],width,height);
                                Logger.d("VideoDebug", "toPortraitFullscreen width is " + videoLayout.getWidth() + " height is " + videoLayout.getHeight());
                                return true;
                            }
                        });
            }
        }
    }

    /**
     * The arguments are the renderer's old on-screen bounds; the view's current bounds are the
     * target. The view starts scaled and shifted to look like the old box, then eases back to
     * scale 1 and translation 0.
     */
    private void animateToFullScreen(int left, int top, int width, int height) {
        View view = videoRenderer.getView();
        if (view != null && videoLayout != null) {
            int startWidth = view.getWidth();
            int startHeight = view.getHeight();
            if (startWidth != 0 && startHeight != 0) {

                final int[] startLocation = new int[2];
                view.getLocationOnScreen(startLocation);
                // startX and endX hold vertical centres and drive translationY; startY and endY
                // hold horizontal centres and drive translationX. Example: old box top 200, height
                // 608; new top 0, height 1920: endX is 504, startX is 960, and deltaX is -456.
                float startX = (float) startLocation[1] + ((float) startHeight)/2.0f;
                float endX = (float) top + ((float) height)/2.0f;
                float startY = (float) startLocation[0] + ((float) startWidth)/2.0f;
                float endY = (float) left + ((float) width)/2.0f;

                // With an old width of 1080 and a new width of 1080, scaleX is 1; with heights of
                // 608 and 1920, scaleY is about 0.317.
                float scaleX = ((float) width) * 1.0F / ((float) startWidth);
                float scaleY = ((float) height) * 1.0F / ((float) startHeight);
                float deltaX = endX - startX;
                float deltaY = endY - startY;


                // Falls back to black when the background is not a ColorDrawable or is missing,
                // since the cast or call then throws and the exception is swallowed.
                int clolor = Color.BLACK;
                try{
                    clolor = ((ColorDrawable)videoLayout.getBackground()).getColor();
                }catch (Exception e){
                }
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
                        new float[]{scaleX, 1F});
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
                        new float[]{scaleY, 1F});
                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(view,
                        "translationY", new float[]{deltaX, 0});
                ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view,
                        "translationX", new float[]{deltaY, 0});
                // The layout's background fades from fully transparent to its own colour while the
                // view grows.
                ObjectAnimator backgroundColorAnim = ObjectAnimator.ofObject(videoLayout, "backgroundColor",
                        new ArgbEvaluator(), 0x00000000, clolor);

                AnimatorSet animaSet = new AnimatorSet();
                animaSet.playTogether(scaleXAnimator, scaleYAnimator, translationYAnimator,
                        translationXAnimator, backgroundColorAnim);
                // All five animators run together over 200 ms.
                animaSet.setDuration(200);
                animaSet.start();

            }
        }
    }

    private boolean isPortraitVideo() {
        // Square videos count as portrait: 720 by 1280 is portrait, and 1280 by 720 is not.
        return videoPlayer.getVideoWidth() <= videoPlayer.getVideoHeight();
    }

    private void enterFullScreen(boolean allowPortrait) {
        // Needs unlocked controls and a known video size. Both branches lock the controls, but
        // they differ in target orientation and in whether the system bars are hidden or shown.
        if (!isControllerShowing() && hasVideoSize()) {
            if (isPortraitVideo() && allowPortrait) {
                setControlsVisible(true);
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                activityView.hideSystemBars();
            } else {
                setControlsVisible(true);
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                activityView.showSystemBars();
                Logger.d("VideoDebug", "enterfullscreen");
            }
        }
    }

    @Override
    public void showPlayerError() {
        // Same layout change as showLoadingView, but it also hides the surrounding placeholder
        // views and runs no animation.
        hideOtherViews();
        videoLayout.setFullScreen(true);
        controllerView.updateProgress(controllerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_play_btn_large_width),
                controllerView.getContext().getResources().getDimensionPixelSize(R.dimen.video_play_btn_large_height));
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        videoLayout.requestLayout();
        controllerView.setViewModeButton(IPlayerControllerView.ViewModeButtonType.Contract);
        this.fullScreen = true;
    }

    private void hideOtherViews() {
        // Acts only inside MainTabActivity, and only when all four placeholder views exist;
        // otherwise none of them change.
        if (videoLayout.getContext() instanceof MainTabActivity) {
            View notification = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place_notification);
            View top = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place_top);
            View center = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place);
            View bottom = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place_bottom);

            if (notification != null && top != null && center != null && bottom != null) {
                notification.setVisibility(View.GONE);
                top.setVisibility(View.GONE);
                center.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
            }
        }
    }

    private void showOtherViews() {
        // Mirror of hideOtherViews, restoring the four placeholders to VISIBLE under the same
        // conditions.
        if (videoLayout.getContext() instanceof MainTabActivity) {
            View notification = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place_notification);
            View top = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place_top);
            View center = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place);
            View bottom = ((MainTabActivity) videoLayout.getContext()).findViewById(R.id.view_place_bottom);

            if (notification != null && top != null && center != null && bottom != null) {
                notification.setVisibility(View.VISIBLE);
                top.setVisibility(View.VISIBLE);
                center.setVisibility(View.VISIBLE);
                bottom.setVisibility(View.VISIBLE);
            }
        }
    }

    private class ControllerTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // While controls are locked, every touch is consumed so nothing beneath reacts.
            if (isControllerShowing()) {
                return true;
            }
            if (gestureDetector == null) {
                return false;
            }
            if (isFullScreenTouch(e)) {
                gestureDetector.onTouchEvent(e);
                // The gesture listener is reset when a gesture ends or is cancelled, so state does
                // not carry into the next one.
                if (e.getAction() == MotionEvent.ACTION_UP
                        || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    playerGestureListener.reset();
                }
                return true;
            } else {
                return false;
            }
        }

        private boolean isFullScreenTouch(MotionEvent e) {
            // The decision depends only on full-screen state; the event itself is not inspected.
            return isFullScreen();
        }
    }

    private class VideoWrapperTouchListener implements View.OnTouchListener {
        /**
         * In setPlayer this is the controls callback.
         */
        private VideoTouchHandler touchHandler;

        public VideoWrapperTouchListener(VideoTouchHandler touchHandler) {
            this.touchHandler = touchHandler;
        }

        @Override
        public boolean onTouch(View v, MotionEvent e) {
            if (VideoViewImpl.this.isControllerShowing()) {
                return true;
            }
            if (shouldHandleTouch()) {
                // Only down events are acted on. Returning isFullScreen() means the wrapper claims
                // the rest of the gesture only in full screen.
                if (e.getAction() == MotionEvent.ACTION_DOWN
                        || e.getAction() == MotionEvent.ACTION_POINTER_DOWN) {
                    touchHandler.canHandleGesture();
                    return isFullScreen();
                }
            }
            return false;
        }

        private boolean shouldHandleTouch() {
            // Touches are left alone while the controller overlay is shown or the video is
            // playing.
            if (controllerView.isShowing() || controllerView.isPlaying()) {
                return false;
            }
            if (VideoViewImpl.this.isControllerShowing()) {
                return false;
            }

            return true;
        }
    }

    /**
     * Delivered on the main thread. Example: starting on Wi-Fi gives autoPlayAllowed true and
     * mobileNetworkNotified true; switching to mobile passes the filter, the flags become true and
     * false, and playback pauses unless PlayOnMobileNetwork is set. A second mobile event then
     * returns early because mobileNetworkNotified is false and autoPlayAllowed is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChanged(NetworkChangedReceiver.NetworkChangeEvent event) {
        Logger.d("VideoDebug", String.format("Network type changed: %d", event.networkType));
        if (videoPlayer != null) {
            videoPlayer.getPlayerState();
            // A disconnect while auto-play is allowed clears both flags and stops here.
            if (!event.isConnected && autoPlayAllowed) {
                autoPlayAllowed = false;
                mobileNetworkNotified = false;
                return;
            }

            // The first Wi-Fi event after a mobile or disconnected state resets the play-on-mobile
            // permission and marks both flags true.
            if (event.networkType == ConnectivityManager.TYPE_WIFI && !mobileNetworkNotified) {
                MemConfig.getInstance().setBoolean(MemConfig.MemConfigIndex.PlayOnMobileNetwork, false);
                mobileNetworkNotified = true;
                autoPlayAllowed = true;
                return;
            }
            // Only mobile events pass, and not when a mobile switch has already been handled while
            // auto-play is still allowed.
            if (event.networkType != ConnectivityManager.TYPE_MOBILE || (!mobileNetworkNotified && autoPlayAllowed)) {
                return;
            }
            autoPlayAllowed = true;
            mobileNetworkNotified = false;
            if (!MemConfig.getInstance().getBoolean(MemConfig.MemConfigIndex.PlayOnMobileNetwork)) {
                videoPlayer.pausePlayback();
            }
        }
    }
}
