/*
 * Hosts the main screen: a four-page ViewPager kept in step with four tab layouts and radio
 * buttons through the shared currentTabIndex, plus a toolbar whose menu, download and search areas
 * open other activities. The selected page is read from AppConfig at creation and written back
 * modulo 4 on pause, so the screen reopens on the last page. A DownloadObserver count listener
 * feeds download counts through mainHandler to a badge on the toolbar. On resume it may post a
 * memory-clean notification, at most once every 30 minutes, and page views are reported to
 * MobclickAgent.
 */
package app.search.sogou.sgappsearch.module.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.common.utils.UpdateUtils;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.clean.CleanMemoryActivity;
import app.search.sogou.sgappsearch.module.clean.ManagerActivity;
import app.search.sogou.sgappsearch.module.main.pager.FragmentCachePagerAdapter;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.recommend.smart.SmartRecommendFragment;
import app.search.sogou.sgappsearch.module.recommend.web.RecommendWebFragment;
import app.search.sogou.sgappsearch.module.search.SearchActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;
import app.search.sogou.sgappsearch.push.PushNotifier;
import app.search.sogou.sgappsearch.welcome.ConfigRequest;

import com.evrovan.reader.doggy.ui.fragment.ShelfFragment;
import com.evrovan.reader.doggy.ui.fragment.StoreWebViewFragment;
import com.evrovan.toptennews.main.fragment.HomeFragment;
import com.evrovan.udp.push.PushManager;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends BaseActivity implements
        DownloadObserver.CountListener {

    /**
     * tabLayouts, tabLayoutIds, tabButtons and tabButtonIds are parallel arrays in which index i
     * is tab i and page i of the pager.
     */
    private View[] tabLayouts = new LinearLayout[4];
    private int[] tabLayoutIds = new int[] { R.id.tab_recommend_layout,
            R.id.tab_video_layout, R.id.tab_novel_layout, R.id.tab_app_layout };
    private RadioButton[] tabButtons = new RadioButton[4];
    private int[] tabButtonIds = new int[] { R.id.tab_recommend, R.id.tab_video,
            R.id.tab_novel, R.id.tab_app };
    /**
     * Index of the selected tab and page, 0 to 3, and every listener that changes it calls
     * selectTab afterwards.
     */
    private int currentTabIndex;
    private ViewPager mPager;
    private View toolbar;
    private RelativeLayout searchLayout;
    private View menuIcon;
    private View downloadIcon;
    private TextView downloadCountView;
    private UpdateUtils updateUtils;
    private MainPagerAdapter pagerAdapter;
    private HomeFragment topTenNewsFragment;

    /**
     * Maps the four pager positions to fragments for the FragmentCachePagerAdapter base, which
     * calls createFragment with a position.
     */
    private class MainPagerAdapter extends FragmentCachePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    // Returns the HomeFragment held in the activity field, which onCreate assigns
                    // after initView has set up the pager.
                    fragment = topTenNewsFragment;
                    break;
                case 1:
                    fragment = ShelfFragment.newInstance();
                    break;
                case 2:
                    fragment = StoreWebViewFragment.newInstance();
                    break;
                case 3:
                    fragment = SmartRecommendFragment
                            .newInstance(SmartRecommendFragment.AppFragmentType.APP);
                    break;
                default:
                    fragment = RecommendWebFragment.newInstance(AppConfig
                            .getInstance().getNovelUrl());
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages, one per tab id.
            return tabLayoutIds.length;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);
        // initData must run before initView because initTabs reads currentTabIndex to check the
        // saved tab and move the pager there.
        initData();
        initPush();
        initView();
        // Paired with removeCountListener in onDestroy.
        DownloadObserver.getInstance(this).addCountListener(this);
        connectWelcome();
        AppSettings.getInstance().setBooleanFlag(true);
        updateUtils = new UpdateUtils(this);
        // The update check runs two seconds after creation, on the main handler's thread.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateUtils.checkUpdate();
            }
        }, 2000);
        topTenNewsFragment = HomeFragment.newInstance();
    }

    private void initData() {
        currentTabIndex = AppConfig.getInstance().getCurrentPageIndex();
        handleShortcut(getIntent());
    }

    private void initPush() {
        PushManager.initWithChannel(this, null);
        PushManager.reportActivity(this);
        PushManager.bindPush(this);
    }

    private void initView() {
        toolbar = findViewById(R.id.main_toolbar);
        downloadCountView = (TextView) findViewById(R.id.download_count_title);
        menuIcon = toolbar.findViewById(R.id.common_title_menu_icon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ManagerActivity.class));
            }
        });
        downloadIcon = findViewById(R.id.common_title_download_icon);
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this,
                        DownloadManagerActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        searchLayout = (RelativeLayout) toolbar.findViewById(R.id.common_title_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        pagerAdapter = new MainPagerAdapter(
                getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every page's fragment alive while switching tabs.
        mPager.setOffscreenPageLimit(4);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                reportPageEvent();
                // Keeps the index within 0 to 3.
                currentTabIndex = position % 4;
                selectTab();
            }
        });
        initTabs();
    }

    private void initTabs() {
        for (int i = 0; i < tabLayoutIds.length; i++) {
            tabLayouts[i] = findViewById(tabLayoutIds[i]);
            tabButtons[i] = (RadioButton) findViewById(tabButtonIds[i]);

            // The tag stores the tab index so the shared click logic can read it back.
            tabLayouts[i].setTag(i);
            tabButtons[i].setTag(i);
            tabLayouts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // Clicking the tab that is already selected does nothing.
                    if (index != currentTabIndex) {
                        currentTabIndex = index;
                        selectTab();
                    }
                }
            });
            tabButtons[i].setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    // Only the button being checked acts, so the unchecks that selectTab makes on
                    // other buttons are ignored. Because currentTabIndex is set before selectTab
                    // runs, the callback from checking the target button sees the same index and
                    // does not recurse.
                    if (isChecked) {
                        int index = (Integer) buttonView.getTag();
                        if (index != currentTabIndex) {
                            currentTabIndex = index;
                            selectTab();
                        }
                    }
                }
            });
        }

        // Applies the restored index by checking only its button and moving the pager there, and
        // the unchecked buttons' callbacks do nothing.
        for (int i = 0; i < tabLayouts.length; i++) {
            if (i == currentTabIndex) {
                tabButtons[i].setChecked(true);
                mPager.setCurrentItem(currentTabIndex);
            } else {
                tabButtons[i].setChecked(false);
            }
        }
    }

    /**
     * Syncs the radio buttons and the pager to currentTabIndex, so callers must set the index
     * first.
     */
    private void selectTab() {
        for (int i = 0; i < tabLayoutIds.length; i++) {
            if (currentTabIndex == i) {
                tabButtons[i].setChecked(true);
                mPager.setCurrentItem(currentTabIndex);
            } else {
                tabButtons[i].setChecked(false);
            }
        }
    }

    public void connectWelcome() {
        ConfigRequest request = new ConfigRequest();
        request.connect();
    }

    /**
     * The download count travels in msg.what: 0 hides the badge and any other value shows it as
     * text. Posting through this handler keeps view updates on the thread that created the
     * activity.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int count = msg.what;
            if (count == 0) {
                downloadCountView.setVisibility(View.GONE);
            } else {
                downloadCountView.setText(String.valueOf(count));
                downloadCountView.setVisibility(View.VISIBLE);
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();

        // 30 * 60 * 1000 is 1,800,000 ms, or 30 minutes. The first test compares with the long
        // value in AppSettings, and the second compares with the last time this notification was
        // shown.
        boolean userTargetCondition = System.currentTimeMillis() - AppSettings.getInstance()
                .getLongValue() > 30 * 60 * 1000;
        boolean pushTargetCondition = userTargetCondition && System.currentTimeMillis() - AppConfig.getInstance()
                .getLastCleanNotificationShowTime() > 30 * 60 * 1000;

        if (userTargetCondition && pushTargetCondition) {
            Intent intent = new Intent();
            intent.setClass(SGSearchApplication.getInstance2(), CleanMemoryActivity.class);
            PushNotifier.getInstance()
                    .showNotification(
                            9999,
                            100,
                            "\u793a\u4f8b\u5e94\u7528",
                            getString(R.string.clean_notification_title),
                            getString(R.string.clean_notification_text),
                            BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_launcher_small), intent);
            // Recording the show time makes the second test fail for the next 30 minutes.
            AppConfig.getInstance().setLastCleanNotificationShowTime(System.currentTimeMillis());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saves the current page for initData and onNewIntent to restore.
        AppConfig.getInstance().setCurrentPageIndex(mPager.getCurrentItem() % 4);
    }

    @Override
    protected void onDestroy() {
        DownloadObserver.getInstance(this).removeCountListener(this);
        super.onDestroy();
    }

    @Override
    public void onCountChanged(int count) {
        // The passed count is replaced by the observer's current count, and the value goes through
        // mainHandler instead of touching the view here.
        count = DownloadObserver.getInstance(this).getCount();
        mainHandler.sendEmptyMessage(count);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent resets the pager and the tab index to the page saved at the last onPause.
        mPager.setCurrentItem(AppConfig.getInstance().getCurrentPageIndex() % 4);
        currentTabIndex = AppConfig.getInstance().getCurrentPageIndex() % 4;
        handleShortcut(intent);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Reports the page shown each time the fragments resume.
        reportPageEvent();
    }

    /**
     * Only a "source" extra equal to "shortcut" is logged, and a null intent or any other source
     * does nothing.
     */
    private void handleShortcut(Intent intent) {
        if (intent != null) {
            String source = intent.getStringExtra("source");
            if ("shortcut".equals(source)) {
                MobclickAgent.onEvent(this, "freebook_icon_click");
            }
        }
    }

    /**
     * Pages 0, 1 and 2 each have their own event id, and any other page, here page 3, falls to the
     * last one.
     */
    private void reportPageEvent() {
        if (mPager.getCurrentItem() == 0) {
            MobclickAgent.onEvent(this, "9000");
        } else if (mPager.getCurrentItem() == 1) {
            MobclickAgent.onEvent(this, "9013");
        } else if (mPager.getCurrentItem() == 2) {
            MobclickAgent.onEvent(this, "9002");
        } else {
            MobclickAgent.onEvent(this, "9001");
        }
    }
}
