/*
 * Holds a ranked page of apps with an error code and message, and is Serializable.
 */
package app.search.sogou.sgappsearch.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class Rank implements Serializable {
    public int errorCode;
    public String errorMsg;
    public int pageCount;
    public List<AppInfo> data;

    /**
     * Gson writes every field, including each nested AppInfo, to JSON.
     */
    public String toString() {
        return new Gson().toJson(this);
    }
}
