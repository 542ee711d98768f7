/*
 * Wraps one subject with an error code and message.
 */
package app.search.sogou.sgappsearch.model;

public class SubjectDetailInfo {
    public int errorCode;
    public String errorMsg;
    public SubjectDetailData data;
}
