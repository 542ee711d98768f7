/*
 * Hosts the app's main tabbed screen: a NavigationBar switches between a bookshelf, a web
 * bookstore, a discovery view and a settings view. Each of these is a fragment that is hidden, not
 * removed, when another tab is shown. initView wires things in a fixed order because switchTab
 * needs both the navigation bar and the fragments to exist already. The chosen tab lives in
 * currentTab, which initData, initDefaultTab, onNewIntent and switchTab all write. About a second
 * after start, a gender picker may be inflated and the server is asked for a newer version, while
 * gender changes posted on RxBus reload the web page. Back presses go first to the gender picker,
 * then the shelf, then a two-press exit.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.evrovan.booklib.ChapterUpdateManager;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseMVPActivity;
import com.evrovan.commonlib.base.MvpContract;
import com.evrovan.commonlib.util.ScreenUtils;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.detail.MainPresenter;
import com.evrovan.reader.doggy.detail.contract.MainContract;
import com.evrovan.reader.doggy.event.GenderChangeEvent;
import com.evrovan.reader.doggy.manager.FragmentHelper;
import com.evrovan.reader.doggy.model.VersionBean;
import com.evrovan.reader.doggy.ui.base.widget.NavigationBar;
import com.evrovan.reader.doggy.ui.dialog.CheckInPopup;
import com.evrovan.reader.doggy.ui.dialog.GenderChooseView;
import com.evrovan.reader.doggy.ui.dialog.VersionUpdatePopup;
import com.evrovan.reader.doggy.ui.fragment.SettingFragment;
import com.evrovan.reader.doggy.ui.fragment.ShelfFragment;
import com.evrovan.reader.doggy.ui.fragment.StoreFragment;
import com.evrovan.reader.doggy.ui.fragment.StoreWebViewFragment;
import com.evrovan.reader.doggy.utils.VersionUpdater;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseMVPActivity implements MainContract.MainView {
    private ShelfFragment shelfFragment;
    private StoreFragment storeFragment;
    private StoreWebViewFragment webFragment;
    private SettingFragment settingFragment;
    private NavigationBar navigationBar;
    private GenderChooseView genderChooseView;
    /**
     * Tab key, one of "bookshelf", "bookstore", "bookdiscovery" or "bookuser". switchTab rewrites
     * it to the key it actually showed, so an unknown value ends up as "bookshelf".
     */
    private String currentTab = "bookshelf";
    /**
     * Time of the last back press in milliseconds. quit() treats the starting value 2000 as "no
     * earlier press", so the first press always shows the exit toast.
     */
    private long lastBackPressTime = 2000;
    private CheckInPopup checkInPopup;

    /**
     * Spacer whose height adjustStatusBarHeight sets to the system status bar height; switchTab
     * makes it visible only on the "bookdiscovery" tab.
     */
    @BindView(R.id.download_count_title)
    View statusBarForSdk;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return createMainPresenter();
    }

    /**
     * Kept separate from createPresenter so a subclass can return a different MainContract
     * presenter.
     */
    protected MainContract.Presenter createMainPresenter() {
        return new MainPresenter();
    }

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_main;
    }

    @Override
    protected void initData() {
        // Only a non-blank "tab" extra replaces currentTab, so an intent without one keeps the
        // previous tab.
        if (!EmptyUtils.isBlank(getIntent().getStringExtra("tab"))) {
            currentTab = getIntent().getStringExtra("tab");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        Logger.d("Model = " + android.os.Build.MODEL + "; ");

        // Must run before switchTab, which ends by calling navigationBar.setDefault.
        initNavigationBar();

        // The fragments have to exist before switchTab adds and shows them.
        initFragments();

        adjustStatusBarHeight();
        // Replaces whatever currentTab held with a gender-based default, so the switchTab call
        // below shows the store when no gender is stored (-1) and the shelf otherwise.
        initDefaultTab();
        switchTab(currentTab);

        initBookSdk();

        //gender choose
        subscribeGenderChange();

        scheduleUpdateCheck();
    }

    private void scheduleUpdateCheck(){
        // Waits one second on a new thread, then runs the gender check and the update check on the
        // main thread so they can touch views. Any error from the timer is dropped by the empty
        // error consumer.
        Observable.timer(1, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        showGenderChooseIfNeeded();
                        checkUpdate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void showGenderChooseIfNeeded(){
        if(UserPrefs.getGender() == -1){
            // show gender choose
            ViewStub genderChooseStub = (ViewStub) findViewById(com.evrovan.reader.doggy.R.id.gender_choose_layout);
            // The stub is inflated only when it is found; once inflated, genderChooseView is the
            // view that onBackPressed checks for visibility.
            if (genderChooseStub != null) {
                View inflateView = genderChooseStub.inflate();
                genderChooseView = (GenderChooseView) inflateView.findViewById(com.evrovan.reader.doggy.R.id.gender_choose_view);
            }
        }
    }

    private void initBookSdk(){
        try {
            // Exceptions from the book library are printed and swallowed so the screen still
            // starts.
            ChapterUpdateManager.getInstance().updateRecentBooks(this, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When VersionUpdater reports a result, a null bean or one without data shows nothing.
     */
    private void checkUpdate(){
        //check for update
        VersionUpdater.checkForUpdate(new VersionUpdater.UpdateCallback() {
            @Override
            public void onUpdateAvailable(VersionBean versionBean) {
                // The prompt shows only for a newer version. Server 121 with installed 120 shows
                // it; server 120 does not.
                if(versionBean != null && versionBean.getData() != null){
                    if(versionBean.getData().getVersionCode() > DeviceUtils.getVersionCode(getContext())){
                        //show update prompt
                        showUpdateDialog(versionBean);
                    }
                }

            }
        });
    }

    private void showUpdateDialog(VersionBean versionBean){
        new VersionUpdatePopup(this, versionBean).showPopupWindow();
    }

    /**
     * Each GenderChangeEvent posted on RxBus is handled on the main thread. The subscription goes
     * through addDisposable, so it is held with this activity's other disposables.
     */
    private void subscribeGenderChange(){
        addDisposable(RxBus.getInstance()
                .toObservable(GenderChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GenderChangeConsumer.create(this)));
    }

    /**
     * The event's contents are not read; loadGenderPage re-reads the stored gender instead.
     */
    void onGenderChanged(GenderChangeEvent event) {
        loadGenderPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so initData, which reads getIntent(), sees the new extras rather
        // than those of the first launch.
        setIntent(intent);
        initData();
        // For example, an intent with tab "bookuser" brings the settings fragment forward even
        // though the activity was already running.
        switchTab(currentTab);
    }

    private void initNavigationBar(){
        navigationBar = (NavigationBar) findViewById(com.evrovan.reader.doggy.R.id.ll_tab);
        // reSelected is ignored, so tapping the current tab runs switchTab again.
        navigationBar.setOnNavigationListener(new NavigationBar.OnNavigationListener() {
            @Override
            public void onTabSelected(int position, boolean reSelected) {
                switchTab(getTabName(position));
                // Records one event per position, for example "js_3_6_2" for the discovery tab.
                EventTracker.recordEvent("js_3_6_" + position);
            }
        });
    }

    private void adjustStatusBarHeight(){
        // The cast assumes the spacer's parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarForSdk.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(this);
        statusBarForSdk.setLayoutParams(params);
    }

    private void initFragments(){
        try {
            FragmentManager fm = getSupportFragmentManager();
            // Each fragment is looked up by its class-name tag first, so a recreated activity
            // reuses a fragment the FragmentManager still holds under that tag. A new instance is
            // made only when none is found.
            shelfFragment = (ShelfFragment) fm.findFragmentByTag(ShelfFragment.class.getName());
            if(shelfFragment == null)
                shelfFragment = ShelfFragment.newInstance();

            storeFragment = (StoreFragment) fm.findFragmentByTag(StoreFragment.class.getName());
            if(storeFragment == null)
                storeFragment = StoreFragment.newInstance();

            webFragment = (StoreWebViewFragment) fm.findFragmentByTag(StoreWebViewFragment.class.getName());
            if(webFragment == null)
                webFragment = StoreWebViewFragment.newInstance();

            settingFragment = (SettingFragment) fm.findFragmentByTag(SettingFragment.class.getName());
            if(settingFragment == null)
                settingFragment = SettingFragment.newInstance(this);
        } catch (Throwable e) {
            // Any failure is printed and swallowed, which can leave the later fragment fields
            // null.
            e.printStackTrace();
        }
    }

    private void initDefaultTab() {
        //若未选择性别，则默认进入到书城的tab，否则进入书架的tab
        if(UserPrefs.getGender() == -1){
            currentTab = "bookstore";
        }else {
            currentTab = "bookshelf";
        }
    }

    private void switchTab(String tab){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        switch (tab) {
            // default sits with "bookshelf" so any unknown key falls through to the shelf; for
            // example, "abc" shows ShelfFragment and sets currentTab to "bookshelf".
            default:
            case "bookshelf":
                currentTab = "bookshelf";
                // Each case adds its fragment to the container through FragmentHelper, hides
                // others and shows its own in the same transaction, so the chosen fragment ends up
                // visible.
                FragmentHelper.addFragment(ft, com.evrovan.reader.doggy.R.id.fragment_container, shelfFragment);
                FragmentHelper.hideFragment(ft, storeFragment);
                FragmentHelper.hideFragment(ft, webFragment);
                FragmentHelper.hideFragment(ft, settingFragment);
                ft.show(shelfFragment);
                statusBarForSdk.setVisibility(View.GONE);
                break;
            case "bookstore":
                currentTab = "bookstore";
                // "bookstore" and "bookdiscovery" both display webFragment; they differ only in
                // spacer visibility and navigation index.
                FragmentHelper.addFragment(ft, com.evrovan.reader.doggy.R.id.fragment_container, webFragment);
                FragmentHelper.hideFragment(ft, shelfFragment);
                FragmentHelper.hideFragment(ft, webFragment);
                FragmentHelper.hideFragment(ft, settingFragment);
                ft.show(webFragment);
                statusBarForSdk.setVisibility(View.GONE);
                break;
            case "bookdiscovery":
                currentTab = "bookdiscovery";
                FragmentHelper.addFragment(ft, com.evrovan.reader.doggy.R.id.fragment_container, webFragment);
                FragmentHelper.hideFragment(ft, shelfFragment);
                FragmentHelper.hideFragment(ft, storeFragment);
                FragmentHelper.hideFragment(ft, settingFragment);
                ft.show(webFragment);
                // This is the only tab that shows the status-bar spacer.
                statusBarForSdk.setVisibility(View.VISIBLE);
                break;
            case "bookuser":
                currentTab = "bookuser";
                FragmentHelper.addFragment(ft, com.evrovan.reader.doggy.R.id.fragment_container, settingFragment);
                FragmentHelper.hideFragment(ft, shelfFragment);
                FragmentHelper.hideFragment(ft, storeFragment);
                FragmentHelper.hideFragment(ft, webFragment);
                ft.show(settingFragment);
                statusBarForSdk.setVisibility(View.GONE);
                // Asks the settings fragment to refresh each time its tab is opened.
                settingFragment.update();
                break;
        }
        // commitAllowingStateLoss lets a switch made after state is saved go through without
        // throwing. executePendingTransactions then applies it at once instead of on a later loop
        // pass.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();

        // Uses the requested key, not currentTab; getIndex maps unknown keys to 0, which matches
        // the shelf that the default case chose.
        navigationBar.setDefault(getIndex(tab));
    }

    private int getIndex(String tab){
        // Inverse of getTabName: shelf 0, store 1, discovery 2, user 3, and 0 for anything else.
        int index = 0;
        switch (tab) {
            case "bookshelf":
                index = 0;
                break;
            case "bookstore":
                index = 1;
                break;
            case "bookdiscovery":
                index = 2;
                break;
            case "bookuser":
                index = 3;
                break;
            default:
                break;
        }
        return index;
    }

    private String getTabName(int index){
        // Positions outside 0 to 3 fall back to "bookshelf".
        String tab = "bookshelf";
        switch (index) {
            case 0:
                tab = "bookshelf";
                break;
            case 1:
                tab = "bookstore";
                break;
            case 2:
                tab = "bookdiscovery";
                break;
            case 3:
                tab = "bookuser";
                break;
            default:
                break;
        }
        return tab;
    }

    public void loadGenderPage(){
        String url = "";
        // Stored gender 0 picks boyUrl, 1 picks girlUrl, and any other value, such as -1, picks
        // chosenUrl. Nothing loads if webFragment is null.
        if(UserPrefs.getGender() == 0){
            url = ApiUrls.boyUrl;
        }else if(UserPrefs.getGender() == 1){
            url = ApiUrls.girlUrl;
        }else {
            url = ApiUrls.chosenUrl;
        }
        if(webFragment != null){
            webFragment.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // While the gender picker is on screen, back chooses the undisclosed option instead of
        // leaving.
        if(genderChooseView != null && genderChooseView.getVisibility() == View.VISIBLE){
            genderChooseView.selectUndisclosedGender();
        }else {
            //handle back in the ShelfFragment
            boolean the_closed = shelfFragment.handleBackPress();
            // handleBackPress returns true when the shelf consumed the press. Only an unconsumed
            // press dismisses the check-in popup and calls quit().
            if (!the_closed) {
                if (checkInPopup != null && checkInPopup.isShowing()) {
                    checkInPopup.dismiss();
                    checkInPopup = null;
                }
                quit();
            }
        }
    }

    private void quit(){
        // Exit needs two presses within 2000 ms. A press at 10000 shows the toast, and a second at
        // 11500 is 1500 ms later, so it finishes. A second at 12500 would be 2500 ms later and
        // show the toast again.
        if(lastBackPressTime == 2000 || 2000 < (System.currentTimeMillis() - lastBackPressTime)){
            ToastUtils.showToast(this, getString(com.evrovan.reader.doggy.R.string.ensure_exit_app));
        }else{
            finish();
        }
        // Updated on every press, including one that shows the toast, so each toast starts a new
        // 2000 ms window.
        lastBackPressTime = System.currentTimeMillis();
    }
}
