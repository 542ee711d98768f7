/*
 * Holds a page of subjects with paging and error data.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

public class SubjectItemInfo {
    public int errorCode;
    public int pageCount;
    public String errorMsg;
    public List<SubjectDetailData> data;
}
