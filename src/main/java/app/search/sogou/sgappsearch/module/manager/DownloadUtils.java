package app.search.sogou.sgappsearch.module.manager;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.model.DownloadItem;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

/**
 * The promoted app of the remote config (AppConfig promotion_app) that the download list offers first.
 */
public class DownloadUtils {

    /** The promoted app's detail, or null when the config names none. */
    public static Detail getCachedDetail() {
        String json = AppConfig.getInstance().getPromotionApp();
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Detail.class);
    }

    /** Promotion switched on and the app not installed yet. */
    public static boolean needsAutoDownload(String packageName) {
        return AppConfig.getInstance().isPromotionEnable()
                && !LocalAppCenter.checkApkExist(SGSearchApplication.getInstance2(), packageName);
    }

    /** Whether a download's title ("name;icon;docid") names the docid. */
    public static boolean containsTitle(String docid, List<DownloadItem> items) {
        for (DownloadItem item : items) {
            if (item.mTitle != null && item.mTitle.endsWith(";" + docid)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDownloaded(String fileName) {
        return new File(getDownloadDir() + fileName).isFile();
    }

    public static String getDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
    }

    /** Downloads the promoted app into the download dir under the file name. */
    public static long startDownload(String url, String fileName) {
        Detail detail = getCachedDetail();
        DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(Uri.parse(url.replace("&amp;", "&")));
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setDescription(detail.packagename);
        request.setTitle(detail.name + ";" + detail.logo_url + ";" + detail.docid);
        SGSearchApplication application = SGSearchApplication.getInstance2();
        return new DownloadManager(application.getContentResolver(), application.getPackageName()).enqueue(request);
    }
}
