/*
 * Drives the launch screen from startup to MainActivity. onCreate registers with the push service.
 * If the activity is not the task root it finishes at once; otherwise it builds the splash views
 * and calls start(). start() requests a splash ad into adContainer and arms a 3-second
 * CountDownTimer that opens MainActivity. SplashAdListener cancels that timer once the ad shows
 * and does the navigation itself when the ad is dismissed, while the permission and
 * activity-result handlers call start() when the user comes back from a permission flow.
 */
package app.search.sogou.sgappsearch.welcome;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.main.MainActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.evrovan.udp.push.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

public class SplashActivity extends BaseActivity {

    /**
     * This is the fallback timer from start(). It is cancelled when an ad appears or the activity
     * is destroyed, so it cannot open MainActivity afterwards.
     */
    private CountDownTimer countDownTimer;

    /**
     * Set only after the MIUI permission editor has been launched, so onActivityResult restarts
     * the splash for request code 2 only on that path.
     */
    private boolean waitingForPermissionSettings;

    /**
     * Assigned in onCreate before start() runs, because loadAd() passes it to SplashAD as the view
     * the ad renders into.
     */
    private FrameLayout adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPushManager();

        // Push registration has already run in both branches. A non-root launch closes without
        // showing the splash or arming the timer.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_splash);
            MobclickAgent.onEvent(this, "splash_start");

            SimpleDraweeView myIconView = (SimpleDraweeView) findViewById(R.id.my_icon_image_view);
            SimpleDraweeView textIconView = (SimpleDraweeView) findViewById(R.id.text_icon_image_view);
            SimpleDraweeView copyrightIconView = (SimpleDraweeView) findViewById(R.id.copyright_icon_image_view);
            TextView welcomeTextView = (TextView) findViewById(R.id.welcome_text_view);

            Uri myIconUri = Uri.parse("res:///2130838204");
            Uri textIconUri = Uri.parse("res:///2130838206");
            myIconView.setImageURI(myIconUri);
            textIconView.setImageURI(textIconUri);

            welcomeTextView.setText(getWelcomeText());

            adContainer = (FrameLayout) findViewById(R.id.fl_ad);

            start();
        }
    }

    /**
     * Calls the three PushManager steps in order: it initialises with a null channel, binds, then
     * reports this activity.
     */
    private void initPushManager(){
        PushManager.initWithChannel(this, null);
        PushManager.bindPush(this);
        PushManager.reportActivity(this);
    }

    public String getWelcomeText(){
        String welcomeMessage;
        Random random = new Random();
        if (!TextUtils.isEmpty("")) {
            String messageString = "";
            String[] messageStrings = messageString.split(":");
            int randomIndex = random.nextInt(messageStrings.length);
            welcomeMessage = messageStrings[randomIndex];
        } else {
            welcomeMessage = "有空间，就有惊喜！";
        }
        return welcomeMessage;
    }

    /**
     * Walks the results in order and stops at the first denial it can act on. If no rationale
     * would be shown, it only toasts a settings hint and returns without starting. Otherwise it
     * opens the MIUI permission editor with request code 2 and returns to wait for
     * onActivityResult. Denied permissions are collected and requested again with code 1 only when
     * that editor cannot be found. When every result is granted, start() runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        boolean permitted;
        boolean navigationEnable = true;
        ArrayList<String> deniedPermissions = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            permitted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (!permitted) {
                // A false rationale right after a denial usually means the user chose not to be
                // asked again, so asking again would show no dialog.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, permissions[i])) {
                    ToastUtil2.showToast(SplashActivity.this, R.string.setting_permission_tip);
                    return;
                } else {
                    try {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.putExtra("extra_pkgname", "app.search.sogou.sgappsearch");
                        startActivityForResult(intent, 2);
                        ToastUtil2.showToast(SplashActivity.this, R.string.miui_permission_tip);
                        waitingForPermissionSettings = true;
                        return;
                    } catch (ActivityNotFoundException e) {
                        deniedPermissions.add(permissions[i]);
                        navigationEnable = false;
                    }
                }
            }
        }
        // Stays true when no denial was recorded, including for an empty results array. Example:
        // with two permissions, both granted, start() is called directly.
        if (navigationEnable) {
            start();
        } else {
            String[] deniedPermissionsArray = new String[deniedPermissions.size()];
            deniedPermissions.toArray(deniedPermissionsArray);
            // 没有 MIUI 权限设置页时重新申请被拒绝的权限
            ActivityCompat.requestPermissions(SplashActivity.this, deniedPermissionsArray, 1);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Requests the ad first, then arms a 3000 ms timer that ticks every 1000 ms; onTick does
     * nothing. If no ad cancels the timer, onFinish opens MainActivity and finishes about three
     * seconds later.
     */
    private void start() {
        loadAd();
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {}
            @Override
            public void onFinish() {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The field is null when onCreate finished early as a non-root task. Cancelling here keeps
        // a pending onFinish from launching MainActivity after the splash is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从Miui 权限设置返回
        if (requestCode == 2 && waitingForPermissionSettings) {
            start();
        }
        // Request code 4 checks storage and phone-state permissions directly. If both are granted
        // the splash starts; otherwise the activity toasts and closes.
        if (requestCode == 4) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                start();
            } else {
                ToastUtil2.showToast(this, R.string.miui_permission_tip);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Building SplashAD with the container and listener issues the request. The reference is not
     * kept, and results arrive only through SplashAdListener. Each call logs one analytics request
     * event.
     */
    private void loadAd() {
        SplashAD splashAD = new SplashAD(this, adContainer, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashAdListener());
        MobclickAgent.onEvent(this, "gdt_request");
    }

    /**
     * Feeds ad callbacks into the activity. A shown ad takes over from the fallback timer, and
     * dismissal does the navigation the timer would have done.
     */
    class SplashAdListener implements SplashADListener {

        @Override
        public void onADDismissed() {
            MobclickAgent.onEvent(SplashActivity.this, "gdt_dismiss");
            // Returns early when the activity is already finishing, so MainActivity is not started
            // a second time.
            if (SplashActivity.this == null || SplashActivity.this.isFinishing()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, MainActivity.class);
            SplashActivity.this.startActivity(intent);
            SplashActivity.this.finish();
        }

        @Override
        public void onADPresent() {
            if (SplashActivity.this != null && !SplashActivity.this.isFinishing()
                    && SplashActivity.this.countDownTimer != null) {
                // Cancelling hands navigation to onADDismissed; without it the timer could switch
                // screens while the ad is on view.
                SplashActivity.this.countDownTimer.cancel();
            }
            MobclickAgent.onEvent(SplashActivity.this, "gdt_present");
        }

        /**
         * Only logs. The timer from start() is still running and will open MainActivity.
         */
        @Override
        public void onNoAD(AdError adError) {
            // 广点通
            MobclickAgent.onEvent(SplashActivity.this, "gdt_no_ad");
        }

        @Override
        public void onADTick(long millisUntilFinished) {

        }

        @Override
        public void onADClicked() {
            MobclickAgent.onEvent(SplashActivity.this, "gdt_click");
        }
    }
}
