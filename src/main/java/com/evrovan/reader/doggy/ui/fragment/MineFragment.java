/*
 * Shows the user tab: either the logged-in user's name, introduction, gender icon and avatar, or
 * visitor placeholders. Menu taps become ARouter navigation, and a user who is not logged in is
 * sent to the login route. initView styles the account item and subscribes to LoginSuccEvent. That
 * event and onResume both call loadUserInfo, which fetches the full profile, stores it in
 * UserManager, and lets updateView read it back. onResume also fetches unfinished tasks to label
 * the sign-in item with the rewards still left.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseFragment;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.event.LoginSuccEvent;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.UnFinishTask;
import com.evrovan.reader.doggy.model.UserInfo;
import com.evrovan.reader.doggy.net.AptHostApi;
import com.evrovan.reader.doggy.net.model.UserCompleteInfo;
import com.evrovan.reader.doggy.ui.base.widget.MenuItemView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.rl_user_info_layout)
    RelativeLayout rvUserInfo;

    @BindView(R.id.mine_settings_layout)
    MenuItemView settingsLayout;

    @BindView(R.id.mine_browse_record_layout)
    MenuItemView browserRecordLayout;

    /**
     * Its description is styled as a separate tappable badge in initView that leads to recharge,
     * while a tap on the row itself opens the account screen via onClick.
     */
    @BindView(R.id.mine_account_layout)
    MenuItemView accountLayout;

    @BindView(R.id.mine_name_tv)
    TextView tvMineName;

    @BindView(R.id.mine_des_tv)
    TextView tvMineDes;

    @BindView(R.id.mine_gender_iv)
    ImageView ivGender;

    @BindView(R.id.mine_avatar_iv)
    ImageView ivAvatar;

    /**
     * Its description text is set by refreshUnfinishedTask from the count of rewards still
     * obtainable.
     */
    @BindView(R.id.mine_signin_layout)
    MenuItemView signInLayout;

    @BindView(R.id.mine_gift_layout)
    MenuItemView mineGiftLayout;

    /**
     * Wired by the generated binding through a debouncing listener, not by initListener. The event
     * is recorded before the login check, so it counts taps from visitors too.
     */
    @OnClick(R.id.mine_cloud_layout)
    void goToCloudShelfActivity() {
        EventTracker.recordEvent("js_5_1_3");
        boolean isLogin = UserManager.getInstance().isLogin();
        if (!isLogin) {
            ARouter.getInstance().build("/app/login").navigation();
        } else {
            ARouter.getInstance().build("/app/cloud_shelf").navigation();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView() {
        super.initView();
        accountLayout.setItemDesColor(ContextCompat.getColor(getContext(), R.color.mine_menu_item_des_text_blue));
        // 15dp horizontal and 3.5dp vertical padding; the float conversion keeps the half dp.
        accountLayout.setItemDesPadding(DeviceUtils2.dpToPx(15), DeviceUtils2.dpFloatToPx(3.5f), DeviceUtils2.dpToPx(15), DeviceUtils2.dpFloatToPx(3.5f));
        accountLayout.setItemDesBgResId(R.drawable.recharge_gray_rectangle_bg);
        // This listener covers only the description badge, so the badge opens recharge while the
        // rest of the row still follows onClick.
        accountLayout.setItemDesOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLogin()) {
                    ARouter.getInstance().build("/app/login").navigation();
                } else {
                    EventTracker.recordEvent("js_5_1_7");
                    ARouter.getInstance().build("/pay/recharge").navigation();
                }
            }
        });

        // Starts from the cached UserInfo; when it is null, loadUserInfo sends no request and the
        // view keeps its layout defaults until onResume.
        UserInfo user = UserManager.getInstance().getUserInfo();
        loadUserInfo(user);

        // Observed on the main thread so that loadUserInfo, and the view work it leads to, start
        // on the UI thread.
        addDisposable(RxBus.getInstance().toObservable(LoginSuccEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        // The cast is needed because the consumer is declared for Object; the
                        // stream is filtered to LoginSuccEvent.
                        onLoginSuccess((LoginSuccEvent) event);
                    }

                    public void onLoginSuccess(final LoginSuccEvent event) throws Exception {
                        loadUserInfo(event.user);
                    }
                }));
    }

    /**
     * Any cached UserInfo only picks the placeholder art. Gender 1 gives the girl icon and photo,
     * and any other value (0, 2, ...) gives the boy ones.
     */
    private void showVisitorInfo() {
        tvMineName.setText(getString(R.string.visitor));
        tvMineDes.setText(getString(R.string.mine_user_subtitle));
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            int gender = userInfo.getGender();
            ivGender.setBackgroundResource(gender == 1 ? R.drawable.girl_icon : R.drawable.boy_icon);
            ivAvatar.setImageResource(gender == 1 ? R.drawable.girl_photo : R.drawable.boy_photo);
        }
    }

    /**
     * Reads everything back from UserManager rather than from the response. An empty name or
     * introduction leaves the previous text in place, for example the visitor strings.
     */
    private void updateView() {
        UserInfo info = UserManager.getInstance().getUserInfo();
        if (info != null) {
            String name = UserManager.getInstance().getName();
            if (!TextUtils.isEmpty(name)) {
                tvMineName.setText(name);
            }
            String intro = UserManager.getInstance().getIntroduction();
            if (!TextUtils.isEmpty(intro)) {
                tvMineDes.setText(intro);
            }
            ivGender.setBackgroundResource(info.getGender() == 1 ? R.drawable.girl_icon : R.drawable.boy_icon);
            ImageLoader2.with(this.getContext())
                    .load(UserManager.getInstance().getAvatar(), ivAvatar);
        }
    }

    /**
     * The argument only decides whether to send the request; its fields are not used. On failure
     * nothing changes, so the view keeps whatever it showed before.
     */
    private void loadUserInfo(UserInfo info) {
        if (info != null) {
            AptHostApi.getAptHostService().getUserCompleteInfo()
                    .compose(XApi.getFlowableScheduler())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        protected void onSuccess(IModel model) {
                            onUserCompleteInfo((UserCompleteInfo)model);
                        }

                        @Override
                        protected void onFail(NetError error) {

                        }

                        // The fetched user info replaces UserManager's copy before updateView
                        // runs, because updateView reads only from UserManager.
                        protected void onUserCompleteInfo(final UserCompleteInfo info) {
                            UserManager.getInstance().setUserInfo(info.getUserInfo());
                            updateView();
                        }
                    });
        }
    }

    /**
     * Sent on every resume, whether or not the user is logged in.
     */
    private void refreshUnfinishedTask() {
        AptHostApi.getAptHostService().getUnfinishedTask()
                .compose(XApi.getFlowableScheduler())

                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(final IModel model) {
                        onUnfinishedTask((UnFinishTask) model);
                    }

                    @Override
                    protected void onFail(NetError error) {
                    }

                    protected void onUnfinishedTask(final UnFinishTask result) {
                        if (result != null) {
                            // Rewards still obtainable today
                            int leftEveryDay = result.getTotalPresent() - result.getUnreachedPresent() - result.getRecievedPresent();
                            // The response arrives asynchronously, so the fragment may no longer
                            // be attached; getString would throw on a fragment that is not added.
                            if (isAdded() && !isDetached()) {
                                if (leftEveryDay <= 0) {
                                    signInLayout.setItemDesVisibility(false);
                                } else {
                                    signInLayout.setItemDes(getString(R.string.mine_sodou_to_get, leftEveryDay));
                                    signInLayout.setItemDesDrawable(R.drawable.shelf_header_recommend);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this tab, so profile edits made on other screens appear here. On
        // first display this follows the load already made in initView.
        if (UserManager.getInstance().isLogin()) {
            loadUserInfo(UserManager.getInstance().getUserInfo());
        } else {
            showVisitorInfo();
        }
        refreshUnfinishedTask();
    }

    @Override
    protected void initListener() {
        // The cloud item is not listed because its click is bound separately to
        // goToCloudShelfActivity.
        rvUserInfo.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        browserRecordLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        signInLayout.setOnClickListener(this);
        mineGiftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Settings and browse record are reachable without login
        if (v.getId() != R.id.mine_settings_layout
                && v.getId() != R.id.mine_browse_record_layout) {
            // All other items, such as profile, gift, account and sign-in, require a login and
            // stop after routing to login.
            boolean isLogin = UserManager.getInstance().isLogin();
            if (!isLogin) {
                ARouter.getInstance().build("/app/login").navigation();
                return;
            }
        }

        if (v.getId() == R.id.rl_user_info_layout) {
            ARouter.getInstance().build("/app/user_information").navigation();
            EventTracker.recordEvent("js_5_1_0");
        } else if (v.getId() == R.id.mine_gift_layout) {
            EventTracker.recordEvent("js_5_1_4");
            // Gift and sign-in both open the category route, differing only in the url extra.
            ARouter.getInstance().build("/app/category")
                    .withString("url", ApiUrls.freshmenUrl)
                    .navigation();
        } else if (v.getId() == R.id.mine_account_layout) {
            EventTracker.recordEvent("js_5_1_1");
            ARouter.getInstance().build("/app/account").navigation();
        }  else if (v.getId() == R.id.mine_settings_layout) {
            EventTracker.recordEvent("js_5_1_5");
            ARouter.getInstance().build("/app/setting").navigation();
        } else if (v.getId() == R.id.mine_browse_record_layout) {
            EventTracker.recordEvent("js_5_1_2");
            ARouter.getInstance().build("/app/browse_record").navigation();
        } else if (v.getId() == R.id.mine_signin_layout) {
            EventTracker.recordEvent("js_5_1_6");
            ARouter.getInstance().build("/app/category")
                    .withString("url", ApiUrls.dailyActivityUrl)
                    .navigation();
        }
    }
}
