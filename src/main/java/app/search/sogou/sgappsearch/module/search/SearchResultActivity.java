/*
 * Shows web search results inside a FeedsActivity and decides, link by link, where a tap in the
 * page goes. start2 launches it with the URL under the feeds.url extra, and initWebFragment builds
 * a WebViewFragment2 whose callback loads mUrl once the view is ready. A tapped link that matches
 * the app download pattern and carries a docid starts a download, and the novel scheme opens the
 * download manager. Links on the two listed hosts load in place, and everything else opens in a
 * new FeedsActivity.
 */
package app.search.sogou.sgappsearch.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import app.search.sogou.sgappsearch.common.utils.UrlParamUtil;
import app.search.sogou.sgappsearch.common.utils.UrlUtil;
import app.search.sogou.sgappsearch.module.base.WebViewFragment2;
import app.search.sogou.sgappsearch.module.feeds.FeedsActivity;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SearchResultActivity extends FeedsActivity {

    public static void start2(Context context, String url) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("feeds.url", url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    protected void initWebFragment() {
        // A fragment found under its class-name tag is reused as it is; the callback is set only
        // on a newly created one. Any exception along the way is printed and swallowed.
        try {
            webFragment = (WebViewFragment2) getSupportFragmentManager().findFragmentByTag(
                    WebViewFragment2.class.getName());
            if (webFragment == null) {
                webFragment = new WebViewFragment2();
                webFragment.setWebViewCallback(new WebViewFragment2.WebViewCallback() {

                    @Override
                    public void onPageStart(WebView view, String url) {
                    }

                    @Override
                    public void onPageEnd(WebView view, String url) {
                    }

                    @Override
                    public boolean shouldOverrideUrl(WebView view, String url) {
                        // The app download test runs on the decoded URL, so percent-encoded parts
                        // such as %2F still match; the scheme and host tests use the raw URL. A
                        // download link with no docid, such as one with only package_code, falls
                        // past the else-if chain to FeedsActivity.start.
                        String decodeUrl = decodeUrl(url);
                        if (isAppDownloadUrl(decodeUrl)) {
                            String docId = getDocId(decodeUrl);
                            if (!TextUtils.isEmpty(docId)) {
                                requestDetailAndDownload(SearchResultActivity.this, docId);
                                return true;
                            }
                        } else if (url.startsWith("sogounovel://")) {
                            startNovelDownload();
                            Intent intent = new Intent(SearchResultActivity.this, DownloadManagerActivity.class);
                            SearchResultActivity.this.startActivity(intent);
                            return true;
                        } else if (!TextUtils.isEmpty(url)) {
                            String host = UrlUtil.getHost(url);
                            // Returning false lets the WebView load hosts ending in either listed
                            // domain in place; an empty host counts as foreign.
                            if(!TextUtils.isEmpty(host)&&(host.endsWith("evrovan.com")||host.endsWith("sogo.com"))){
                                return false;
                            }

                        }

                        // Anything else, including an empty URL, opens in a new FeedsActivity
                        // while the current page stays where it is.
                        FeedsActivity.start(view.getContext(), url);
                        return true;
                    }


                    @Override
                    public void onViewReady() {
                        // mUrl is inherited from FeedsActivity; when it is empty the page loads
                        // nothing.
                        if (!TextUtils.isEmpty(mUrl))
                        webFragment.loadUrl(mUrl);
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 包含 downloadurl(docid package_code)
     */
    private boolean isAppDownloadUrl(String url) {
        // All five substrings must appear somewhere in the URL; these are plain contains checks,
        // so ...redir.jsp?appdown=1&source_id=3&docid=42 passes. A null URL fails at the first
        // test.
        return !TextUtils.isEmpty(url)
                && url.contains("/app/redir.jsp") //路径
                && url.contains("appdown=1")
                && url.contains("source_id")
                && (url.contains("docid") || url.contains("package_code"));

    }

    /**
     * Returns null when UrlParamUtil throws either caught exception.
     */
    private String getDocId(String url) {
        String result = null;
        try {
            result = UrlParamUtil.from(url).parse().getParameter("docid");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String decodeUrl(String url) {
        String result = null;
        try {
            // Returns null on a malformed escape such as %zz, which URLDecoder rejects with
            // IllegalArgumentException; isAppDownloadUrl then treats the URL as empty.
            result = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return result;
    }
}
