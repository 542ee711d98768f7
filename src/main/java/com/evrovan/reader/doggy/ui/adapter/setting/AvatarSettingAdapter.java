/*
 * Settings row showing a title and the user's avatar, choosing the image source each time bind is
 * called.
 */
package com.evrovan.reader.doggy.ui.adapter.setting;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.MenuItem;

public class AvatarSettingAdapter extends BaseItemDelegate{
    private TextView tvTitle;
    private ImageView ivAvatar;

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_avatar;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findView(R.id.setting_item_name_tv);
        ivAvatar = (ImageView) findView(R.id.setting_item_right_iv);
    }

    public void bind(MenuItem menuItem, int position) {
        tvTitle.setText(menuItem.getName());
        // Sources in order: the logged-in user's avatar, then an image loaded from the item's
        // event title, then a drawable chosen by gender. A gender of 1 selects the girl drawable
        // and any other value the boy drawable.
        if (UserManager.getInstance().getAvatar() != null) {
            ImageLoader2.getInstance(getContext()).loadAvatar(UserManager.getInstance().getAvatar(), ivAvatar);
        } else {
            if (TextUtils.isEmpty(menuItem.getEventTitle())) {
                ivAvatar.setBackgroundResource(UserPrefs.getGender() == 1 ?
                    R.drawable.type_girl : R.drawable.type_boy);
            } else {
                ImageLoader2.getInstance(getContext()).loadImage(menuItem.getEventTitle(), ivAvatar);
            }
        }
    }



    /**
     * Casts to MenuItem, so an item of any other type throws ClassCastException.
     */
    @Override
    public void bind(Object o, int pos) {
        bind((MenuItem)o, pos);
    }
}
