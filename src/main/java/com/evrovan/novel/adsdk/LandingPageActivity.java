/*
 * Shows an ad landing page in a DownloaderWebView, titled by the param_title extra or the app
 * name, and routes any download the page starts to AdDownloadManager.confirmDownload. Leaving by
 * the left button, by back, or because param_url is missing all goes through back().
 */
package com.evrovan.novel.adsdk;

import app.search.sogou.sgappsearch.R;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;

import com.evrovan.novel.adsdk.view.DownloaderWebView;

public class LandingPageActivity extends AppCompatActivity {

    private TextView leftButton;

    private TextView titleTv;

    private DownloaderWebView webView;

    private String url;
    private String title;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_landing_page);

        initData();
        initView();
    }

    private void initData() {
        // param_from is only compared with "display" in back().
        url = getIntent().getStringExtra("param_url");
        title = getIntent().getStringExtra("param_title");
        from = getIntent().getStringExtra("param_from");
        if (TextUtils.isEmpty(url)) {
            back();
        }
    }

    private void initView() {
        leftButton = (TextView) this.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        titleTv = (TextView) this.findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }else{
            titleTv.setText(R.string.app_name);
        }
        webView = (DownloaderWebView) this.findViewById(R.id.webview_layout);
        webView.loadUrl(url);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Passing the application context means the manager singleton, which keeps the
                // first context it receives, does not hold this activity.
                AdDownloadManager.getInstance(getApplicationContext()).confirmDownload(url);
            }
        });
    }

    /**
     * When from is display, the page opens MainActivity in com.evrovan.novel by its explicit
     * component name before finishing; otherwise it only finishes.
     */
    private void back() {
        if ("display".equals(from)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.evrovan.novel", "com.evrovan.novel.home.MainActivity"));
            startActivity(intent);
        }
        this.finish();
    }

    /**
     * Back takes the same path as the left button, so the display case also reopens MainActivity.
     */
    @Override
    public void onBackPressed() {
        back();
    }
}
