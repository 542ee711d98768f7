/*
 * Static divider row in the settings list: it inflates its layout and binds no views or data, so
 * both bind methods do nothing beyond the MenuItem cast.
 */
package com.evrovan.reader.doggy.ui.adapter.setting;

import com.evrovan.commonlib.base.adapter.BaseItemDelegate;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.model.MenuItem;

public class DividerSettingAdapter extends BaseItemDelegate{

    public DividerSettingAdapter() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_setting_divider;
    }

    @Override
    public void initView() {
    }

    @Override
    public void bind(Object o, int pos) {
        bind((MenuItem)o, pos);
    }

    public void bind(MenuItem menuItem, int pos){

    }


}
