/*
 * When the activity is created, after the base activity's setup, it reads the TTNSShareInfo
 * parcelable stored under the "ttns_share_key" extra of the launching intent.
 */
package app.search.sogou.sgappsearch.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import app.search.sogou.sgappsearch.module.base.BaseActivity;

import com.evrovan.toptennews.base.newsinfo.topten.TTNSShareInfo;

public class ShareActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        TTNSShareInfo info = intent.getParcelableExtra("ttns_share_key");
    }
}
