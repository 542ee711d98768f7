/*
 * Holds a list of history strings and is Serializable so it can be stored or passed.
 */
package app.search.sogou.sgappsearch.model;

import java.io.Serializable;
import java.util.List;

public class HistoryRecordInfo implements Serializable {
    public List<String> list;
}
