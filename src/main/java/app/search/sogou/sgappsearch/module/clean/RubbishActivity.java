/*
 * Runs a junk scan and clean through DeepcleanManager and shows each stage on one screen. onCreate
 * starts the scan and then builds the views. The scan listener only updates the size fields or
 * rubbishList and posts a message, and the handler applies each step to the views on the main
 * looper. The display moves from scan start through per-item progress to scan finish, where the
 * result tree replaces the summary list. It then moves through clean start and clean progress to
 * clean finish, where recommendations fetched at startup take over the list. The clean steps use
 * the adapter built at scan finish, so they expect that step to have run first.
 */
package app.search.sogou.sgappsearch.module.clean;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.model.Rubbish;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.clean.adapter.RubbishListAdapter;
import app.search.sogou.sgappsearch.module.clean.adapter.ScanResultAdapter;
import app.search.sogou.sgappsearch.module.main.MainActivity;
import app.search.sogou.sgappsearch.module.manager.request.AppListRequest;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import org.json.JSONObject;

import pelmelix.fg.creator.ManagerCreatorF;
import pelmelix.fg.module.deepclean.DeepcleanManager;
import pelmelix.fg.module.deepclean.RubbishEntity;
import pelmelix.fg.module.deepclean.ScanProcessListener;

@SuppressWarnings("WrongConstant")
public class RubbishActivity extends Activity {

    private final int MSG_CLEAN_RUBBISH_START = 17;
    private final int MSG_CLEAN_RUBBISH_PROCESS = 18;
    private final int MSG_CLEAN_RUBBISH_FINISH = 8;

    /**
     * Message codes that the listener posts and handleMessage switches on; each must differ from
     * the others, or two steps would fall into one branch.
     */
    private final int MSG_SCAN_RUBBISH_PROGRESS = 21;
    private final int MSG_SCAN_FINISH = 25;
    private final int MSG_SCAN_START = 24;

    private final int MSG_START_CLEAN = 34;
    private final int MSG_CLEAN_FINISH = 35;
    private final int MSG_CLEAN_PROGRESS = 36;

    private TextView scanStatusText;

    private ImageView exclamationImage;
    private View startCleanView;
    private TextView startCleanSizeText;
    private View recommendLayout;
    private View totalSizeLayout;
    private View scanProgressView;
    private TextView rubbishNumText;
    private TextView rubbishUnitText;
    private RecyclerView scanResultRecyclerView;
    private ScanResultAdapter scanResultAdapter;
    private RubbishListAdapter rubbishListAdapter;
    /**
     * Loops while scanning to grow scanProgressView, and is cancelled by the scan-finish step.
     */
    private ObjectAnimator scanAnimator;
    private View backView;

    private TextView rubbishTitleText;
    /**
     * The scan-start and clean-start steps each load a fresh colour animator into this field,
     * replacing the previous one.
     */
    private ObjectAnimator cleanAnimator;
    private RelativeLayout titleFrameLayout;
    private View emptyView;

    /**
     * Set only by a recommendation response with a non-empty list; it stays null otherwise, and
     * clean finish then shows emptyView.
     */
    private List<AppInfo> recommendList;
    /**
     * Running byte totals added to in onRubbishFound: appCacheSize takes type 0, junkFileSize
     * types 1 and 2, systemRubbishSize type 4, and totalRubbishSize every found entity of any
     * type.
     */
    private long junkFileSize;
    private long appCacheSize;
    private long systemRubbishSize;
    private long totalRubbishSize;
    /**
     * Backing list of ScanResultAdapter, passed by reference; each progress message clears it and
     * refills it with the junk, cache and system totals in that order.
     */
    private List<Long> sizeList = new ArrayList<Long>();
    /**
     * Flat list shown after the scan: level-1 headers and level-2 groups, with level-3 entries
     * kept in each group's own list; filled in onScanFinished.
     */
    private List<Rubbish> rubbishList = new ArrayList<Rubbish>();

