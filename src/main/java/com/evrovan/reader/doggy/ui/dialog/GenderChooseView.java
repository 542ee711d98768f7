/*
 * Presents an in-layout gender chooser that stores the choice as a numeric code in UserPrefs. It
 * then resyncs recommended books and posts a GenderChangeEvent over RxBus. Boy and girl each have
 * two tappable views and also record a tracking event. The close icon and the dismiss area store
 * the undisclosed code without an event. Every path ends by hiding the view rather than removing
 * it.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.event.GenderChangeEvent;
import com.evrovan.reader.doggy.utils.BookShelfSync;

public class GenderChooseView extends RelativeLayout implements View.OnClickListener {
    public GenderChooseView(Context context) {
        this(context, null);
    }

    public GenderChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GenderChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_gender_choose, this);
        findViewById(R.id.type_boy).setOnClickListener(this);
        findViewById(R.id.type_girl).setOnClickListener(this);
        findViewById(R.id.boy_button).setOnClickListener(this);
        findViewById(R.id.girl_button).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.click_to_dismiss).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.type_boy || v.getId() == R.id.boy_button) {
            setGender(true);
            dismiss();

            return;
        }

        if(v.getId() == R.id.type_girl || v.getId() == R.id.girl_button) {
            setGender(false);
            dismiss();
            return;
        }

        // Among the six views registered in init, only close and click_to_dismiss reach this
        // point, so closing counts as choosing the undisclosed option.
        selectUndisclosedGender();
    }

    private void setGender(boolean isBoy) {
        if(isBoy){
            // 0 代表男生
            UserPrefs.setGender(0);
            EventTracker.recordEvent("js_1_1");
        } else {
            // 1 代表女生
            UserPrefs.setGender(1);
            EventTracker.recordEvent("js_1_2");
        }

        // Runs after the preference is written, so anything it reads from UserPrefs already has
        // the new code.
        BookShelfSync.syncRecommendedBooks();

        RxBus.getInstance().post(new GenderChangeEvent());
    }

    /**
     * Public so callers can apply the undisclosed choice and hide the view without a tap.
     */
    public void selectUndisclosedGender() {
        // 2 代表不公开
        UserPrefs.setGender(2);

        BookShelfSync.syncRecommendedBooks();
        RxBus.getInstance().post(new GenderChangeEvent());
        dismiss();
    }

    private void dismiss() {
        setVisibility(GONE);
    }
}
