/*
 * About screen that shows a fixed version label and routes taps on its rows to other screens
 * through ARouter paths. The feature and help rows open their pages with no extras, while the
 * agreement and policy rows both open the "/app/category" route with a title and URL, then apply a
 * slide-in-from-right transition. Logo taps drive a counter kept in two fields.
 */
package com.evrovan.reader.doggy.ui.activity.about;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;

public class AboutActivity extends BaseActivity {

    @BindView(com.evrovan.reader.R.id.title)
    TextView versionTv;

    private long lastClickTime;
    /**
     * Logo taps counted in the current window; zero means the next tap starts a new window and
     * stamps lastClickTime.
     */
    private int clickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        versionTv.setText("V1.1.00");
    }


    @OnClick(R.id.about_zone_function)
    void startFeatureActivity(){
        ARouter.getInstance().build("/app/feature").navigation();
    }

    @OnClick(R.id.about_zone_forhelp)
    void startHelpActivity(){
        ARouter.getInstance().build("/app/help").navigation();

    }

    @OnClick(R.id.about_zone_agreement)
    void startAgreementActivity(){
        ARouter.getInstance()
                .build("/app/category")
                .withString("title", getString(R.string.setting_agreement))
                .withString("url", ApiUrls.agreementUrl)
                .navigation();
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_right);
    }

    @OnClick(R.id.about_zone_policy)
    void startPolicyActivity(){
        ARouter.getInstance()
                .build("/app/category")
                .withString("title", getString(R.string.setting_policy))
                .withString("url", ApiUrls.policyUrl)
                .navigation();
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_right);
    }

    // Five taps within two seconds of the first one open the debug page
    @OnClick(R.id.about_logo)
    void clickLogo(){
        if(clickCount==0){
            lastClickTime = System.currentTimeMillis();
        }
        // Example: taps at 0, 400, 900, 1300 and 1800 ms all fall under 2000 ms from the first, so
        // the count reaches 5.
        if((System.currentTimeMillis()-lastClickTime)<2000){
            clickCount++;
        }else{
            // A tap past the window resets the count without counting itself, so the following tap
            // starts a fresh window.
            clickCount = 0;
        }

        // Exact equality means only the fifth tap navigates; further taps inside the window push
        // the count past 5 without reopening.
        if(clickCount==5){
            ARouter.getInstance()
                    .build("/app/debug")
                    .navigation();

        }
    }

}
