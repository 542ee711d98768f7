/*
 * Builds the settings menu as a fixed list of MenuItem rows shown in a RecyclerView through
 * MenuAdapter. Row taps become ARouter navigation, the system notification settings, or the app
 * market, and most taps record an analytics event. The list is built once in initView. A
 * GenderChangeEvent rewrites the reading-type row's subtitle and refreshes the adapter.
 * newInstance (or setActivity) must supply the activity before initView, since the adapter is
 * constructed with it.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.BaseFragment;
import com.evrovan.commonlib.base.adapter.BaseListAdapter;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.util.NotificationUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.event.GenderChangeEvent;
import com.evrovan.reader.doggy.model.MenuItem;
import com.evrovan.reader.doggy.ui.adapter.MenuAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class SettingFragment extends BaseFragment implements BaseListAdapter.OnItemClickListener {
    @BindView(R.id.setting_menu_rlv)
    RecyclerView menuRlv;
    @BindView(R.id.setting_title_bar)
    protected TitleBar titleBar;

    protected MenuAdapter menuAdapter;
    protected ArrayList<MenuItem> menuItems = new ArrayList<>();

    /**
     * Set only through setActivity; passed to MenuAdapter in initView.
     */
    private BaseActivity activity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    public static SettingFragment newInstance(BaseActivity baseActivity) {
        SettingFragment settingFragment = new SettingFragment();
        settingFragment.setActivity(baseActivity);
        return settingFragment;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void initView() {
        // Hides the title bar's left button.
        titleBar.setLeftBtnVisiable(false);
        titleBar.setTvTitle(getResources().getString(R.string.setting));

        menuRlv.setLayoutManager(new LinearLayoutManager(getActivity()));
        menuAdapter = new MenuAdapter(activity);
        menuRlv.setAdapter(menuAdapter);

        // Rows of layout type 100 with empty name and path separate the groups. A tap on one
        // passes every name check, finds an empty path and does nothing.
        menuItems.add(new MenuItem("", 100, ""));
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_novel_record), 0, "/app/browse_record"));
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_reading), 0, "/app/reader_setting"));
        String type = getString(R.string.setting_culling_novel);
        // Gender 0 selects the boys label, 1 the girls label, and any other value keeps the
        // default label.
        if (UserPrefs.getGender() == 0) {
            type = getString(R.string.setting_boys_novel);
        } else if (UserPrefs.getGender() == 1) {
            type = getString(R.string.setting_girls_novel);
        }
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_read_type), type, 0, "/app/gender"));
        // With an empty path, a tap on this row navigates nowhere from this fragment.
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_night_mode), 2, ""));
        // Layout type 10 is what onItemClick checks to open notification settings.
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_notify), getResources().getString(R.string.setting_notify_click_on), 10));
        menuItems.add(new MenuItem("", 100, ""));
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_help), 0, "/app/help"));
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_clean), 0, "/app/clean"));
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_feedback), 0, "/app/feedback"));
        menuItems.add(new MenuItem("", 100, ""));
        menuItems.add(new MenuItem(getResources().getString(R.string.setting_about_us) + getResources().getString(R.string.app_name), 0, "/app/about"));
        menuItems.add(new MenuItem("", 100, ""));

        // onGenderChanged edits these same MenuItem objects in place and only notifies the adapter
        // afterwards.
        menuAdapter.setItems(menuItems);
        menuAdapter.setOnItemClickListener(this);

        // Observed on the main thread because the handler touches the adapter.
        addDisposable(RxBus.getInstance().toObservable(GenderChangeEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> onGenderChanged(event)));
    }

    /**
     * The row is found by its display name, and the new gender is read from UserPrefs rather than
     * from the event. It uses the same 0, 1 and default mapping as initView.
     */
    private void onGenderChanged(GenderChangeEvent event) throws Exception {
        for (MenuItem item : menuItems) {
            if (item.getName().equals(getResources().getString(R.string.setting_read_type))) {
                String type = getString(R.string.setting_culling_novel);
                if (UserPrefs.getGender() == 0) {
                    type = getString(R.string.setting_boys_novel);
                } else if (UserPrefs.getGender() == 1) {
                    type = getString(R.string.setting_girls_novel);
                }
                item.setEventTitle(type);
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Layout type 10 is the notification switch item
        if (menuItems.get(position).getLayoutType() == 10) {
            EventTracker.recordEvent("js_16_1_2");
            if (!NotificationUtils.isNotificationEnabled(getContext())) {
                NotificationUtils.openNotificationSettings(getContext());
            }
        } else if (getResources().getString(R.string.setting_score).equals(menuItems.get(position).getName())) {
            EventTracker.recordEvent("js_16_1_5");
            NotificationUtils.openAppMarket(getContext());
        } else {
            // Clean records its event here, then falls through to navigate by its stored path
            // below.
            if (getResources().getString(R.string.setting_clean).equals(menuItems.get(position).getName())) {
                EventTracker.recordEvent("js_16_1_9");
            }

            // Uses the fixed gender route with a "from" extra instead of the row's stored path,
            // and records no event.
            if (getResources().getString(R.string.setting_read_type).equals(menuItems.get(position).getName())) {
                ARouter.getInstance().build("/app/gender")
                        .withString("from", "setting")
                        .navigation();
            } else {
                // For example, the help row yields "/app/help": it navigates, then
                // trackActivityClick records its event.
                String path = menuItems.get(position).getActivity();
                if (!TextUtils.isEmpty(path)) {
                    ARouter.getInstance().build(path).navigation();
                    trackActivityClick(path);
                }
            }
        }
    }

    /**
     * Does nothing before initView has created the adapter.
     */
    public void update() {
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A path not listed here, such as browse record or clean, records no event in this method.
     */
    private void trackActivityClick(String path) {
        if ("/app/reader_setting".equals(path)) {
            EventTracker.recordEvent("js_16_1_1");
        } else if ("/app/help".equals(path)) {
            EventTracker.recordEvent("js_16_1_3");
        } else if ("/app/feedback".equals(path)) {
            EventTracker.recordEvent("js_16_1_4");
        } else if ("/app/about".equals(path)) {
            EventTracker.recordEvent("js_16_1_6");
        } else if ("/app/font_setting".equals(path)) {
            EventTracker.recordEvent("js_16_8_0");
        }
    }
}
