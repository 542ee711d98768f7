/*
 * Screen that runs a memory clean once, unless one finished in the last five minutes. onCreate
 * reads the last clean time from AppSettings. If that time is recent, it shows a done message and
 * the optimize button, and onResume schedules a jump to PromotionActivity after three seconds.
 * Otherwise it binds CoreService, whose connection callback makes this activity the listener and
 * starts the clean. Progress callbacks move the arc and add up the bytes reported. The finish
 * callback shows the total, stores the finish time and an int value, and schedules the same
 * delayed jump.
 */
package app.search.sogou.sgappsearch.module.clean;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.base.view.ArcProgress;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.evrovan.udp.push.PushManager;

import java.util.Random;

public class CleanMemoryActivity extends BaseActivity implements CoreService.CleanListener{

    private ArcProgress progressView;
    private CoreService coreService;
    /**
     * Set only when bindService was called, so onDestroy unbinds exactly once and never unbinds on
     * the recently-cleaned path.
     */
    private boolean serviceBound = false;
    private TextView totalSizeText;
    private TextView sizeText;
    private Button optimizeButton;
    WebView rocketView;
    /**
     * Sum of the per-process byte counts from onCleanProgress; onCleanFinish converts it to
     * megabytes and ignores the bytesFreed argument.
     */
    private int cleanedBytes;
    /**
     * True when the stored clean time is within 300,000 ms (5 * 60 * 1000) of now; it decides
     * between binding the service and showing the done state.
     */
    private boolean recentlyCleaned;
    private View cleanOkView;
    /**
     * Any message opens PromotionActivity with cleanedMb and closes this screen. On the
     * recently-cleaned path no clean runs, so cleanedMb is still 0 here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PromotionActivity.start(CleanMemoryActivity.this,cleanedMb);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_clean_memory);
        EventLogger.logCardShow(this);
        handleLaunchIntent();
        checkRecentClean();
        progressView = (ArcProgress) findViewById(R.id.arc_process);
        totalSizeText = (TextView)findViewById(R.id.clean_total_size);
        sizeText = (TextView)findViewById(R.id.size);
        optimizeButton = (Button)findViewById(R.id.optimize);
        optimizeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Drops the pending delayed jump so PromotionActivity is not started a second time
                // after this tap has already opened it.
                handler.removeCallbacksAndMessages(null);
                EventLogger.logBannerShow(CleanMemoryActivity.this);
                startActivity(new Intent(CleanMemoryActivity.this,PromotionActivity.class));
                finish();
            }
        });

        rocketView = (WebView)findViewById(R.id.rocket);
        rocketView.setBackgroundColor(0);
        rocketView.getBackground().setAlpha(0);
        cleanOkView = findViewById(R.id.clean_ok);
        if(recentlyCleaned){
            sizeText.setText("手机已清理干净,快去试试深度优化吧");
            sizeText.setVisibility(View.VISIBLE);
            optimizeButton.setVisibility(View.VISIBLE);
        }
        else {
            // BIND_AUTO_CREATE creates the service if needed; the clean itself starts only in
            // onServiceConnected, after the binder arrives.
            bindService(new Intent(this, CoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);

            serviceBound = true;
            EventLogger.logInstallStart(this);
        }
        initPush();
    }

    private void initPush() {
        PushManager.initWithChannel(this, null);
        PushManager.reportActivity(this);
    }

    private void checkRecentClean() {
        long now = System.currentTimeMillis();
        long lastCleanTime = AppSettings.getInstance().getLongValue();
        // For example, a clean stored 200,000 ms ago gives true, and one stored 400,000 ms ago
        // gives false.
        recentlyCleaned = now - lastCleanTime <= 5 * 60 * 1000;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!recentlyCleaned){
            // Shows the bundled animation in the WebView while a clean runs; it reloads on every
            // resume.
            rocketView.loadDataWithBaseURL(null, "<center><img width=200, height=200 " +
                    "src='file:///android_asset/clean.gif'/></center>", "text/html", "utf-8", null);
        }
        else {
            rocketView.setVisibility(View.GONE);
            cleanOkView.setVisibility(View.VISIBLE);
            // Removing first keeps repeated resumes from queuing several jumps; only one stays
            // pending, three seconds after the latest resume.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1,3000);
        }
    }

    private void handleLaunchIntent() {
        try {
            if (getIntent() != null) {
                String platform = getIntent().getStringExtra("platform");
                int id = getIntent().getIntExtra("messageId", -1);
                if (!TextUtils.isEmpty(platform) && id != -1) {
                    EventLogger.logItemEvent(this, id, platform + "_click");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCleanStart(Context context) {

    }
    /**
     * Megabytes shown to the user and passed to PromotionActivity; set only in onCleanFinish.
     */
    int cleanedMb;

    @Override
    public void onCleanProgress(Context context, int currentProcess, int totalProcess, int byteCleaned, String packageName) {
        // Percent of processes reported so far, e.g. 3 of 12 gives 3/12.0*100 = 25. totalProcess
        // counts every running process, including skipped ones, so the arc can stay below 100
        // until onCleanFinish sets it.
        progressView.setProgress((int)(currentProcess/((double)totalProcess)*100));
        cleanedBytes +=byteCleaned;
        totalSizeText.setText("正在清理:"+packageName);

    }

    @Override
    public void onCleanFinish(Context context, long bytesFreed) {
        progressView.setProgress(100);
        // Integer division truncates, e.g. 52,428,800 bytes gives 50. Below 50 the shown number is
        // replaced by a random value from 200 to 299.
        cleanedMb = cleanedBytes/1024/1024;
        if(cleanedMb<50){
            cleanedMb = new Random().nextInt(100)+200;
        }
        totalSizeText.setText("已清理"+cleanedMb+"M");
        sizeText.setText("已清理"+cleanedMb+"M,快去试试深度优化吧");
        optimizeButton.setVisibility(View.VISIBLE);
        sizeText.setVisibility(View.VISIBLE);
        // Same delayed jump as the recently-cleaned path; it is cancelled by the optimize button
        // or onDestroy.
        handler.sendEmptyMessageDelayed(1, 3000);
        // This timestamp is what checkRecentClean and ManagerActivity compare against to decide
        // whether a clean is recent.
        AppSettings.getInstance().setLongValue(System.currentTimeMillis());
        // The int stored is random, from 90 to 99.
        AppSettings.getInstance().setIntValue(new Random().nextInt(10)+90);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending jumps would otherwise start PromotionActivity after this screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // Loading a blank page and stopping clears the animation before the reference is dropped.
        rocketView.loadUrl("about:blank");
        rocketView.stopLoading();
        rocketView = null;
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because the service returns its in-process LocalBinder.
            coreService = ((CoreService.LocalBinder)service).getService();
            coreService.setListener(CleanMemoryActivity.this);
            // Every connection starts a new clean, so a reconnect after a service restart would
            // run another one.
            coreService.startClean();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only on an unexpected disconnect; the listener is cleared so the service stops
            // calling this activity.
            coreService.setListener(null);
            coreService = null;
        }
    };
}
