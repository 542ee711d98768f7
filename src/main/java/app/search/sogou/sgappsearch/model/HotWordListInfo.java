/*
 * Wraps the list of hot words returned in a single reply.
 */
package app.search.sogou.sgappsearch.model;

import java.util.ArrayList;

public class HotWordListInfo {

    public ArrayList<HotWord> dataList;

}
