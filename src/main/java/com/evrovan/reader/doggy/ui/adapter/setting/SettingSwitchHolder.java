/*
 * Binds one switch row of a settings list: a name, an optional description, and a switch whose
 * saved value and change handler are picked by matching the item's name against five string
 * resources. Each branch wires the switch to a BookConfig or AppPrefs setting, so toggling writes
 * the new value and reports it through trackEvent. The owning activity is kept so the night-mode
 * branch can refresh its night mask. initView must run before bind, since bindItem uses the views
 * it looks up.
 */
package com.evrovan.reader.doggy.ui.adapter.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.commonlib.settings.ThemeSettings;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.AppPrefs;
import com.evrovan.reader.doggy.model.MenuItem;
import com.evrovan.reader.doggy.ui.base.widget.SwitchButton;

public class SettingSwitchHolder extends BaseItemDelegate {
    private SwitchButton switchButton;
    private TextView nameText;
    private TextView descText;
    /**
     * Activity whose updateNightMask is called after night mode changes; it is supplied once
     * through the constructor.
     */
    private BaseActivity activity;

    @Override
    public void bind(Object data, int position) {
        // Casts without a check, so the adapter must only pass MenuItem data to this delegate.
        bindItem((MenuItem) data, position);
    }

    public SettingSwitchHolder(BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_switcher;
    }

    @Override
    public void initView() {
        switchButton = (SwitchButton) findView(R.id.setting_item_switch_cb);
        nameText = (TextView) findView(R.id.setting_item_name_tv);
        descText = (TextView) findView(R.id.setting_item_des_tv);
    }

    public void bindItem(MenuItem menuItem, int position) {
        nameText.setText(menuItem.getName());
        // The description row shows the item's event title and is removed from the layout when
        // that title is null or empty, so a row without one takes only the name's height.
        descText.setVisibility(TextUtils.isEmpty(menuItem.getEventTitle()) ? View.GONE : View.VISIBLE);
        descText.setText(menuItem.getEventTitle());

        // Rows are told apart by their displayed name compared with localized strings, so a name
        // that matches none of the five leaves the switch's listener and state as they were.
        if (getContext().getString(R.string.setting_turn_page_volume).equals(menuItem.getName())) {
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    BookConfig.setVolumeTurnPage(isChecked);
                    trackEvent("mj_16_6", isChecked);
                }
            });

            switchButton.setChecked(BookConfig.isVolumeTurnPage());

        } else if (getContext().getString(R.string.setting_turn_page_click_slide).equals(menuItem.getName())) {
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    BookConfig.setClickTurnPage(isChecked);
                    trackEvent("mj_16_7", isChecked);
                }
            });

            switchButton.setChecked(BookConfig.isClickTurnPage());

        } else if (getContext().getString(R.string.setting_auto_pay).equals(menuItem.getName())) {
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    BookConfig.setAutoPay(isChecked);
                    trackEvent("mj_16_3", isChecked);
                }
            });

            switchButton.setChecked(BookConfig.isAutoPay());

        } else if (getContext().getString(R.string.setting_night_mode).equals(menuItem.getName())) {
            // Clearing the listener before restoring the saved state keeps setChecked from running
            // the handler below, which would otherwise rewrite brightness, theme and the night
            // mask and log an event just from binding.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(BookConfig.isNightMode());
            switchButton
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            if (isChecked) {
                                // Turning night mode on sets brightness 36 and turning it off sets
                                // 179; both are written before the night flag itself.
                                BookConfig.setBrightness(36);
                            } else {
                                BookConfig.setBrightness(179);
                            }
                            BookConfig.setNightMode(isChecked);
                            ThemeSettings.setNightMode(getContext(), isChecked);
                            //刷新日夜间遮罩
                            activity.updateNightMask();
                            trackEvent("mj_16_2", isChecked);
                        }
                    });
        } else if (getContext().getString(R.string.setting_reading_mode).equals(menuItem.getName())) {
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        AppPrefs.setReadMode(1);
                    } else {
                        AppPrefs.setReadMode(-1);
                    }
                    trackEvent("mj_16_9", isChecked);
                }
            });
            // Only a stored read mode of exactly 1 shows as on; -1 or any other value shows as
            // off.
            if (AppPrefs.getReadMode() == 1) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
        }
    }

    /**
     * Sends the event key with "0" when the switch is turned on and "1" when it is turned off, so
     * the recorded value is the inverse of isChecked.
     */
    private void trackEvent(String key, boolean isChecked) {
        if (isChecked) {
            EventTracker.onEvent(key, "0");
        } else {
            EventTracker.onEvent(key, "1");
        }
    }
}