    /**
     * Obtained in initData; it runs both the scan and the clean, and every clean-button label
     * reads the selected size from it.
     */
    DeepcleanManager deepcleanManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_rubbish);
        PushAgent.getInstance(this).onAppStart();
        // initData starts the scan before the views exist. This works because the listener only
        // posts messages, and the main looper cannot handle them until onCreate returns, after
        // initView has set every view field.
        initData();
        initView();
    }

    public void initData() {
        deepcleanManager = ManagerCreatorF.getManager(DeepcleanManager.class);
        //扫描垃圾
        ScanProcessListener scanListener = createScanListener();
        // A failure here only shows a toast; execution goes on, so startScan is attempted even
        // when init failed.
        if (!deepcleanManager.init(scanListener)) {
            Toast.makeText(this, "扫描初始化失败", Toast.LENGTH_LONG).show();
        }
        if (!deepcleanManager.startScan(15)) {
            Toast.makeText(this, "扫描日常垃圾失败", Toast.LENGTH_LONG).show();
        }
    }

    public void initView() {
        exclamationImage = (ImageView)findViewById(R.id.excalmatory);
        scanStatusText = (TextView)findViewById(R.id.scan_status);
        titleFrameLayout = (RelativeLayout)findViewById(R.id.title_frame_layout);
        rubbishTitleText = (TextView) findViewById(R.id.title_rubbish_tv);
        startCleanView = findViewById(R.id.start_clean);
        startCleanSizeText = (TextView)findViewById(R.id.start_clean_size);
        recommendLayout = findViewById(R.id.recommend_layout);

        // Starting the clean leads to onCleanStart and then MSG_START_CLEAN, which drive the rest
        // of the clean display.
        startCleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deepcleanManager.startClean();
                // Stores the click time and a random value from 90 to 99 (nextInt(10) gives 0 to
                // 9, plus 90) in AppSettings.
                AppSettings.getInstance().setLongValue(System.currentTimeMillis());
                AppSettings.getInstance().setIntValue(new Random().nextInt(10) + 90);
                EventLogger.logCardExpose(RubbishActivity.this);
            }
        });
        totalSizeLayout = findViewById(R.id.total_size_layout);
        scanProgressView = findViewById(R.id.mubu);
        emptyView = findViewById(R.id.empty);
        backView = findViewById(R.id.back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rubbishNumText = (TextView)findViewById(R.id.scan_rubbish_num);
        rubbishUnitText = (TextView)findViewById(R.id.scan_rubbish_unit);
        scanResultRecyclerView = (RecyclerView)findViewById(R.id.scan_result_recyclerview);
        // The adapter holds sizeList itself, so the clear-and-refill in the progress step appears
        // after notifyDataSetChanged without a new adapter.
        scanResultAdapter = new ScanResultAdapter(this, sizeList);
        scanResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        scanResultRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.search_result_divider));
        scanResultRecyclerView.setAdapter(scanResultAdapter);
        // Animates from 0 to 1 over each second and repeats without end (a repeat count of -1)
        // until the scan-finish step cancels it.
        scanAnimator = ObjectAnimator.ofFloat(scanProgressView, "mubu", 0, 1f).setDuration(1000);
        scanAnimator.setRepeatCount(-1);
        scanAnimator.start();
        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float)animation.getAnimatedValue();
                // The height is the animated fraction times dpToPx of totalSizeLayout's current
                // height; for a fraction of 0.5 and a converted height of 400 px, the view is 200
                // px high. A fresh LayoutParams carries no RelativeLayout rules, so it replaces
                // whatever layout rules the view had.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(value * FormatUtils.dpToPx(getResources(), totalSizeLayout.getHeight())));
                scanProgressView.setLayoutParams(layoutParams);
            }
        });
        // Fetched once at startup so the list can be ready by clean finish; if no response has
        // arrived by then, the empty view is shown instead.
        loadRecommendations();
    }

    private void loadRecommendations() {
        AppListRequest appListRequest = new AppListRequest();
        appListRequest.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject jsonObject) {
                Gson gson = new Gson();
                AppListInfo appListInfo = gson.fromJson(jsonObject.toString(),AppListInfo.class);
                // Gson maps the whole response onto AppListInfo; only a non-null, non-empty
                // dataList replaces recommendList, so an empty list leaves it as it was.
                if (appListInfo != null && appListInfo.dataList != null && appListInfo.dataList.size() > 0) {
                    recommendList = appListInfo.dataList;
                }
            }

            @Override
            public void onRequestError(int errorCode, String erorrMsg) {
                // Errors are only logged; recommendList stays null, and clean finish falls back to
                // emptyView.
                Logger.e("TAG", "errorCode:" + errorCode + "|erorrMsg:" + erorrMsg);
            }
        });
        appListRequest.connect();
    }

    /**
     * Builds the one listener handed to deepcleanManager.init, which reports both scan and clean
     * events; its callbacks touch no view directly and instead post handler messages.
     */
    private ScanProcessListener createScanListener() {
        ScanProcessListener scanListener = new ScanProcessListener() {
            @Override
            public void onScanStarted() {
                handler.obtainMessage(MSG_SCAN_START).sendToTarget();
            }

            @Override
            public void onScanProcessChange(int percent, String path) {
            }

            @Override
            public void onRubbishFound(RubbishEntity rubbishEntity) {
                // Null entities are skipped entirely; any other entity adds its size to one
                // category total by type and to totalRubbishSize, then posts one progress message.
                if (rubbishEntity != null) {

                    Logger.v("RubbishCleanActivity", "扫描垃圾" + rubbishEntity.getAppName() + "大小" +
                            rubbishEntity.getSize() + "垃圾包名" + rubbishEntity.getPackageName() + "");

                    // Types 1 and 2 share junkFileSize, and an unlisted type such as 3 adds only
                    // to the overall total. For example, a 2 MB type-0 entity and then a 5 MB
                    // type-2 entity give appCacheSize 2 MB, junkFileSize 5 MB and totalRubbishSize
                    // 7 MB.
                    switch (rubbishEntity.getRubbishType()) {
                        case 0:
                            appCacheSize += rubbishEntity.getSize();
                            break;
                        case 1:
                        case 2:
                            junkFileSize += rubbishEntity.getSize();
                            break;
                        case 4:
                            systemRubbishSize += rubbishEntity.getSize();
                            break;
                    }
                    totalRubbishSize += rubbishEntity.getSize();
                    handler.obtainMessage(MSG_SCAN_RUBBISH_PROGRESS).sendToTarget();
                }
            }

            @Override
            public void onScanCanceled() {

            }

            @Override
            public void onScanFinished() {
                Rubbish appRubbishRoot = null;
                Rubbish formalRubbishRoot = null;
                Rubbish systemRubbishRoot = null;
                Rubbish installRubbishRoot = null;
                // Keyed by package name and created together with appRubbishRoot, so it is never
                // null when a type-0 entity reaches the lookup below.
                HashMap<String, Rubbish> rubbisMap = null;
                // Rebuilds the result tree from the manager's full entity list rather than from
                // the sizes summed in onRubbishFound.
                List<RubbishEntity> rubbishEntities = deepcleanManager.getmRubbishEntityManager().getRubbishes();
                for (RubbishEntity entity : rubbishEntities) {
                    switch (entity.getRubbishType()) {
                        case 0:
                            // The first type-0 entity adds the level-1 app cache header to
                            // rubbishList; each package group is appended after it, in the order
                            // packages are first seen.
                            if (appRubbishRoot == null) {
                                rubbisMap = new HashMap<String, Rubbish>();
                                appRubbishRoot = new Rubbish(1, "软件缓存");
                                rubbishList.add(appRubbishRoot);
                            }
                            // A package already seen gets another level-3 child in its group; the
                            // first entity of a package creates the group with its app name,
                            // package name and icon.
                            if (rubbisMap.containsKey(entity.getPackageName())) {
                                rubbisMap.get(entity.getPackageName()).list.add(new Rubbish(3, entity));
                            } else {
                                Rubbish rubbishParent = new Rubbish(2, entity.getAppName());
                                rubbishParent.appName = entity.getAppName();
                                rubbishParent.packageName = entity.getPackageName();
                                try {
                                    rubbishParent.drawable = getPackageManager().getPackageInfo(entity.getPackageName(), 0).applicationInfo.loadIcon(getPackageManager());
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                rubbishParent.list.add(new Rubbish(3, entity));
                                rubbisMap.put(entity.getPackageName(), rubbishParent);
                                rubbishList.add(rubbishParent);
                            }
                            break;
                        case 1:
                            // Types 1, 4 and 2 each collect into one level-2 group that is not yet
                            // in rubbishList; each group is inserted at the front after the loop.
                            if (formalRubbishRoot == null) {
                                formalRubbishRoot = new Rubbish(2, "垃圾文件");
                            }
                            formalRubbishRoot.list.add(new Rubbish(3, entity));
                            break;
                        case 4:
                            if (systemRubbishRoot == null) {
                                systemRubbishRoot = new Rubbish(2, "系统垃圾");
                            }
                            systemRubbishRoot.list.add(new Rubbish(3, entity));
                            break;
                        case 2:
                            if (installRubbishRoot == null) {
                                installRubbishRoot = new Rubbish(2, "多余安装包");
                            }
                            installRubbishRoot.list.add(new Rubbish(3, entity));
                            break;
                    }
                }

                // Each insert goes to index 0, so the last one inserted ends up first. After the
                // header below, the order is junk files, install packages, system rubbish, then
                // the app cache header and its package groups. A type with no entities never gets
                // a group and is left out.
                if (systemRubbishRoot != null) {
                    rubbishList.add(0, systemRubbishRoot);
                    systemRubbishRoot.drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.system_rubbish_icon, getTheme());
                }
                if (installRubbishRoot != null) {
                    rubbishList.add(0, installRubbishRoot);
                    installRubbishRoot.drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.install_icon, getTheme());
                }
                if (formalRubbishRoot != null) {
                    rubbishList.add(0, formalRubbishRoot);
                    formalRubbishRoot.drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.formal_rabbish_icon, getTheme());
                }
                // This level-1 header is added even when none of the three groups exists.
                rubbishList.add(0, new Rubbish(1, "日常垃圾"));

                // Posted only after rubbishList is complete, since the scan-finish step hands the
                // list to RubbishListAdapter.
                handler.obtainMessage(MSG_SCAN_FINISH).sendToTarget();
            }

            @Override
            public void onScanError(int errorCode) {
                Logger.v("RubbishCleanActivity", "扫描出错");
            }

            @Override
            public void onCleanStart() {
                handler.obtainMessage(MSG_START_CLEAN).sendToTarget();
            }

            @Override
            public void onCleanProcessChange(long totalSize, int sizeList) {
                // totalSize travels boxed in obj so the handler can read a long; the int parameter
                // shadows the sizeList field, and only its value goes into arg1.
                Message message = handler.obtainMessage(MSG_CLEAN_PROGRESS);
                message.obj = totalSize;
                message.arg1 = sizeList;
                message.sendToTarget();
            }

            @Override
            public void onCleanCancel() {

            }

            @Override
            public void onCleanFinish() {
                Message message = handler.obtainMessage(MSG_CLEAN_FINISH);
                // The finish step runs 1000 ms after the manager reports the end of the clean.
                handler.sendMessageDelayed(message, 1000);
            }

            @Override
            public void onCleanError(int errorCode) {

            }
        };
        return scanListener;
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs on the
     * main looper; every view change driven by the listener happens here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCAN_START:
                    // Loads the colour animator from resources and aims it at titleFrameLayout;
                    // ArgbEvaluator blends the colour ints channel by channel rather than as plain
                    // numbers.
                    cleanAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(RubbishActivity.this, R.anim.from_blue_to_red);
                    cleanAnimator.setEvaluator(new ArgbEvaluator());
                    cleanAnimator.setTarget(titleFrameLayout);
                    cleanAnimator.addListener(new AnimatorStateListener());
                    cleanAnimator.start();
                    break;
                case MSG_SCAN_RUBBISH_PROGRESS:
                    // The last character of the formatted total is taken as the unit prefix, and
                    // the rest as the number; if the formatter returned "12.3M", the number shows
                    // "12.3" and the unit "MB".
                    String rubbishNumStr = FormatUtils.formatDecimalFileSize(totalRubbishSize);
                    rubbishNumText.setText(rubbishNumStr.substring(0, rubbishNumStr.length() - 1));
                    rubbishUnitText.setText(rubbishNumStr.charAt(rubbishNumStr.length() - 1) + "B");
                    // All three totals are rebuilt from the running fields on each message, so
                    // every message shows the latest values.
                    sizeList.clear();
                    sizeList.add(junkFileSize);
                    sizeList.add(appCacheSize);
                    sizeList.add(systemRubbishSize);
                    scanResultAdapter.notifyDataSetChanged();
                    break;
                case MSG_SCAN_FINISH:
                    scanStatusText.setText("手机快要被垃圾填满啦！");
                    exclamationImage.setVisibility(View.VISIBLE);
                    rubbishTitleText.setVisibility(View.VISIBLE);
                    // The label uses the manager's selected size rather than totalRubbishSize; the
                    // selection callback below recomputes it the same way.
                    startCleanSizeText.setText("一键清理（" + FormatUtils.formatDecimalFileSize(deepcleanManager.getSelectedRubbishSize()) + "）");
                    startCleanView.setVisibility(View.VISIBLE);
                    titleFrameLayout.setBackgroundResource(R.color.scan_title_bg);
                    // Stops the endless sweep animation and hides its view.
                    scanAnimator.cancel();
                    scanProgressView.setVisibility(View.GONE);
                    if (!animationRunning) {
                        cleanAnimator.cancel();
                        animationRunning = false;
                    }
                    // The same RecyclerView switches from the scan summary to the rubbish tree,
                    // and the fade-in item animator applies to the new adapter's changes.
                    scanResultRecyclerView.setItemAnimator(new FadeInLeftAnimator());
                    rubbishListAdapter = new RubbishListAdapter(rubbishList, new SelectionChangeListener() {
                        @Override
                        public void onSelectionChanged(boolean isAllSelected) {
                            startCleanSizeText.setText("一键清理（" + FormatUtils.formatDecimalFileSize(deepcleanManager.getSelectedRubbishSize()) + "）");
                        }
                    });
                    scanResultRecyclerView.setAdapter(rubbishListAdapter);
                    break;
                case MSG_START_CLEAN:
                    scanStatusText.setText("正在清理垃圾......");
                    exclamationImage.setVisibility(View.GONE);
                    rubbishTitleText.setVisibility(View.VISIBLE);
                    // The counter restarts at 0 B, and clean progress messages then show the
                    // cleaned size.
                    rubbishNumText.setText("0");
                    rubbishUnitText.setText("B");
                    rubbishTitleText.setText("已清理");
                    startCleanView.setVisibility(View.GONE);
                    // rubbishListAdapter is only created in the scan-finish step, so this step
                    // expects that step to have run already.
                    rubbishListAdapter.startTimedRemoval();

                    cleanAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(RubbishActivity.this, R.anim.from_red_to_green);
                    cleanAnimator.setEvaluator(new ArgbEvaluator());
                    cleanAnimator.setTarget(titleFrameLayout);
                    cleanAnimator.addListener(new AnimatorStateListener());
                    cleanAnimator.start();
                    break;
                case MSG_CLEAN_PROGRESS:
                    // A missing obj counts as 0; otherwise this unboxes the Long set in
                    // onCleanProcessChange.
                    long totalSize = msg.obj == null ? 0 : (long)msg.obj;
                    // Uses the same number/unit split as during the scan, but with formatFileSize;
                    // the last character becomes the prefix before "B".
                    String size = FormatUtils.formatFileSize(totalSize);
                    rubbishNumText.setText(size.substring(0, size.length() - 1));
                    rubbishUnitText.setText(size.charAt(size.length() - 1) + "B");
                    break;
                case MSG_CLEAN_FINISH:
                    scanStatusText.setText("垃圾清理成功！");
                    startCleanView.setVisibility(View.VISIBLE);
                    startCleanSizeText.setText("完成");
                    // This listener replaces the clean listener on startCleanView. It opens
                    // MainActivity without finishing this screen.
                    startCleanView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(RubbishActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    });
                    if (!animationRunning) {
                        cleanAnimator.cancel();
                        animationRunning = false;
                    }
                    titleFrameLayout.setBackgroundResource(R.color.category_background);
                    exclamationImage.setImageResource(R.drawable.clean_finish);
                    exclamationImage.setVisibility(View.VISIBLE);
                    recommendLayout.setVisibility(View.VISIBLE);
                    // recommendList is null if the request failed, has not answered yet, or
                    // returned an empty list; the empty view shows in those cases, and otherwise
                    // the recommendations take over the RecyclerView.
                    if (recommendList == null || recommendList.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        scanResultRecyclerView.setAdapter(new ListAdapter(scanResultRecyclerView, recommendList, new DownloadManager(getContentResolver(), getPackageName()), "rubbish"));
                    }
                    break;
                default:
                    break;
            }
        };
    };

    private boolean animationRunning;
    class AnimatorStateListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    @Override
    protected void onDestroy() {
        if (deepcleanManager != null) {
        }
        super.onDestroy();
    }
    /**
     * Callback passed to RubbishListAdapter; this screen ignores isAllSelected and re-reads the
     * selected size from the manager instead.
     */
    public interface SelectionChangeListener {
        public void onSelectionChanged(boolean isAllSelected);
    }
}
