/*
 * Opens the detail page for one app: it reads a document id from the launching intent, logs a
 * click event when the intent also carries push data, and adds a DetailFragment to the detail
 * container. If the intent or the id is missing, it shows an error toast and closes. Push
 * reporting runs on every creation.
 */
package app.search.sogou.sgappsearch.module.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.detail.page.DetailFragment;

import com.evrovan.udp.push.PushManager;

public class DetailActivity extends BaseActivity {

    private DetailFragment detailFragment;
    private FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Set only when the intent carries both a non-empty platform and a messageId other than -1,
     * then passed to the fragment.
     */
    private boolean fromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // On a fresh start only; when the activity is recreated with saved state, the fragment
        // manager restores the fragment added earlier, and adding it again would stack a second
        // copy.
        if (savedInstanceState == null) {
            showDetail();
        }

        PushManager.initWithChannel(DetailActivity.this, null);
        PushManager.reportActivity(this);
    }

    private void showDetail() {
        if (getIntent() != null) {
            String docid = getIntent().getStringExtra("docid");
            String platform = getIntent().getStringExtra("platform");
            int messageId = getIntent().getIntExtra("messageId", -1);
            // Both checks are needed because -1 is the default for an absent extra; e.g. platform
            // "xx" with messageId 7 logs event "xx_click" for item 7.
            if (!TextUtils.isEmpty(platform) && messageId != -1) {
                EventLogger.logItemEvent(this, messageId, platform + "_click");
                fromPush = true;
            }

            if (!TextUtils.isEmpty(docid)) {
                detailFragment = DetailFragment.newInstance(docid, fromPush);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.detail_container, detailFragment, "detail");
                transaction.commit();
            } else {
                ToastUtil2.showToast(this, R.string.error_args_null);
                // Without a document id nothing can be shown, so the screen closes right after the
                // toast.
                finish();
            }
        } else {
            ToastUtil2.showToast(this, R.string.error_args_null);
            finish();
        }
    }
}
