/*
 * Shows a settings-style menu whose rows are drawn by delegates chosen from each MenuItem's layout
 * type. getItemViewType reports that layout type, and createDelegate maps it through a switch to a
 * divider, avatar, login, switch, brightness-time, animation-type or plain item delegate. The
 * activity passed to the constructor goes only to the switch-row delegate.
 */
package com.evrovan.reader.doggy.ui.adapter;

import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.commonlib.base.adapter.BaseListAdapter;
import com.evrovan.commonlib.base.adapter.ItemDelegate;
import com.evrovan.reader.doggy.model.MenuItem;
import com.evrovan.reader.doggy.ui.adapter.setting.AnimationTypeAdapter;
import com.evrovan.reader.doggy.ui.adapter.setting.AvatarSettingAdapter;
import com.evrovan.reader.doggy.ui.adapter.setting.BrightnessTimeAdapter;
import com.evrovan.reader.doggy.ui.adapter.setting.DividerSettingAdapter;
import com.evrovan.reader.doggy.ui.adapter.setting.ItemSettingAdapter;
import com.evrovan.reader.doggy.ui.adapter.setting.LoginSettingAdapter;
import com.evrovan.reader.doggy.ui.adapter.setting.SettingSwitchHolder;

public class MenuAdapter extends BaseListAdapter<MenuItem> {
    private BaseActivity activity;

    public MenuAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ItemDelegate<MenuItem> createDelegate(int viewType) {
        BaseItemDelegate<MenuItem> itemDelegate;

        switch (viewType) {
            case 100:
                itemDelegate = new DividerSettingAdapter();
                break;
            case 9:
                itemDelegate = new AvatarSettingAdapter();
                break;
            case 3:
                itemDelegate = new LoginSettingAdapter();
                break;
            case 2:
                itemDelegate = new SettingSwitchHolder(activity);
                break;
            case 4:
                itemDelegate = new BrightnessTimeAdapter();
                break;
            case 11:
                itemDelegate = new AnimationTypeAdapter();
                break;
            // Any layout type not listed falls back to the plain item delegate, so an unknown type
            // still renders instead of failing.
            default:
                itemDelegate = new ItemSettingAdapter();
                break;
        }

        return itemDelegate;
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's layout type doubles as its view type, so items with equal types get the same
        // kind of delegate.
        return getItem(position).getLayoutType();
    }
}
