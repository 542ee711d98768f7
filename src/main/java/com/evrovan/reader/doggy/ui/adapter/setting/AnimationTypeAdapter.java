/*
 * Settings row with three radio buttons that choose the page-turn animation, read from and written
 * to BookConfig as type 0, 1 or 2.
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
 * @brief 阅读页面翻页动画设置选项
 */
public class AnimationTypeAdapter extends BaseItemDelegate {

    /**
     * The index in this array equals the stored animation type: 0 no animation, 1 chain, 2 curl;
     * initView depends on this order.
     */
    private int[] optionIds = new int[]{
        R.id.rb_no_anim,
        R.id.rb_chain,
        R.id.rb_curl
    };

    private RadioGroup animGroup;

    @Override
    public void bind(Object o, int pos) {
        bind((MenuItem)o, pos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_anim_type;
    }

    @Override
    public void initView() {
        animGroup = (RadioGroup) findView(R.id.choose_times);
        animGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                onAnimationChecked(checkedId);
            }
        });
        // The listener is attached first, so checking the stored option here also runs
        // onAnimationChecked once, writing the same type back and recording an event. A stored
        // type outside 0 to 2 leaves every button unchecked.
        int type = BookConfig.getAnimationType();
        for (int j = 0; j < optionIds.length; j++) {
            RadioButton radioButton = (RadioButton) findView(optionIds[j]);
            radioButton.setChecked(type == j);
        }
    }

    public void bind(MenuItem menuItem, int pos){

    }

    /**
     * An unknown id falls through with type 0. The tracked value differs from the stored type:
     * curl reports 0 but stores 2, and no animation reports 2 but stores 0.
     */
    private void onAnimationChecked(int checkedId) {
        int type = 0;
        if (checkedId == R.id.rb_curl) {
            type = 2;
            EventTracker.onEvent("mj_16_5", "0");
        } else if (checkedId == R.id.rb_chain) {
            type = 1;
            EventTracker.onEvent("mj_16_5", "1");
        } else if (checkedId == R.id.rb_no_anim) {
            EventTracker.onEvent("mj_16_5", "2");
        }
        BookConfig.setAnimationType(type);
    }
}
