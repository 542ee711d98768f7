/*
 * Login screen with three OAuth buttons and a visitor skip. Each button records a tracking event
 * and goes through startOAuthLogin, which checks the protocol checkbox, the network and a
 * one-second tap guard before calling SocialApi. On success the passport JSON is parsed and the
 * user is saved. A LoginSuccEvent carrying the optional loginkey and loginurl extras is posted,
 * and the last login type is stored. A "from" extra of exactly "start" marks the launch flow: back
 * is hidden and the back key ignored, skip is shown, and success, error or skip continue to the
 * gender screen. onActivityResult forwards results to SocialApi so the SDK can finish logins
 * handled by other apps.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseMVPActivity;
import com.evrovan.commonlib.base.MvpContract;
import com.evrovan.commonlib.util.ScreenUtils;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.DeviceUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.novel.loginsdk.PlatformConfig;
import com.evrovan.novel.loginsdk.PlatformType;
import com.evrovan.novel.loginsdk.SocialApi;
import com.evrovan.novel.loginsdk.listener.AuthListener;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.prefs.AppPrefs;
import com.evrovan.reader.doggy.detail.contract.ChapterListContract;
import com.evrovan.reader.doggy.detail.ChapterListPresenter2;
import com.evrovan.reader.doggy.event.LoginSuccEvent;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.UserInfo;
import com.evrovan.reader.doggy.model.UserPassportInfo;

/**
 * The presenter comes from createLoginPresenter, which is protected so a subclass can return a
 * different ChapterListContract.Presenter.
 */
public class UserLoginActivity extends BaseMVPActivity implements ChapterListContract.View {
    @BindView(R.id.loadingView)
    FrameLayout loadingLayout;
    @BindView(R.id.waiting_dialog_message)
    TextView loadingTextView;
    @BindView(R.id.user_login_checkbox)
    CheckBox protocolCheckBox;
    @BindView(R.id.user_login_last_is_qq)
    TextView qqLast;
    @BindView(R.id.user_login_last_is_wx)
    TextView wxLast;
    @BindView(R.id.user_login_last_is_phone)
    TextView phoneLast;
    @BindView(R.id.user_login_visitor_skip_tv)
    TextView visitorSkipTv;
    @BindView(R.id.user_login_back_iv)
    ImageView backIv;
    @BindView(R.id.user_login_title)
    TextView titleTv;

