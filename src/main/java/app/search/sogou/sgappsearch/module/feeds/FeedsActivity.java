/*
 * Hosts one web page in a fragment with close, back and refresh buttons, and loads the URL given
 * to start() once the fragment reports its view is ready. Navigation to a few custom URL prefixes
 * is intercepted. Each prefix maps to a fixed docid, whose app detail is fetched and enqueued as a
 * download, and then the download manager screen opens. initView reads mUrl before it builds the
 * fragment, and the fragment callback reads mUrl later, so mUrl must be set first.
 */
package app.search.sogou.sgappsearch.module.feeds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.app.FragmentHelper;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.base.WebViewFragment2;
import app.search.sogou.sgappsearch.module.detail.request.DetailRequest;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.google.gson.Gson;

import org.json.JSONObject;

public class FeedsActivity extends BaseActivity implements View.OnClickListener {
    protected WebViewFragment2 webFragment;
    private WebViewFragment2.WebViewCallback webViewListener;

    private ImageView closeIcon;
    private ImageView backIcon;
    private ImageView refreshIcon;

    protected String mUrl;

    /**
     * The URL travels in the "feeds.url" extra, the same key initView reads back into mUrl.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, FeedsActivity.class);
        intent.putExtra("feeds.url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeds);
        initView();
    }

    private void initView() {
        final String source = getIntent().getStringExtra("platform");
        final int messageId = getIntent().getIntExtra("messageId", -1);
        // A click event is logged only when a platform is present and messageId differs from the
        // -1 default.
        if (!TextUtils.isEmpty(source) && messageId != -1) {
            EventLogger.logItemEvent(this, messageId, source + "_click");
        }

        mUrl = getIntent().getStringExtra("feeds.url");

        closeIcon = (ImageView) findViewById(R.id.feeds_close_iv);
        backIcon = (ImageView) findViewById(R.id.feeds_back_iv);
        refreshIcon = (ImageView) findViewById(R.id.feeds_fresh_iv);

        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);

        // The fragment must exist and hold its callback before showWebFragment adds it, because
        // the callback's onViewReady is what loads mUrl.
        initWebFragment();
        showWebFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    protected void initWebFragment() {
        try {
            // A fragment restored under this tag is reused; new or restored, it gets the callback
            // below.
            webFragment = (WebViewFragment2) getSupportFragmentManager().findFragmentByTag(
                    WebViewFragment2.class.getName());
            if (webFragment == null) {
                webFragment = new WebViewFragment2();
            }
            if (webViewListener == null) {
                webViewListener = new WebViewFragment2.WebViewCallback() {

                    @Override
                    public void onViewReady() {
                        // An empty or missing URL leaves the page blank; the refresh button checks
                        // the same condition before reloading.
                        if (!TextUtils.isEmpty(mUrl)) {
                            webFragment.loadUrl(mUrl);
                        }
                    }

                    @Override
                    public void onPageStart(WebView webView, String url) {

                    }

                    @Override
                    public void onPageEnd(WebView webView, String url) {

                    }

                    @Override
                    public boolean shouldOverrideUrl(WebView webView, String url) {
                        // Returns true only for the three prefixes below and false for every other
                        // URL. Each match starts a detail lookup for a fixed docid, and the last
                        // two prefixes share the same docid.
                        boolean handle = false;

                        if (url.startsWith("sogounovel://")) {
                            handle = true;
                            requestDetailAndDownload(FeedsActivity.this, "6247923540233507157");
                        } else if (url.startsWith("sogousearch://topicpage?url=")) {
                            handle = true;
                            requestDetailAndDownload(FeedsActivity.this, "8284759386588419596");
                        } else if (url.startsWith("sogousearch://entry?tab=weixin")) {
                            handle = true;
                            requestDetailAndDownload(FeedsActivity.this, "8284759386588419596");
                        }
                        return handle;
                    }
                };
            }
            webFragment.setWebViewCallback(webViewListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showWebFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        FragmentHelper.addFragment(transaction, R.id.feeds_container, webFragment);
        transaction.show(webFragment);
        // The commit tolerates state loss, and executePendingTransactions runs the add at once, so
        // the fragment is attached before onCreate returns.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feeds_close_iv:
                finish();
            case R.id.feeds_back_iv:
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.feeds_fresh_iv:
                if (!TextUtils.isEmpty(mUrl)) {
                    webFragment.reload();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back steps through the web history first and closes the activity only when there
        // is no page to go back to.
        if (webFragment.canGoBack()) {
            webFragment.goBack();
        } else {
            finish();
        }
    }

    protected void startNovelDownload() {
        final String downloadURL = "http://downloads.example/channel/reader3021.apk";
        final String pkg = "com.evrovan.novel";
        final String title = "示例书城";
        final String logo = "http://downloads.example/config/icon.png";
        final String docid = "3021";
        long id = enqueueDownload(downloadURL, pkg, title, logo, docid);
        DownloadItem item = new DownloadItem();
        item.mId = id;
        item.mTitle = title;
        item.mUri = downloadURL;
    }

    /**
     * Builds one download request and returns the id that enqueue gives back. The file goes to the
     * public Downloads directory and the description holds the package name. The title field packs
     * title, logo and docid joined by semicolons: "A", "L" and "7" become "A;L;7", so no part may
     * contain a semicolon if the fields are to be split apart again.
     */
    protected long enqueueDownload(String url, String packageName, String title, String logo, String docid) {
        // Server URLs may arrive HTML-escaped, so "a?x=1&amp;y=2" becomes "a?x=1&y=2" before
        // parsing.
        url = url.replace("&amp;", "&");
        Uri srcUri = Uri.parse(url);

        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(srcUri);
        // 保存在download文件夹
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription(packageName);
        // When this AppSettings option is on, the allowed network types are restricted to the flag
        // 1 << 1.
        if (AppSettings.getInstance().isOtherSettingOn()) {
            request.setAllowedNetworkTypes(1 << 1);
        }
        // title, logo and docid packed into one string
        request.setTitle(title + ";" + logo + ";" + docid);

        // The helper is built from the application object's content resolver and package name, not
        // from this activity's.
        DownloadManager downloadResolverHelper = new DownloadManager(SGSearchApplication.getInstance2()
                .getContentResolver(), SGSearchApplication.getInstance2().getPackageName());

        return downloadResolverHelper.enqueue(request);
    }

    /**
     * Fetches the app detail for docid asynchronously. On a response, Gson parses the JSON into
     * Detail, its download is enqueued, and the download manager screen opens. A null parse result
     * or a request error shows the not-found toast instead.
     */
    protected void requestDetailAndDownload(final Context context, String docid) {
        DetailRequest request = new DetailRequest(docid);
        request.setCallback(new BaseRequest.RequestCallback() {

            @Override
            public void onRequestResponse(JSONObject response) {
                Gson gson = new Gson();
                Detail detail = gson.fromJson(response.toString(), Detail.class);
                if (detail != null) {
                    enqueueDownload(detail.download_url, detail.packagename, detail.name, detail.logo_url, detail.docid);
                    Intent intent = new Intent(context, DownloadManagerActivity.class);
                    FeedsActivity.this.startActivity(intent);
                } else {
                    ToastUtil2.showToast(context, R.string.empty_notfound);
                }
            }

            @Override
            public void onRequestError(int errorCode, String errorInfo) {
                ToastUtil2.showToast(context, R.string.empty_notfound);
            }
        });
        request.connect();
    }
}
