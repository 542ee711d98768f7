/*
 * Shows a check-in popup on BasePopupWindow that inflates its own layout and binds its views
 * through ButterKnife when the base class asks for the popup view. The confirm button opens
 * CategoryActivity on the daily sign-in page with a localized title, records an event and
 * dismisses. The close icon records a different event and dismisses. Back press is enabled as
 * another way to close the popup.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.ui.activity.CategoryActivity;

import razerdp.basepopup.BasePopupWindow;

public class CheckInPopup extends BasePopupWindow {

    private Context mContext;

    @BindView(R.id.check_in_title)
    TextView checkInTitle;
    @BindView(R.id.check_in_tip)
    TextView checkInTip;
    @BindView(R.id.check_in_bt)
    Button checkInBt;
    @BindView(R.id.check_in_img_soudou)
    ImageView checkInImgSoudou;
    @BindView(R.id.check_in_amount)
    TextView soudouAmount;
    @BindView(R.id.check_in_soudou_layout)
    LinearLayout checkInSoudouLayout;
    @BindView(R.id.check_in_close)
    ImageView checkInClose;
    @BindView(R.id.check_in_bg)
    ImageView checkInBg;
    private View rootView;

    public CheckInPopup(Context context) {
        super(context);
        setBackPressEnable(true);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    @Override
    protected Animation initShowAnimation() {
        return getDefaultScaleAnimation(true);
    }

    @Override
    protected Animation initExitAnimation() {
        return getDefaultScaleAnimation(false);
    }


    @Override
    public View getClickToDismissView() {
        // Returning null means no view closes the popup on touch, so only the two buttons and back
        // press close it.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        // Inflated with a null parent so the base class can place it; binding here fills the
        // @BindView fields and wires onViewClicked to both buttons.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_checkin_dialog, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public View initAnimaView() {
        // Requires onCreatePopupView to have run first, since rootView is set there; the scale
        // animations apply to this inner layout.
        return rootView.findViewById(R.id.parent_layout);
    }

    @OnClick({R.id.check_in_bt, R.id.check_in_close})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.check_in_bt) {
            Intent intent = new Intent(mContext, CategoryActivity.class);
            intent.putExtra("url", ApiUrls.DAILY_INDEX_URL);
            intent.putExtra("title", mContext.getResources().getString(R.string.mine_sign_in_text));
            mContext.startActivity(intent);
            // Recorded after startActivity, so the event is logged only if the launch call did not
            // throw.
            EventTracker.recordEvent("js_200_1_1");
            dismiss();
        } else if(view.getId() == R.id.check_in_close){
            EventTracker.recordEvent("js_200_1_2");
            dismiss();
        }
    }
}
