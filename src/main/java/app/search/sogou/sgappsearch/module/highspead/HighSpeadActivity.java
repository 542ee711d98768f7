/*
 * Handles a deep link by parsing the query string of the launching intent's data URI for a
 * download URL, package name, icon URL, app name and document id. It queues a download when the
 * first four are present and the network is connected. The parsed values live in the instance
 * fields, and startDownload packs them into a DownloadManager request. Whatever the link holds,
 * the activity then opens the download manager screen in a new task and finishes, so it never
 * stays on screen. Startup also logs an exposure event, reports to the push services and sends a
 * config request.
 */
package app.search.sogou.sgappsearch.module.highspead;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.welcome.ConfigRequest;

import com.evrovan.udp.push.PushManager;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class HighSpeadActivity extends Activity {

    /**
     * Created in onCreate from the content resolver and this package's name, and used by
     * startDownload, so it must exist before any download is queued.
     */
    private DownloadManager downloader;
    /**
     * Each parsed parameter starts empty, and one that is missing from the link or fails to decode
     * stays empty (the app name stays raw instead). The check before downloading relies on this.
     */
    String downurl = "";
    String packageName = "";
    String docid = "";
    String iconUrl = "";
    String appName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_high_spead);

        EventLogger.logTipExpose(this);
        PushManager.reportInActivity(this);
        PushAgent.getInstance(this).onAppStart();
        ConfigRequest configRequest = new ConfigRequest();
        configRequest.connect();
        downloader = new DownloadManager(getContentResolver(), this.getPackageName());
        Intent intent = getIntent();
        TextView textView = (TextView) findViewById(R.id.scheme_text);
        // Without an intent the text view shows a fixed marker and no download happens.
        if (intent == null){
            textView.setText("null scheme");
        }else{
            String scheme = intent.getScheme();
            String dataString = intent.getDataString();
            textView.setText(scheme+" \n"+dataString);
            if (!TextUtils.isEmpty(dataString)){
                int index = dataString.indexOf("?") + 1;
                if (index> 0 && index < dataString.length()){
                    // query part after the question mark
                    String query = dataString.substring(index);
                    // Pairs are split on "&" before any decoding, so only an encoded "&" can
                    // survive inside a value.
                    String[] pairs = query.split("&");

                    for (String pair : pairs) {
                        Logger.v("highspead", "params:"+ pair);
                        // Every pair is checked in turn, so a later pair with the same key
                        // overwrites an earlier one.
                        if (pair.startsWith("downurl=")) {
                            downurl = pair.substring("downurl=".length());
                            try {
                                downurl = URLDecoder.decode(downurl, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                // A bad escape leaves downurl empty, which blocks the download
                                // below.
                                downurl = "";
                            } catch (IllegalArgumentException e) {
                                downurl = "";
                            }
                        }
                        if (pair.startsWith("docid=")) {
                            docid = pair.substring("docid=".length());
                        }
                        // "docid=" does not start with "id=", so the two keys do not collide, and
                        // the package name is used without URL decoding.
                        if (pair.startsWith("id=")) {
                            packageName = pair.substring("id=".length());
                        }
                        if (pair.startsWith("icon=")) {
                            iconUrl = pair.substring("icon=".length());
                            try {
                                // The icon URL is decoded as GBK while the other values use UTF-8,
                                // and a failure clears it and so blocks the download.
                                iconUrl = URLDecoder.decode(iconUrl, "GBK");
                            } catch (UnsupportedEncodingException e) {
                                iconUrl = "";
                            } catch (IllegalArgumentException e) {
                                iconUrl = "";
                            }
                        }
                        if (pair.startsWith("appname=")) {
                            appName = pair.substring("appname=".length());
                            try {
                                // On a decoding failure the raw encoded name is kept, so an
                                // undecodable name still allows the download.
                                appName = URLDecoder.decode(appName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                // keep the undecoded name
                            } catch (IllegalArgumentException e) {
                                // keep the undecoded name
                            }
                        }
                    }
                    Logger.v("scheme", "downurl:" + downurl);
                    Logger.v("scheme", "packageName:" + packageName);
                    Logger.v("scheme", "iconUrl:" + iconUrl);
                    Logger.v("scheme", "appName:" + appName);
                    Logger.v("scheme", "docid:" + docid);
                    // Download URL, package name, icon and name must all be non-empty, while docid
                    // may be empty. With no connection the link is ignored without notice.
                    if (!TextUtils.isEmpty(downurl) && !TextUtils.isEmpty(packageName)
                            && !TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(appName)){
                        if (NetworkStatus.getInstance().isConnected()) {
                            startDownload(downurl, packageName, appName, iconUrl, docid);
                        }
                    }
                }
            }
        }
        // Runs on every path, including a null intent or a skipped download.
        Intent managerIntent = new Intent();
        managerIntent.setClass(this, DownloadManagerActivity.class);
        managerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(managerIntent);
        this.finish();
    }

    /**
     * Logs the document id, then queues the download and returns the id that enqueue gives back.
     */
    protected long startDownload(String downUrl, String packageName, String appName, String icon, String docId) {
        EventLogger.logDocComment(this, docId);
        // HTML-escaped ampersands are turned back before parsing, so "a?x=1&amp;y=2" becomes
        // "a?x=1&y=2".
        Uri srcUri = Uri.parse(downUrl.replace("&amp;", "&"));
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(srcUri);

        // Targets the public Downloads directory with an empty file name.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
        request.setDescription(packageName);
        // The title carries name, icon and docid joined by ";", and the description carries the
        // package name.
        request.setTitle(appName + ";" + icon + ";" + docId);
        return downloader.enqueue(request);
    }
}
