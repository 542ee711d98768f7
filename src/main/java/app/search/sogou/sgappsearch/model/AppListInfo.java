/*
 * Holds one page of app results with paging data, an error code and a message.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

public class AppListInfo {
    public int pno; //页码
    public int psize; //每页大小
    public int errorCode; //错误码
    public int pageCount;

    public String errorMsg; //错误信息

    public List<AppInfo> dataList;
}
