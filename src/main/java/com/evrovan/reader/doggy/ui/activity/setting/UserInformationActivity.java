/*
 * Shows the logged-in user's profile and uploads it to the server when the user leaves the screen.
 * initData copies the cached user info into fields, and onResume renders them through updateViews.
 * Avatar, gender and age are edited in overlays added to root. Nickname, signature, region and
 * phone are edited in routed screens, and onActivityResult writes their results back into the same
 * fields by request code. onBackPressed closes an open overlay first. Otherwise it checks the
 * nickname and the network and calls submitUserInfo, which inserts or updates the profile with a
 * multipart request; either outcome shows a toast and finishes the activity.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.BaseModel;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.passportsdk.util.BitmapUtil;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.UserInfo;
import com.evrovan.reader.doggy.net.AptHostApi;
import com.evrovan.reader.doggy.ui.base.widget.SettingItemView;
import com.evrovan.reader.doggy.ui.dialog.MaterialDialog;
import com.evrovan.reader.doggy.ui.view.avatar.AvatarSaver;
import com.evrovan.reader.doggy.ui.view.datepicker.DatePicker;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInformationActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.user_title_bar)
    TitleBar titleBar;

    @BindView(R.id.setting_item_right_iv)
    ImageView ivAvatar;

    @BindView(R.id.rl_setting_root)
    RelativeLayout root;

    @BindView(R.id.user_info_avatar)
    View avatarLayout;

    @BindView(R.id.user_info_nick)
    SettingItemView mNickItem;

    @BindView(R.id.user_info_signature)
    SettingItemView mSignatureItem;

    @BindView(R.id.user_info_gender)
    SettingItemView mGenderItem;

    @BindView(R.id.user_info_age)
    SettingItemView mAgeItem;

    @BindView(R.id.user_info_area)
    SettingItemView mAreaItem;

    @BindView(R.id.user_info_phone)
    SettingItemView mPhoneItem;

    /**
     * Working copy of the profile. Overlays and routed-screen results change these fields in
     * place, and the upload reads them when the screen is left.
     */
    private String name;
    /**
     * -1 means the age is unknown; updateViews then leaves the age item as it is.
     */
    private int age = -1;
    private String phone;
    private String area;
    private String avatarUrl;
    private int defaultFlag = 0;
    private String signature;
    /**
     * 1 is shown and highlighted as female; every other value, including the default 0, is treated
     * as male.
     */
    private int gender;
    private View genderPopup;
    private View datePopup;
    /**
     * Each flag is true only while its overlay is attached to root, so onBackPressed can close
     * that overlay instead of leaving the screen.
     */
    private boolean genderPopupShowing = false;
    private boolean datePopupShowing = false;
    private Bitmap avatarBitmap;
    private View avatarPopup;
    private boolean avatarPopupShowing = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_information;
    }

    @Override
    protected void initData() {
        // With no login or no cached info, the screen shows a toast, logs out and finishes.
        // finish() does not return from this method, so the null check below still guards the
        // copy.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if(!UserManager.getInstance().isLoggedIn() || userInfo == null) {
            ToastUtils.showToast(this, "请登录");
            UserManager.getInstance().logout();
            finish();
        }
        if (userInfo != null) {
            name = userInfo.getNickName();
            age = userInfo.getAge();
            area = userInfo.getLocation();
            phone = userInfo.getPhone();
            gender = userInfo.getGender();
            signature = userInfo.getIntroduction();
            avatarUrl = UserManager.getInstance().getAvatar();
        }
    }

    @Override
    protected void initView() {
        titleBar.setTvTitle(getResources().getString(R.string.setting_user_information));
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                EventTracker.recordEvent("js_22_1_0");
                onBackPressed();
            }
        });
        // Extra status 1 locks the nickname: the arrow is hidden and the click listener removed,
        // so taps on this item never reach startNickEdit.
        if (UserManager.getInstance().getExtraStatus() == 1) {
            mNickItem.hideRightIcon();
            mNickItem.setOnClickListener(null);
        } else {
            mNickItem.setOnClickListener(this);
        }

        avatarLayout.setOnClickListener(this);
        mSignatureItem.setOnClickListener(this);
        mGenderItem.setOnClickListener(this);
        mAgeItem.setOnClickListener(this);
        mAreaItem.setOnClickListener(this);
        mPhoneItem.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android delivers onActivityResult before onResume, so values returned by the child
        // screens are shown here when the user comes back.
        updateViews();
    }

    private void updateViews() {
        mNickItem.setItemDes(name);
        mSignatureItem.setItemDes(signature);
        String gender1 = gender == 1 ? getString(R.string.female) : getString(R.string.male);
        mGenderItem.setItemDes(gender1);
        // The sentinel -1 skips the age text, so the item keeps its layout default until an age is
        // known.
        if (age != -1) {
            mAgeItem.setItemDes(age + "");
        }
        mAreaItem.setItemDes(area);
        mPhoneItem.setItemDes(phone);

        // Avatar precedence: a bitmap held by UserManager, then a gender default drawable when
        // there is no URL, otherwise the image loaded from the URL.
        avatarBitmap = UserManager.getInstance().getAvatarBitmap();
        if (avatarBitmap != null) {
            ImageLoader2.with(getContext()).loadBitmap(UserManager.getInstance().getAvatarBitmap(), ivAvatar);
        } else if (TextUtils.isEmpty(avatarUrl)) {
            ivAvatar.setBackgroundResource(gender == 1 ? R.drawable.type_girl : R.drawable.type_boy);
        } else {
            ImageLoader2.with(getContext()).loadUrl(avatarUrl, ivAvatar);
        }
    }

    @Override
    public void onClick(View v) {
        // Request codes pair with onActivityResult: 1 nickname, 5 region, 6 phone, 8 signature.
        // Each screen receives the current value under the same key it returns.
        if (v.getId() == R.id.user_info_avatar) {
            showAvatarDialog();
        } else if (v.getId() == R.id.user_info_nick) {
            EventTracker.recordEvent("js_22_1_3");
            startNickEdit();
        } else if (v.getId() == R.id.user_info_signature) {
            EventTracker.recordEvent("js_22_1_4");
            ARouter.getInstance().build("/app/user_signature")
                    .withString("introduction", signature)
                    .navigation(this, 8);
        } else if (v.getId() == R.id.user_info_gender) {
            showGenderDialog();
        } else if (v.getId() == R.id.user_info_age) {
            EventTracker.recordEvent("js_22_1_5");
            showDatePicker();
        } else if (v.getId() == R.id.user_info_area) {
            EventTracker.recordEvent("js_22_1_6");
            ARouter.getInstance().build("/app/user_region")
                    .withString("region", area)
                    .navigation(this, 5);
        } else if (v.getId() == R.id.user_info_phone) {
            EventTracker.recordEvent("js_22_1_7");
            ARouter.getInstance().build("/app/user_mobile").withString("tel", phone).navigation(this, 6);
        }
    }

    private void startNickEdit() {
        // Repeats the extra-status lock, so this method does nothing when the nickname is locked.
        if (UserManager.getInstance().getExtraStatus() != 1) {
            ARouter.getInstance().build("/app/user_nick")
                    .withString("nick", name)
                    .navigation(this, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is used. A missing or empty extra keeps the previous value, except for
        // the signature below.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("nick"))) {
                name = data.getStringExtra("nick");
            }
        } else if (requestCode == 5 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("region"))) {
                area = data.getStringExtra("region");
            }
        } else if (requestCode == 6 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("tel"))) {
                phone = data.getStringExtra("tel");
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("introduction"))) {
                signature = data.getStringExtra("introduction");
            } else {
                // An empty signature becomes the tip text. fillUserInfo recognises that text and
                // leaves the introduction unset.
                signature = getString(R.string.setting_user_intro_tip);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes at most one overlay per press, checked in the order gender, avatar, date.
        // Only when none is open does it run the exit checks.
        if (genderPopupShowing) {
            root.removeView(genderPopup);
            genderPopupShowing = false;
        } else if (avatarPopupShowing) {
            root.removeView(avatarPopup);
            avatarPopupShowing = false;
        } else if (datePopupShowing) {
            root.removeView(datePopup);
            datePopupShowing = false;
        } else {
            // An invalid name shows the plain exit prompt. A name that fails
            // UrlUtils.isValidIdentifier shows the nickname suggestion instead. Without a network
            // the screen closes without uploading.
            if (!isValidText(name)) {
                showExitDialog(false);
            } else if (!UrlUtils.isValidIdentifier(name)) {
                showExitDialog(true);
            } else if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtils.showToast(this, getString(R.string.string_http_connect_failed));
                finish();
            } else {
                submitUserInfo();
            }
        }
    }

    private void showExitDialog(boolean isNameSuggestion) {
        // Chooses the dialog message: the nickname suggestion for a rejected name, otherwise the
        // generic exit prompt.
        int resid = isNameSuggestion ?
                R.string.setting_nick_suggestion : R.string.exit_edit_user_info_content;
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setMessageResource(resid)
                .setPositiveButton(R.string.exit_edit_user_info_ensure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Confirming uploads only if the name passes isValidText, then finishes at
                        // once rather than waiting for the request to return.
                        if (isValidText(name)) {
                            submitUserInfo();
                        }
                        finish();
                    }
                }).setNegativeButton(R.string.exit_edit_user_info_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rejects null, empty text, the literal "null" and the setting_no_input placeholder string.
     */
    private boolean isValidText(String text) {
        return !"null".equals(text) &&
                !getString(R.string.setting_no_input).equals(text) &&
                !TextUtils.isEmpty(text);
    }

    private void submitUserInfo() {
        UserInfo userInfo = new UserInfo();
        fillUserInfo(userInfo);
        UserInfo info = UserManager.getInstance().getUserInfo();
        // Missing cached info maps to -1. Status 0 calls insertUserInfo and status 1 calls
        // updateUserInfo.
        int extraStatus = info == null ? -1 : info.getExtraStatus();
        switch (extraStatus) {
            case 0:
                insertUserInfo();
                break;
            case 1:
                updateUserInfo();
                break;
        }
    }

    private void insertUserInfo() {
        MultipartBody.Part part;
        // Uploads whatever ivAvatar currently shows by reading its drawing cache. A null cache
        // sends no picture part.
        ivAvatar.setDrawingCacheEnabled(true);
        avatarBitmap = ivAvatar.getDrawingCache();
        if (avatarBitmap != null) {
            byte[] bytes = BitmapUtil.bmpToByteArray(avatarBitmap, false);
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
            // The part uses form field "picture" and file name "avatar.png", sent as
            // application/octet-stream.
            part = MultipartBody.Part.createFormData("picture", "avatar.png", requestFile);
        } else {
            part = null;
        }
        // The fields go straight from the activity. The request runs through XApi's scheduler and
        // API transformer, and ApiSubscriber maps the outcome to onSuccess or onFail.
        AptHostApi.getAptHostService().insertUserInfoPost(name, gender, age, area, phone, signature, part)
                .compose(XApi.getFlowableScheduler()).compose(XApi.getApiTransformer())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(IModel data) {
                        handleSuccess((BaseModel) data);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        // A type-4 error that carries an API exception takes its toast text; other
                        // errors take the error message. Both paths reach onUploadFailed, which
                        // closes the screen.
                        if (error.getType() == 4 && error.getApiException() != null) {
                            onUploadFailed(error.getApiException().getToast());
                        } else {
                            onUploadFailed(error.getMessage());
                        }
                    }

                    protected void handleSuccess(BaseModel returnInfo) {
                        onUploadSuccess();
                    }

                });
    }

    private void updateUserInfo() {
        // Builds the same picture part and callbacks as insertUserInfo but calls the update
        // endpoint.
        MultipartBody.Part part;
        ivAvatar.setDrawingCacheEnabled(true);
        avatarBitmap = ivAvatar.getDrawingCache();
        if (avatarBitmap != null) {
            byte[] bytes = BitmapUtil.bmpToByteArray(avatarBitmap, false);
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), bytes);
            part = MultipartBody.Part.createFormData("picture", "avatar.png", requestFile);
        } else {
            part = null;
        }
        AptHostApi.getAptHostService().updateUserInfoPost(name, gender, age, area, phone, signature, part)
                .compose(XApi.getFlowableScheduler()).compose(XApi.getApiTransformer())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(IModel data) {
                        handleSuccess((BaseModel) data);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        if (error.getType() == 4 && error.getApiException() != null) {
                            onUploadFailed(error.getApiException().getToast());
                        } else {
                            onUploadFailed(error.getMessage());
                        }
                    }

                    protected void handleSuccess(BaseModel returnInfo) {
                        onUploadSuccess();
                    }
                });
    }

    /**
     * Sets the nickname, location and phone only when they pass isValidText, and the introduction
     * only when it is not the tip text. Gender and age are always set, even the -1 age.
     */
    private void fillUserInfo(UserInfo userInfo) {
        if (isValidText(name)) {
            userInfo.setNickName(name);
        }
        if (!getString(R.string.setting_user_intro_tip).equals(signature)) {
            userInfo.setIntroduction(signature);
        }
        userInfo.setGender(gender);
        userInfo.setAge(age);
        if (isValidText(area)) {
            userInfo.setLocation(area);
        }
        if (isValidText(phone)) {
            userInfo.setPhoneNum(phone);
        }

    }

    private void showAvatarDialog() {
        // Reuses the gender layout: the first option changes the avatar, the second saves it
        avatarPopup = getLayoutInflater().inflate(R.layout.layout_user_gender, null);
        avatarPopup.setOnClickListener(null);
        final TextView boyText = (TextView) avatarPopup.findViewById(R.id.layout_gender_boy);
        boyText.setText(R.string.change_avatar);
        final TextView girlText = (TextView) avatarPopup.findViewById(R.id.layout_gender_girl);
        girlText.setText(R.string.save_avatar);
        TextView cancelView = (TextView) avatarPopup.findViewById(R.id.layout_gender_cancel);
        boyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.recordEvent("js_22_1_1");
                root.removeView(avatarPopup);
                avatarPopupShowing = false;
                // Opens the album list without a request code, so nothing comes back through
                // onActivityResult. The new avatar is read from UserManager by updateViews on
                // resume.
                ARouter.getInstance().build("/app/album_list").navigation();
            }
        });
        girlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.recordEvent("js_22_1_2");
                root.removeView(avatarPopup);
                avatarPopupShowing = false;

                // Saves the displayed image to an avatar directory on external storage, named by
                // the current millisecond time plus .jpg.
                ivAvatar.setDrawingCacheEnabled(true);
                final Bitmap avatarBitmap = ivAvatar.getDrawingCache();
                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "avatar";
                String fileName = System.currentTimeMillis() + ".jpg";
                AvatarSaver.saveBitmap(getContext(), avatarBitmap, path, fileName);
                ToastUtils.showToast(getContext(), getString(R.string.save_avatar_success));
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(avatarPopup);
                avatarPopupShowing = false;
            }
        });
        // Attaching the overlay to root and setting the flag together keeps onBackPressed in step
        // with what is on screen.
        root.addView(avatarPopup);
        avatarPopupShowing = true;
    }

    private void showGenderDialog() {
        // Like the avatar overlay, this is a fresh view each time and goes on top of the page.
        genderPopup = getLayoutInflater().inflate(R.layout.layout_user_gender, null);
        genderPopup.setOnClickListener(null);
        final TextView boyText = (TextView) genderPopup.findViewById(R.id.layout_gender_boy);
        final TextView girlText = (TextView) genderPopup.findViewById(R.id.layout_gender_girl);
        TextView cancelView = (TextView) genderPopup.findViewById(R.id.layout_gender_cancel);
        boyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("mj_22_2", "0");
                boyText.setTextColor(getResources().getColor(R.color.font_setting_red));
                girlText.setTextColor(getResources().getColor(R.color.font_setting_black));
                mGenderItem.setItemDes(getString(R.string.male));
                // The choice takes effect at once in the field and the item, but reaches the
                // server only on exit.
                gender = 0;
                root.removeView(genderPopup);
                genderPopupShowing = false;
            }
        });
        girlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent("mj_22_2", "1");
                girlText.setTextColor(getResources().getColor(R.color.font_setting_red));
                boyText.setTextColor(getResources().getColor(R.color.font_setting_black));
                mGenderItem.setItemDes(getString(R.string.female));
                gender = 1;
                root.removeView(genderPopup);
                genderPopupShowing = false;
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(genderPopup);
                genderPopupShowing = false;
            }
        });
        // The current choice is highlighted. Gender 1 highlights the girl option, any other value the boy option.
        if (gender == 1) {
            girlText.setTextColor(getResources().getColor(R.color.font_setting_red));
        } else {
            boyText.setTextColor(getResources().getColor(R.color.font_setting_red));
        }
        root.addView(genderPopup);
        genderPopupShowing = true;
    }

    private void showDatePicker() {
        // Cancel closes the overlay without changing age. Confirm replaces age with the picker's
        // value.
        datePopup = getLayoutInflater().inflate(R.layout.layout_user_date, null);
        datePopup.setOnClickListener(null);
        final DatePicker picker = (DatePicker) datePopup.findViewById(R.id.date_picker);
        TextView cancelView = (TextView) datePopup.findViewById(R.id.layout_user_date_cancel);
        TextView confirmView = (TextView) datePopup.findViewById(R.id.layout_user_date_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(datePopup);
                datePopupShowing = false;
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the age from the picker, which then replaces the -1 sentinel.
                age = picker.getAge();
                mAgeItem.setItemDes(age + "");
                root.removeView(datePopup);
                datePopupShowing = false;
            }
        });
        root.addView(datePopup);
        datePopupShowing = true;
    }


    /**
     * Success and failure both end the screen. The failure toast is a fixed string.
     */
    private void onUploadSuccess() {
        ToastUtils.showToast(this, "上传成功");
        finish();
    }

    private void onUploadFailed(String error) {
        ToastUtils.showToast(this, getString(R.string.upload_user_info_failed));
        finish();
    }
}
