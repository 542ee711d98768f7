/*
 * Shows the main settings list and routes taps on it. initView fills menuItems with MenuItem rows
 * and passes them to MenuAdapter, with this activity as the click listener. onItemClick decides by
 * layout type first and then by the row's name; otherwise it navigates with ARouter to the row's
 * route and records an event through reportMenuClick. The account row opens either login or a
 * logout dialog, and ReaderSettingActivity reuses these fields and the click handling with its own
 * rows.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.NotificationUtils;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.adapter.BaseListAdapter;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.MenuItem;
import com.evrovan.reader.doggy.ui.adapter.MenuAdapter;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements BaseListAdapter.OnItemClickListener {

    @BindView(R.id.manager_search)
    protected TitleBar titleBar;
    /**
     * Package-private so that ReaderSettingActivity, in the same package, can use it.
     */
    @BindView(R.id.sliding_tabs)
    RecyclerView menuRlv;

    protected MenuAdapter menuAdapter;

    /**
     * Shared with subclasses, which add their own rows before calling setItems.
     */
    protected ArrayList<MenuItem> menuItems=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                // Going back from this screen records an event and finishes; ReaderSettingActivity
                // replaces this listener.
                EventTracker.recordEvent("js_16_1_0");
                finish();
            }
        });
        titleBar.setTvTitle(getResources().getString(com.evrovan.reader.doggy.R.string.setting));
        menuRlv.setLayoutManager(new LinearLayoutManager(this));

        menuAdapter = new MenuAdapter(this);
        menuRlv.setAdapter(menuAdapter);

        menuItems.add(
                new MenuItem("", 100, "")
        );
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_reading), 0, "/app/reader_setting")
        );
        String readTypeName;
        // Gender 0 labels the row as boys' novels and any other value as girls' novels; the label
        // is computed once, when the view is built.
        if (UserPrefs.getGender() == 0) {
            readTypeName = getString(com.evrovan.reader.doggy.R.string.setting_boys_novel);
        } else {
            readTypeName = getString(com.evrovan.reader.doggy.R.string.setting_girls_novel);
        }
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_read_type), readTypeName,
                        0, "/app/gender")
        );
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_night_mode), 2, "")
        );
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_auto_pay), 2, "")
        );

        // The three-argument constructor with layout type 10 marks the notification row that
        // onItemClick handles.
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_notify), getResources().getString(com.evrovan.reader.doggy.R.string.setting_notify_click_on), 10)
        );
        menuItems.add(
                new MenuItem("", 100, "")
        );
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_help), 0, "/app/help")
        );
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_feedback), 0, "/app/feedback")
        );
        menuItems.add(
                new MenuItem("", 100, "")
        );
        menuItems.add(
                new MenuItem(getResources().getString(com.evrovan.reader.doggy.R.string.setting_about_us), 0, "/app/about")
        );
        menuItems.add(
                new MenuItem("", 100, "")
        );
        // Layout type 3 marks the account row, which onAccountItemClick handles.
        menuItems.add(
                new MenuItem("", 3, "")
        );

        menuAdapter.setItems(menuItems);
        menuAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Layout type is checked before names, so a row of type 3 or 10 never reaches the name or
        // route checks.
        if (menuItems.get(position).getLayoutType() == 3) {
            onAccountItemClick();
        } else if (menuItems.get(position).getLayoutType() == 10) {
            EventTracker.recordEvent("js_16_1_2");
            // Opens the system notification settings only when notifications are off; if they are
            // already on, the tap only records the event.
            if(!NotificationUtils.isNotificationEnabled(getContext())){
                NotificationUtils.openNotificationSettings(getContext());
            }
        } else if (getResources().getString(com.evrovan.reader.doggy.R.string.setting_score).equals(
                menuItems.get(position).getName())) {
            EventTracker.recordEvent("js_16_1_5");
            NotificationUtils.openAppMarket(getContext());
        } else {
            // This check only records an event; handling then continues to the read-type and route
            // checks below.
            if (getResources().getString(com.evrovan.reader.doggy.R.string.setting_clean).equals(
                    menuItems.get(position).getName())) {
                EventTracker.recordEvent("js_16_1_9");
            }

            // The read-type row is matched by its name and opened with a "from" extra of
            // "setting"; this path skips reportMenuClick.
            if (getResources().getString(com.evrovan.reader.doggy.R.string.setting_read_type).equals(
                    menuItems.get(position).getName())) {
                ARouter.getInstance().build("/app/gender")
                        .withString("from", "setting")
                        .navigation();
            } else {
                String activity = menuItems.get(position).getActivity();
                // Rows with an empty route, such as the unnamed ones, do nothing when tapped.
                if (!TextUtils.isEmpty(activity)) {
                    ARouter.getInstance().build(activity).navigation();
                    reportMenuClick(activity);
                }
            }
        }
    }

    /**
     * Maps a route to its tracking event; routes not listed here record nothing.
     */
    private void reportMenuClick(String activity) {
        if ("/app/reader_setting".equals(activity)) {
            EventTracker.recordEvent("js_16_1_1");
        } else if ("/app/help".equals(activity)) {
            EventTracker.recordEvent("js_16_1_3");
        } else if ("/app/feedback".equals(activity)) {
            EventTracker.recordEvent("js_16_1_4");
        } else if ("/app/about".equals(activity)) {
            EventTracker.recordEvent("js_16_1_6");
        } else if ("/app/font_setting".equals(activity)) {
            EventTracker.recordEvent("js_16_8_0");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the foreground, for example after
        // coming back from login.
        menuAdapter.notifyDataSetChanged();
    }

    private void onAccountItemClick() {
        // Logged-in users are offered logout; everyone else is sent to the login route.
        if (UserManager.getInstance().isLoggedIn()) {
            EventTracker.recordEvent("js_16_1_7");
            showLogoutDialog();
        } else {
            ARouter.getInstance().build("/app/login").navigation();
            EventTracker.recordEvent("js_16_1_8");
        }
    }

    private void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(com.evrovan.reader.doggy.R.string.setting_logout))
                .setMessage(getText(com.evrovan.reader.doggy.R.string.setting_logout_subtitle))
                .setPositiveButton(getText(com.evrovan.reader.doggy.R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After logout the list is rebound and the screen closes.
                        UserManager.getInstance().logout();
                        menuAdapter.notifyDataSetChanged();
                        finish();
                    }
                })
                .setNegativeButton(getText(com.evrovan.reader.doggy.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
