/*
 * Shows the signed-in user's account screen: the gl and voucher counts, a recharge button and menu
 * rows that each open another screen through an ARouter path. initView fills the gl count from the
 * user info cached in UserManager. Every onResume asks the server for complete user info and
 * overwrites both counts when it arrives. Most click handlers record an EventTracker event before
 * navigating, and the title bar's back action records one before finishing.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.UserInfo;
import com.evrovan.reader.doggy.net.AptHostApi;
import com.evrovan.reader.doggy.net.model.UserCompleteInfo;
import com.evrovan.reader.doggy.ui.base.widget.MenuItemView;

public class AccountActivity extends BaseActivity {
    /**
     * The generated AccountActivity_ViewBinding fills these fields when the layout is bound, so
     * Butter Knife needs them non-private; they are null again after unbind.
     */
    @BindView(R.id.account_title_bar)
    TitleBar titleBar;
    @BindView(R.id.account_sodou_tv)
    TextView accountGL;
    @BindView(R.id.account_coupon_tv)
    TextView accountPoints;
    @BindView(R.id.account_recharge_record_layout)
    MenuItemView rechargeRecordLayout;
    @BindView(R.id.account_leaguer_layout)
    MenuItemView leaguerLayout;
    @BindView(R.id.UserRecharge_button)
    TextView userRecharge;
    @BindView(R.id.account_buy_record_layout)
    MenuItemView buyRecordLayout;

    @OnClick(R.id.UserRecharge_button)
    void startRechargeActivity(){
        EventTracker.recordEvent("js_15_1_1");
        // Only this route passes the activity as the navigation context; the other handlers use
        // ARouter's default context.
        ARouter.getInstance().build("/pay/recharge").navigation(this);
    }

    @OnClick(R.id.account_leaguer_layout)
    void startLeaguerActivity(){
        // Opens the /app/category route that the voucher click also uses, with url and title
        // extras. Unlike the other handlers it records no event.
        ARouter.getInstance().build("/app/category")
                .withString("url", "")
                .withString("title", "")
                .navigation();
    }

    @OnClick(R.id.account_buy_record_layout)
    void startBuyRecordActivity(){
        EventTracker.recordEvent("js_15_1_3");
        ARouter.getInstance().build("/pay/buy_record").navigation();
    }

    @OnClick(R.id.account_recharge_record_layout)
    void startRechargeRecordActivity(){
        EventTracker.recordEvent("js_15_1_4");
        ARouter.getInstance().build("/pay/recharge_record").navigation();
    }

    @OnClick(R.id.account_coupon_tv)
    void startVoucherActivity(){
        EventTracker.recordEvent("js_15_1_2");
        // Reuses the /app/category route with the voucher page URL from ApiUrls and a localized
        // title.
        ARouter.getInstance().build("/app/category")
                .withString("url", ApiUrls.voucherUrl)
                .withString("title", getString(R.string.voucher))
                .navigation();
    }

    @OnClick(R.id.account_activity_record_layout)
    void startActivityRecordActivity(){
        EventTracker.recordEvent("js_15_1_4");
        ARouter.getInstance().build("/pay/activity_record").navigation();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    protected void initView() {
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                EventTracker.recordEvent("js_15_1_0");
                finish();
            }
        });
        // The cached user may be absent. Only the gl count is shown here; the voucher count waits
        // for loadUserInfo.
        if(!EmptyUtils.isNull(UserManager.getInstance().getUserInfo())) {
            accountGL.setText(String.valueOf(UserManager.getInstance().getUserInfo().getGl()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so both counts are refreshed each time the screen returns to
        // the foreground, including after the screens opened from here.
        loadUserInfo();
    }
    /**
     * Fetches UserCompleteInfo on the XApi scheduler and casts the IModel result. Only a non-null
     * wrapper holding non-null user info reaches showUserInfo.
     */
    private void loadUserInfo() {
        AptHostApi.getAptHostService().getUserCompleteInfo()
                .compose(XApi.getFlowableScheduler())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(IModel result) {
                        UserCompleteInfo userCompleteInfo = (UserCompleteInfo) result;
                        handleResult(userCompleteInfo);
                    }
                    @Override
                    protected void onFail(NetError error) {
                    }
                    protected void handleResult(UserCompleteInfo userCompleteInfo) {
                        if(!EmptyUtils.isNull(userCompleteInfo) && !EmptyUtils.isNull(userCompleteInfo.getUserInfo())) {
                            showUserInfo(userCompleteInfo.getUserInfo());
                        }
                    }
                });
    }

    /**
     * Both counts are shown as plain numbers via String.valueOf.
     */
    private void showUserInfo(UserInfo userInfo) {
        accountGL.setText(String.valueOf(userInfo.getGl()));
        accountPoints.setText(String.valueOf(userInfo.getVoucher()));
    }
}
