/*
 * Settings row with four radio buttons that choose how long the screen stays lit while reading,
 * stored in BookConfig as an index from 0 to 3.
 */
package com.evrovan.reader.doggy.ui.adapter.setting;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.model.MenuItem;

/**
 * @brief 阅读页面背光时长设置
 */
public class BrightnessTimeAdapter extends BaseItemDelegate{

    /**
     * The position in this array is the stored screen-on index, so rb_one is 0 and rb_four is 3;
     * initView and onScreenTimeChecked both rely on this order.
     */
    private int[] optionIds = new int[]{
        R.id.rb_one,
        R.id.rb_two,
        R.id.rb_three,
        R.id.rb_four
    };

    private RadioGroup optionGroup;


    @Override
    public void bind(Object o, int pos) {
        bind((MenuItem)o, pos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_brightness_time;
    }



    @Override
    public void initView() {
        optionGroup = (RadioGroup) findView(R.id.choose_times);
        optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                onScreenTimeChecked(checkedId);
            }
        });
        // With the listener attached first, checking the stored option triggers
        // onScreenTimeChecked once, rewriting the same index and recording an event; an index
        // outside 0 to 3 leaves every button unchecked.
        int time = BookConfig.getScreenOnTime();
        for (int j = 0; j < optionIds.length; j++) {
            RadioButton radioButton = (RadioButton) findView(optionIds[j]);
            radioButton.setChecked(time == j);
        }
    }

    /**
     * Empty: the row's state is read from BookConfig only in initView, not on each bind.
     */
    public void bind(MenuItem menuItem, int pos){

    }

    /**
     * An id outside the four options stores 0 without recording an event; for each option the
     * event value equals its stored index.
     */
    private void onScreenTimeChecked(int checkedId) {
        int time = 0;
        if (checkedId == R.id.rb_one) {
            EventTracker.onEvent("mj_16_4", "0");
        } else if (checkedId == R.id.rb_two) {
            time = 1;
            EventTracker.onEvent("mj_16_4", "1");
        } else if (checkedId == R.id.rb_three) {
            time = 2;
            EventTracker.onEvent("mj_16_4", "2");
        } else if (checkedId == R.id.rb_four) {
            time = 3;
            EventTracker.onEvent("mj_16_4", "3");
        }
        BookConfig.setScreenOnTime(time);
    }
}
