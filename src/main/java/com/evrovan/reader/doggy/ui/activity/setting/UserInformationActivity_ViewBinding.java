/*
 * Binds UserInformationActivity's view fields from a root view and clears them again. The
 * constructor looks up each id inside source and assigns it to the matching package-private field.
 * unbind nulls those fields and drops the target, so a second unbind throws.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.SettingItemView;

public class UserInformationActivity_ViewBinding implements Unbinder {
    private UserInformationActivity target;

    @UiThread
    public UserInformationActivity_ViewBinding(UserInformationActivity target, View source) {
        this.target = target;

        // root must be bound, because all three overlays are added to and removed from it.
        target.root = Utils.findRequiredViewAsType(source, R.id.rl_setting_root, "field 'root'", RelativeLayout.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.user_title_bar, "field 'titleBar'", TitleBar.class);
        target.avatarLayout = Utils.findRequiredView(source, R.id.user_info_avatar, "field 'avatarLayout'");
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.setting_item_right_iv, "field 'ivAvatar'", ImageView.class);
        target.mNickItem = Utils.findRequiredViewAsType(source, R.id.user_info_nick, "field 'mNickItem'", SettingItemView.class);
        target.mSignatureItem = Utils.findRequiredViewAsType(source, R.id.user_info_signature, "field 'mSignatureItem'", SettingItemView.class);
        target.mGenderItem = Utils.findRequiredViewAsType(source, R.id.user_info_gender, "field 'mGenderItem'", SettingItemView.class);
        target.mAgeItem = Utils.findRequiredViewAsType(source, R.id.user_info_age, "field 'mAgeItem'", SettingItemView.class);
        target.mAreaItem = Utils.findRequiredViewAsType(source, R.id.user_info_area, "field 'mAreaItem'", SettingItemView.class);
        target.mPhoneItem = Utils.findRequiredViewAsType(source, R.id.user_info_phone, "field 'mPhoneItem'", SettingItemView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInformationActivity target = this.target;
        // target is cleared before the fields, and a repeat call hits the null check and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
        target.titleBar = null;
        target.avatarLayout = null;
        target.ivAvatar = null;
        target.mNickItem = null;
        target.mSignatureItem = null;
        target.mGenderItem = null;
        target.mAgeItem = null;
        target.mAreaItem = null;
        target.mPhoneItem = null;
    }
}
