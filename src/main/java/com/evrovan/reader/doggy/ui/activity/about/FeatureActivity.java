/*
 * Screen whose only behavior here is supplying the feature layout to BaseActivity.
 */
package com.evrovan.reader.doggy.ui.activity.about;

import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.reader.doggy.R;

public class FeatureActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feature;
    }
}
