/*
 * Management screen that shows a two-digit score built from digit images, a grid of five
 * categories, and a button that runs a memory clean through CoreService. The service is bound in
 * onCreate, and this activity registers as its listener. A tap on the score button starts a clean,
 * and progress callbacks raise the shown score toward 80. The finish callback picks a final score,
 * saves it with the time, and posts message 1, so the handler shows the result and slides the
 * title up. Score state lives in AppSettings, so a clean finished within five minutes, here or in
 * CleanMemoryActivity, shows the stored score instead of a random one.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.base.manager.ExStaggeredGridLayoutManager;
import app.search.sogou.sgappsearch.module.manager.adapter.ManagerCategoryAdapter;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ManagerActivity extends BaseActivity implements CoreService.CleanListener{

    private TextView accelerateText;
    private TextView titleText;
    private ImageView score1;
    private ImageView score2;
    private ImageView accelerateScore1;
    private ImageView accelerateScore2;
    private TextView accelerateResult;
    private LinearLayout titleLayout;
    private LinearLayout accelerateTitleLayout;
    private LinearLayout accelerateButton;
    private ProgressBar acceleratingProgress;
    private ProgressBar acceleratedProgress;
    private CoreService coreService;
    private int tensDigit;
    private int onesDigit;
    private Random random;
    private long nowTime;
    private long lastCleanTime;
    /**
     * Score being shown during and after a clean; saved by saveScoreState.
     */
    private int currentScore;
    /**
     * Score a clean starts from; loaded from AppSettings and replaced by the final score when a
     * clean ends.
     */
    private int baseScore;
    /**
     * True when the stored clean time is under five minutes old, or after a clean finishes here;
     * it picks both the result text and whether refreshScore rolls a new score.
     */
    private boolean accelerated;
    private int topMargin;
    LinearLayout.LayoutParams titleLayoutParams;
    private RecyclerView categoryList;
    private ImageView backButton;
    private ManagerCategoryAdapter categoryAdapter;
    private List<String> categoryNames;
    /**
     * Same order and count as categoryNames, so index i of each describes one grid cell.
     */
    private int[] stateIcons = new int[]{
            R.drawable.update_state,R.drawable.unload_state,R.drawable.clean_state
            ,R.drawable.setting_state,R.drawable.feedback_state
    };
    /**
     * Bytes summed during progress, then replaced by the service's freed byte count on finish.
     */
    private long totalSize = 0;
    private Handler handler = new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(msg!=null){
                switch (msg.what){
                    // Posted by onCleanFinish: shows the final score in the title, makes the
                    // accelerate text open RubbishActivity, and swaps the accelerate title for the
                    // normal one.
                    case 1:
                        // For example, 84 shows 8 and 4.
                        score1.setImageResource(digitToDrawable(currentScore/10));
                        score2.setImageResource(digitToDrawable(currentScore%10));
                        // For example, 157,286,400 bytes shows 150.
                        titleText.setText("已清理"+totalSize/1024/1024+"M内存，快去试试垃圾清理吧");
                        accelerateText.setText("垃圾清理");
                        accelerateText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventLogger.logCardClose(ManagerActivity.this);
                                Intent intent = new Intent(ManagerActivity.this, RubbishActivity.class);
                                startActivity(intent);
                            }
                        });
                        accelerateTitleLayout.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        titleLayoutParams = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
                        // Read again on each message, so the slide starts from wherever the margin
                        // currently is.
                        topMargin = titleLayoutParams.topMargin;
                        ObjectAnimator anim = ObjectAnimator.ofFloat(titleLayout, "accelerate",
                                0.0f, 1.0f).setDuration(500);
                        anim.start();
                        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float val = (float)animation.getAnimatedValue();
                                Logger.v("ManagerActivity","val-->"+val);
                                // Moves the top margin up by 80 * val pixels, from topMargin at 0
                                // to topMargin - 80 at 1, over 500 ms.
                                titleLayoutParams.setMargins(titleLayoutParams.leftMargin,
                                        (int)(topMargin-80*val),titleLayoutParams.rightMargin,titleLayoutParams.bottomMargin);
                                titleLayout.setLayoutParams(titleLayoutParams);

                            }
                        });
                        titleLayout.setOnClickListener(null);
                        break;
                }
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, ManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_category_layout);
        initData();
        initView();
        bindService(new Intent(this, CoreService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored time and score, so a clean finished in another screen counts as
        // recent here.
        loadScoreState();
        refreshScore();
    }

    public void initData(){
        // Needed before initView, whose refreshScore reads accelerated and baseScore.
        loadScoreState();
        random = new Random();
        categoryNames = new ArrayList<>();
        categoryNames.add("应用更新");
        categoryNames.add("应用卸载");
        categoryNames.add("垃圾清理");
        categoryNames.add("设置");
        categoryNames.add("用户反馈");
    }

    public void initView(){
        score1 = (ImageView)findViewById(R.id.score1);
        score2 = (ImageView)findViewById(R.id.score2);
        accelerateScore1 = (ImageView)findViewById(R.id.accelerate_score1);
        accelerateScore2 = (ImageView)findViewById(R.id.accelerate_score2);
        acceleratingProgress = (ProgressBar)findViewById(R.id.accelerating_progress);
        acceleratedProgress = (ProgressBar) findViewById(R.id.accelerateed_progress);
        accelerateButton = (LinearLayout)findViewById(R.id.accelerate_score);
        accelerateButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Taps before the service connects are ignored.
                if (coreService == null) {
                    return;
                }
                acceleratedProgress.setVisibility(View.GONE);
                acceleratingProgress.setVisibility(View.VISIBLE);
                // Progress and results come back through the CleanListener callbacks below.
                coreService.startClean();
            }
        });

        accelerateResult = (TextView)findViewById(R.id.accelerate_result);
        titleText = (TextView)findViewById(R.id.title) ;
        titleLayout = (LinearLayout)findViewById(R.id.title_layout);
        accelerateTitleLayout = (LinearLayout)findViewById(R.id.accelerate_title_layout);
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        accelerateText = (TextView)findViewById(R.id.accelerate);
        categoryList = (RecyclerView)findViewById(R.id.category);
        categoryAdapter = new ManagerCategoryAdapter(this,categoryNames,stateIcons);
        categoryList.setLayoutManager(new ExStaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL));
        categoryList.setAdapter(categoryAdapter);
        // Initial action: open CleanMemoryActivity and close this screen. After a clean, the
        // handler replaces it with the RubbishActivity action.
        accelerateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ManagerActivity.this,CleanMemoryActivity.class);
                startActivity(intent);
                finish();
                EventLogger.logCardClick(ManagerActivity.this);
            }
        });
        // random was created in initData, so it is ready here.
        refreshScore();
    }

    @Override
    public void onCleanStart(Context context) {
        currentScore = baseScore;
    }

    @Override
    public void onCleanProgress(Context context, int currentProcess, int totalProcess,int byteCleaned,String packageName) {
        totalSize +=byteCleaned;
        // Integer math, with the multiplication done before the division: base 60 at 3 of 12 gives
        // 60 + 20*3/12 = 65. If base is above 80, the score moves down toward 80.
        currentScore = baseScore + (80 - baseScore) * currentProcess / totalProcess;
        tensDigit = currentScore / 10;
        onesDigit = currentScore % 10;
        accelerateScore1.setImageResource(digitToDrawable(tensDigit));
        accelerateScore2.setImageResource(digitToDrawable(onesDigit));

    }

    @Override
    public void onCleanFinish(Context context, long freedByte) {
        // Final score is random from 80 to 89, and it also becomes the base for the next clean.
        baseScore = currentScore = random.nextInt(10)+80;
        totalSize = freedByte;
        acceleratingProgress.setVisibility(View.GONE);
        acceleratedProgress.setVisibility(View.GONE);
        // Tests the flag before it is set below, so only a clean that did not follow a recent one
        // shows the freed amount.
        if(!accelerated){
            accelerateResult.setText("已清理"+totalSize/1024/1024+"M");
        }else{
            accelerateResult.setText("已是最优状态");
        }
        accelerated = true;
        // The time saved is the moment the clean finished.
        nowTime = System.currentTimeMillis();
        saveScoreState();
        // Sent at once; the handler also updates the title digits and text.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (coreService != null) {
            // Only clears the listener if it is still this activity, so another screen that
            // registered later keeps its callbacks.
            coreService.removeListener(this);
        }
        // Always bound in onCreate, so unbinding here is always paired.
        unbindService(serviceConnection);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            coreService = ((CoreService.LocalBinder) service).getService();
            coreService.setListener(ManagerActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs only on an unexpected disconnect.
            coreService.setListener(null);
            coreService = null;
        }
    };
    /**
     * 如果距离上次清理/扫描时间小于5分钟，刷新分数，否则重新随机打分数。
     */
    private void refreshScore(){
        if (accelerated) {
            tensDigit = baseScore / 10;
            onesDigit = baseScore % 10;
        } else {
            // A new score from 50 to 79 is rolled on every create and resume until a clean is
            // recent.
            tensDigit = random.nextInt(3)+5;
            onesDigit = random.nextInt(10);
        }
        // Writes only to the pair of digit images whose layout is visible.
        if(titleLayout.getVisibility() == View.VISIBLE){
            score1.setImageResource(digitToDrawable(tensDigit));
            score2.setImageResource(digitToDrawable(onesDigit));
        }else if (accelerateTitleLayout.getVisibility() == View.VISIBLE){
            accelerateScore1.setImageResource(digitToDrawable(tensDigit));
            accelerateScore2.setImageResource(digitToDrawable(onesDigit));
        }

    }
    private void loadScoreState(){
        nowTime = System.currentTimeMillis();
        lastCleanTime = AppSettings.getInstance().getLongValue();
        baseScore = AppSettings.getInstance().getScore();
        // 300,000 ms window, e.g. a clean stored 4 minutes ago gives true.
        accelerated = nowTime - lastCleanTime <= 5 * 60 * 1000;
    }
    private void saveScoreState(){
        // nowTime holds the finish time set in onCleanFinish, and currentScore holds the final
        // score.
        AppSettings.getInstance().setLongValue(nowTime);
        AppSettings.getInstance().setIntValue(currentScore);
    }
    /**
     * Maps 0 and 2 through 9 to their images. Any other value falls back to R.drawable.one.
     */
    int digitToDrawable(int i) {
        int result = R.drawable.one;
        switch (i) {
            case 0:
                result = R.drawable.zero;
                break;
            case 2:
                result = R.drawable.two;
                break;
            case 3:
                result = R.drawable.three;
                break;
            case 4:
                result = R.drawable.four;
                break;
            case 5:
                result = R.drawable.five;
                break;
            case 6:
                result = R.drawable.six;
                break;
            case 7:
                result = R.drawable.seven;
                break;
            case 8:
                result = R.drawable.eight;
                break;
            case 9:
                result = R.drawable.nine;
                break;
        }
        return result;
    }
}