    private String fromSource;
    private String loginKey;
    /**
     * Milliseconds since epoch of the last tap that reached the guard, accepted or not; it starts
     * at 0, so the first tap passes.
     */
    private long lastClickTime;
    private String loginUrl;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return createLoginPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_login;
    }

    protected ChapterListContract.Presenter createLoginPresenter() {
        return new ChapterListPresenter2();
    }

    @OnClick(R.id.user_login_back_iv)
    void back() {
        EventTracker.recordEvent("js_17_2_0");
        onBackPressed();
    }

    @OnClick(R.id.usercenter_phone_login_button)
    void enter() {
        // The second argument tells the options apart: "2" for this button, "0" for QQ, "1" for
        // WEIXIN and "3" for skip.
        EventTracker.onEvent("mj_17_1", "2");
        startOAuthLogin(PlatformType.SOGOU);
    }

    @OnClick(R.id.usercenter_qq_login_button)
    void loginQQ() {
        EventTracker.onEvent("mj_17_1", "0");
        startOAuthLogin(PlatformType.QQ);
    }

    @OnClick(R.id.usercenter_wexin_login_button)
    void loginWX() {
        EventTracker.onEvent("mj_17_1", "1");
        startOAuthLogin(PlatformType.WEIXIN);
    }

    @OnClick(R.id.user_login_visitor_skip_tv)
    void skip() {
        EventTracker.onEvent("mj_17_1", "3");
        // Skipping also requires the protocol checkbox, but it needs no network and has no tap
        // guard.
        if (!protocolCheckBox.isChecked()){
            ToastUtils.showToastRes(this,R.string.passport_string_select_policy);
        }else {
            // The gender screen is opened without a "from" extra, so it hides its back arrow and
            // ignores the back key.
            ARouter.getInstance().build("/app/gender").navigation();
            this.finish();
        }

    }

    @Override
    protected void initData() {
        fromSource = getIntent().getStringExtra("from");
        // In the launch flow the back arrow is hidden and skip shown; elsewhere the reverse.
        // initView additionally sets the arrow and the title GONE for the launch flow.
        if (isStartedFromLaunch()) {
            backIv.setVisibility(View.INVISIBLE);
            visitorSkipTv.setVisibility(View.VISIBLE);
        } else {
            backIv.setVisibility(View.VISIBLE);
            visitorSkipTv.setVisibility(View.INVISIBLE);
        }

        // Either extra may be null; only non-empty values are copied onto the success event.
        loginKey = getIntent().getStringExtra("loginkey");
        loginUrl = getIntent().getStringExtra("loginurl");
    }

    @Override
    protected void initView() {
        ScreenUtils.init(this);
        // The protocol text is HTML, and LinkMovementMethod makes the links inside it tappable.
        protocolCheckBox.setText(Html.fromHtml(getResources().getString(R.string.user_login_protocol_checkbox)));
        protocolCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        if (isStartedFromLaunch()){
            backIv.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
        highlightLastLogin();
        EventTracker.recordEvent("js_17_3_0");
    }

    private void highlightLastLogin() {
        // Matching is by substring on the stored value, which is written from userInfo.getUserId()
        // after a login; the phone marker matches "sohu". If none of the three substrings appears,
        // no marker is shown.
        String lastLogin = AppPrefs.getLastLoginType();
        if (!EmptyUtils.isBlank(lastLogin)) {
            if (lastLogin.contains("qq")) {
                qqLast.setVisibility(View.VISIBLE);
            } else if (lastLogin.contains("weixin")) {
                wxLast.setVisibility(View.VISIBLE);
            } else if (lastLogin.contains("sohu")) {
                phoneLast.setVisibility(View.VISIBLE);
            }
        }
    }

    private void startOAuthLogin(final PlatformType loginType) {
        if (!isChecked()) {
            ToastUtils.showToast(this, getString(R.string.user_login_check_protocol));
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getString(R.string.no_net_text));
        } else {
            // ignore repeated taps within one second
            if (System.currentTimeMillis() - lastClickTime < 1000L) {
                lastClickTime = System.currentTimeMillis();
                return;
            }

            lastClickTime = System.currentTimeMillis();
            // Common parameters are set again before every OAuth call, from the app parameters,
            // the IMEI and the fixed value "1067".
            PlatformConfig.setCommonParam(DeviceUtils.getAppParam(SampleApplication.getInstance()), DeviceUtils2.getImei(), "1067");
            SocialApi.get(this).doOauthVerify(this, loginType, new AuthListener() {
                @Override
                public void onComplete(PlatformType platform_type, String json, String username, String sgid) {
                    Logger.e("username=" + username);
                    // A null result skips saving, the event and the last-login update, yet the
                    // screen still finishes and, in the launch flow, still opens the gender
                    // screen.
                    UserPassportInfo passportInfo = UserManager.parsePassportInfo(json);
                    if (passportInfo != null) {
                        passportInfo.setSgid(sgid);
                        UserInfo userInfo = new UserInfo(passportInfo);
                        UserManager.getInstance().saveUserInfo(userInfo);
                        LoginSuccEvent loginSuccEvent = new LoginSuccEvent(0, userInfo);
                        if (!TextUtils.isEmpty(loginKey)) {
                            loginSuccEvent.loginKey = loginKey;
                        }
                        if(!TextUtils.isEmpty(loginUrl)){
                            loginSuccEvent.loginUrl = loginUrl;
                        }
                        RxBus.getInstance().post(loginSuccEvent);
                        // The last login type changes only after a successful parse, and it is
                        // what highlightLastLogin reads next time.
                        AppPrefs.setLastLoginType(userInfo.getUserId());
                    }

                    if (isStartedFromLaunch()) {
                        ARouter.getInstance().build("/app/gender").navigation();
                    }
                    finish();
                }

                @Override
                public void onError(PlatformType platform_type, int errcode, String errMsg) {
                    ToastUtils.showToast(getContext(), errMsg);
                    // In the launch flow the gender screen opens but this activity is not
                    // finished, so it stays on the back stack beneath it.
                    if (isStartedFromLaunch()) {
                        ARouter.getInstance().build("/app/gender").navigation();
                    }
                }

                @Override
                public void onCancel(PlatformType platform_type) {
                    // Cancelling only shows a toast, leaving the user on this screen to try again.
                    ToastUtils.showToast(getContext(), "cancel");
                }
            });
        }
    }

    private boolean isStartedFromLaunch() {
        // True only when the extra is exactly "start"; a null or blank extra gives false.
        return !EmptyUtils.isBlank(fromSource) && "start".equals(fromSource);
    }

    public boolean isChecked() {
        return protocolCheckBox.isChecked();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //登录(快速登录,qq,微信)回调请求码
        SocialApi.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // In the launch flow the back key is ignored, so the user has to log in or skip.
        if(!isStartedFromLaunch()){
            super.onBackPressed();
        }
    }
}
