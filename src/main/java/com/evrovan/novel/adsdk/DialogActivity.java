/*
 * Asks the user whether to download over a non-WiFi network, filling the dialog text with the
 * netType extra, and reports the answer to AdDownloadManager as a local broadcast. The answer is
 * sent from onDestroy, so closing by touching outside or by pressing back counts as a cancel.
 */
package com.evrovan.novel.adsdk;

import app.search.sogou.sgappsearch.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

public class DialogActivity extends Activity {
    /**
     * Set only by the confirm button.
     */
    private boolean confirmed;
    private String adId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(true);
        this.setContentView(R.layout.activity_ad_download_dialog);

        Intent intent = getIntent();
        adId = intent.getStringExtra("adId");
        String netType = intent.getStringExtra("netType");
        TextView contentTv = (TextView) this.findViewById(R.id.dialog_content);
        contentTv.setText(getString(R.string.dialog_content, netType));

        View confirm = this.findViewById(R.id.dialog_confirm);
        View cancel = this.findViewById(R.id.dialog_cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                finish();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        sendResult(confirmed);
        super.onDestroy();
    }

    /**
     * Echoes adId and url from the starting intent so the manager can find the pending ad and
     * download the file. An intent without adId sends null, and the manager then acts only on the
     * url.
     */
    private void sendResult(boolean confirmed) {
        Intent intent;
        if (confirmed) {
            intent = new Intent("com.evrovan.ad.DOWNLOAD_CONFIRM");
        } else {
            intent = new Intent("com.evrovan.ad.DOWNLOAD_CANCEL");
        }
        intent.putExtra("adId", adId);
        intent.putExtra("url", getIntent().getStringExtra("url"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


}
