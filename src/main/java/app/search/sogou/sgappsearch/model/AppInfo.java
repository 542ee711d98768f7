/*
 * Describes one app listing: its name, package, links, download count, size and version. It is
 * carried between Android components as a Parcelable, and built from update-check results by
 * from(). The download count and size are kept as raw strings, and the getters turn them into
 * numbers or formatted text. A download record can be attached only when it matches the package.
 * Equality and hashing use only the package name, so two listings of the same package count as one
 * in sets and maps.
 */
package app.search.sogou.sgappsearch.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.search.sogou.sgappsearch.common.utils.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Parcelable {

    /**
     * Only logo_url starts as an empty string; name and docid start as null until set or read from
     * a parcel.
     */
    public String name, docid,logo_url = "";
    public String packagename, download_url, man_description, adwords,imgurl;
    public int version_code;
    public String version_name, detail;

    /**
     * Raw strings as received; parsing happens lazily in the getters below.
     */
    private String down_num, ksize;

    /**
     * Caches for the formatted count and size; an empty cache is rebuilt on each call, so a failed
     * parse is retried.
     */
    private String tempDownloadCountStr, tempApkSizeStr;

    private DownloadItem downloadItem;

    public AppInfo() {

    }

    /**
     * Reads the same eleven values in the same order that writeToParcel writes them; any change to
     * one must be mirrored in the other. The fields adwords and imgurl, the download item and the
     * caches are not parcelled and come back unset.
     */
    public AppInfo(Parcel p) {
        name = p.readString();
        docid = p.readString();
        logo_url = p.readString();
        packagename = p.readString();
        download_url = p.readString();
        down_num = p.readString();
        ksize = p.readString();
        man_description = p.readString();
        version_name = p.readString();
        version_code = p.readInt();
        detail = p.readString();
    }

    /**
     * Returns 0 when down_num is empty, non-numeric or outside int range, e.g. "abc" gives 0 after
     * printing the stack trace.
     */
    public int getDownLoadCount() {
        int count = 0;
        if (!TextUtils.isEmpty(down_num)) {
            try {
                count = Integer.parseInt(down_num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return count;
    }

    /**
     * Formats once and then serves the cached text; empty or unparsable input yields "".
     */
    public String getDown_num() {
        if (!TextUtils.isEmpty(tempDownloadCountStr)) {
            return tempDownloadCountStr;
        }
        if (TextUtils.isEmpty(down_num)) {
            tempDownloadCountStr = "";
        } else {
            try{
                tempDownloadCountStr = FormatUtils.formatCount(Long.parseLong(down_num));
            }catch (NumberFormatException e){
                tempDownloadCountStr = "";
            }
        }

        return tempDownloadCountStr;
    }

    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric input, so those cases
     * give 0.
     */
    public long getLongKsize() {
        long ksizeLong = 0L;
        try {
            ksizeLong = Long.parseLong(ksize);
        } catch (NumberFormatException e) {
        }
        return ksizeLong;
    }

    public String getKsize() {
        if (!TextUtils.isEmpty(tempApkSizeStr)) {
            return tempApkSizeStr;
        }

        if (TextUtils.isEmpty(ksize)) {
            tempApkSizeStr = "";
        } else {
            try {
                // The raw value is multiplied by 1000 before formatting, e.g. ksize "2048" is
                // passed on as 2048000.
                tempApkSizeStr = FormatUtils.formatSize(Long.parseLong(ksize) * 1000L,true);
            } catch (NumberFormatException e) {
                tempApkSizeStr = "";
            }
        }

        return tempApkSizeStr;
    }

    /**
     * Accepts null, which detaches any item, or an item whose mDescription equals this package
     * name; any other item is ignored and the previous one stays.
     */
    public void setDownloadItem(DownloadItem downloadItem) {
        if (null == downloadItem || downloadItem.mDescription.equals(packagename)) {
            this.downloadItem = downloadItem;
        }
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("apkname:");
        builder.append(name);
        builder.append(" packagename:");
        builder.append(packagename);
        builder.append(" download_url:");
        builder.append(download_url);

        builder.append(" logo_url:");
        builder.append(logo_url);
        builder.append(" ksize:");
        builder.append(ksize);

        builder.append(" down_num:");
        builder.append(down_num);
        builder.append(" man_description:");
        builder.append(man_description);

        return builder.toString();
    }

    /**
     * Maps each update item to a new AppInfo; a null input gives null rather than an empty list.
     * version_code and man_description are not copied, so they stay 0 and null.
     */
    public static List<AppInfo> from(UpdateAppInfo info) {
        if (info == null) {
            return null;
        }

        List<AppInfo> result = new ArrayList<AppInfo>();

        for (UpdateAppInfo.UpdateAppItem item : info.data) {
            AppInfo appInfo = new AppInfo();
            appInfo.name = item.name;
            appInfo.download_url = item.download_url1;
            // The item's package_code becomes docid.
            appInfo.docid = item.package_code;
            appInfo.down_num = String.valueOf(item.down_num);
            appInfo.ksize = String.valueOf(item.ksize);
            appInfo.logo_url = item.logo_url;
            appInfo.version_name = item.version_name;
            appInfo.packagename = item.package_name;
            appInfo.detail = item.changelog;

            result.add(appInfo);


        }
        return result;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }

        @Override
        public AppInfo createFromParcel(Parcel p) {
            return new AppInfo(p);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeString(name);
        p.writeString(docid);
        p.writeString(logo_url);
        p.writeString(packagename);
        p.writeString(download_url);
        p.writeString(down_num);
        p.writeString(ksize);
        p.writeString(man_description);
        p.writeString(version_name);
        p.writeInt(version_code);
        p.writeString(detail);
    }

    @Override
    public boolean equals(Object o) {
        if(o==null){
            return false;
        }else if(this==o){
            return true;
        }else if(o instanceof AppInfo){
            // Compares package names only, so listings that differ in every other field are still
            // equal.
            return ((AppInfo)o).packagename.equals(packagename);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the package name; a null package gives 0.
        return packagename == null ? 0 : packagename.hashCode();
    }
}
