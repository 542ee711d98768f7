/*
 * Shows the launch screen, first asking for storage and phone-state permissions. Only when both
 * are granted does it start a five-second countdown and, if AppPrefs asks for it, load a splash ad
 * into the container. The user moves on to the main screen through the skip text, the countdown,
 * an ad failure or the ad's dismissal. Dismissal goes through next(), whose readyToJump flag,
 * cleared in onPause and set in onResume, lets MainActivity start only while this screen is in the
 * foreground. A denied permission leads to a dialog that either exits or opens the app's settings
 * page and asks again on return.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.AppPrefs;
import com.evrovan.reader.doggy.ui.dialog.MaterialDialog;
import com.evrovan.reader.doggy.utils.UrlParams;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity implements SplashADListener {

    @BindView(R.id.ad_container)
    FrameLayout container;
    @BindView(R.id.logo_image)
    ImageView logoImage;
    @BindView(R.id.skip_text)
    TextView skipView;

    private SplashAD splashAD;
    /**
     * Two-step gate for leaving after the ad; see next(), onPause and onResume.
     */
    public boolean readyToJump = false;
    /**
     * Kept in a field so a click on the ad can cancel the automatic jump.
     */
    Disposable timerDisposable;
    private boolean initialized = false;
    private boolean finished = false;

    private static String TAG = "@@@";
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }


    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The permission request starts here, so neither the countdown nor the ad begins until it
        // succeeds.
        requestPermission();
    }

    @Override
    protected void initView() {
        // bind a listener on skipView
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip uses the same "/app/main" route as the countdown.
                goToMain();
            }
        });
    }

    private void startMainActivity() {
        // Only the ad-dismissal path uses this explicit intent; the other exits navigate by route.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void startSplashCountdown() {
        // use Timer to countdown, which will trigger activity jump if no user action taken
        timerDisposable =
                Observable.timer(5, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Goes to the main screen only when getVersionState returns 0, 1 or 2. For
                        // any other value the timer does nothing, and the splash stays until the
                        // ad or the skip text moves on.
                        switch (UrlParams.getVersionState(SplashActivity.this)) {
                            case 0:
                            case 1:
                            case 2:
                                goToMain();
                                break;
                            default:
                                break;
                        }
                    }
                });

        // subscribeOn(mainThread) runs the ad check on the main thread, where the ad is handed the
        // container view. When getNeedSplashAd is false, no ad is requested and only the timer or
        // skip leaves.
        Disposable adDisposable =
                Observable.just("1")
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {

                            @Override
                            public void accept(String s) throws Exception {
                                if(AppPrefs.getNeedSplashAd()) {
                                    onAdReady();
                                }
                            }
                        });

                // Both subscriptions go through addDisposable, so they are held with the
                // activity's other disposables.
                addDisposable(timerDisposable);
                addDisposable(adDisposable);
    }


    private void onAdReady(){
        fetchSplashAd();
    }

    private void fetchSplashAd() {
        String appId = "YOUR_GDT_APP_ID";
        String posId = "YOUR_GDT_POS_ID";
        // Passed to SplashAD as its fetch delay in milliseconds; the null skipContainer means no
        // separate skip view is given to the ad.
        final int fetchDelay = 3000;
        createSplashAd(this, container, null, appId, posId, this, fetchDelay);
    }

    private void createSplashAd(Activity adShowActivity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                                SplashADListener adListener, int fetchDelay) {
        // This activity is the listener, so ad results arrive through the SplashADListener methods
        // below.
        splashAD = new SplashAD(adShowActivity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    @Override
    public void onADDismissed() {
        Log.i(TAG, "SplashADDismissed");
        // Dismissal does not leave directly; next() decides based on whether the activity is in
        // the foreground.
        next();

    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        // Without an ad there is nothing to wait for, so the main screen opens at once, ahead of
        // the countdown.
        goToMain();

    }

    @Override
    public void onADPresent() {
        // the view of splashAD is presented to user
        Log.i(TAG, "SplashADPresent");

        // track广告展示
        EventTracker.recordEvent("js_splash_show_gdt_ad");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "SplashADClicked");

        // track广告点击
        EventTracker.recordEvent("js_splash_click_gdt_ad");

        // Cancels the five-second jump so the user is not pulled away while viewing the ad;
        // leaving then depends on the ad's dismissal through next().
        timerDisposable.dispose();
    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and home, so those keys cannot close the splash; other keys
        // get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestPermission() {
        // request multiple permissions through AndPermission library
        AndPermission.with(this)
                .permission(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> list) {
                        // The countdown starts only when the granted list contains both
                        // permissions.
                        if (list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                                list.contains(Manifest.permission.READ_PHONE_STATE)) {
                            // both permissions are granted, start the count down for splash
                            startSplashCountdown();
                        }
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> list) {
                        // permissions denied, show a dialog that leads the user to the app settings
                        showPermissionDialog();
                    }
                })
                .start();
    }

    private void showPermissionDialog() {
        final MaterialDialog permissionDialog = new MaterialDialog(this);
        permissionDialog.setMessageResource(R.string.miui_permission_tip)
                .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel exits by finishing the splash.
                        permissionDialog.dismiss();
                        // finish up activity, exit app
                        finish();
                    }
                })
                .setPositiveButton(R.string.make_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        permissionDialog.dismiss();
                        // directly open application's setting panel with package name locked down
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        // Request code 4 is the one matched in onActivityResult.
                        startActivityForResult(intent, 4);
                    }
                });
        permissionDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-running the request either starts the countdown or, if still denied, shows this
        // dialog again.
        if (requestCode == 4) {
            // check permissions again
            requestPermission();
        }
    }



    private void goToMain() {
        ARouter.getInstance()
                .build("/app/main")
                .navigation();
        // Finishing removes the splash, so back from the main screen does not return here.
        finish();
    }

    private void next() {
        // In the foreground, onResume has already set readyToJump, so a dismissal starts
        // MainActivity at once. If the ad took the user away, onPause cleared the flag and the
        // dismissal only sets it. The next onResume then calls next() again, which starts
        // MainActivity.
        if (readyToJump) {
            startMainActivity();
        } else {
            readyToJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a dismissal while away is deferred until the activity resumes.
        readyToJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (readyToJump) {
            next();
        }
        // Set after the check, so the first onResume, where the flag starts false, only arms it.
        readyToJump = true;
    }
}
