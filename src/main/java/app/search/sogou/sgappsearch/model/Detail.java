/*
 * Holds the full detail of one app: descriptive text, images, size, version, ratings, safety flags
 * and several download URL variants. A download record can be attached to it. Its only constructor
 * builds it from a promotion item.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

/**
 * 详情
 */
public class Detail{
    //名称
    public String name;
    //类别
    public String class1;
    //app简介
    public String details;
    //icon地址
    public String logo_url;

    public String source;
    public String os;
    //图片地址列表
    public List<String> imageurl;
    //大小
    public int apksize;
    //版本
    public String version;
    //更新时间
    public String updatetime;
    public String tag;
    //包名
    public String packagename;
    //下载次数
    public int totaldownload;
    public String star;
    public String totalstar;
    public String pid;
    public String dingCount;
    public String sourceId;
    public String osversion;
    public String safetype;

    public boolean isNoAd;
    public String docid;
    public int pos;

    public int    errorCode;
    public String errorMsg;
    public String download_url;
    public int    down_num;
    public int    ksize;
    public String khfc;
    public String cid;

    public boolean isKhfc;
    public boolean isSafe;

    public String man_description;
    public String official;
    public String getRedirDownloadUrl;

    public String banner;


    public String encryptDownurl;
    public String downurl;
    public String uiDownloadurl;



    private DownloadItem downloadItem;

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    /**
     * Unlike AppInfo, this stores the item without checking its package.
     */
    public void setDownloadItem(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
    }

    /**
     * Copies the basic fields from a promotion item. The size goes into both apksize and ksize,
     * and the int version becomes text, e.g. 37 becomes "37".
     */
    public Detail(PromotionListInfo.PromotionItem item) {
        apksize = item.ksize;
        download_url = item.download_url;
        logo_url = item.logo_url;
        packagename = item.package_name;
        name = item.name;
        version = String.valueOf(item.version);
        docid = item.docid;
        // Integer.valueOf throws NumberFormatException when down_num is null or not numeric, so
        // the constructor fails on such items.
        down_num = Integer.valueOf(item.down_num);
        ksize=item.ksize;
    }
}
