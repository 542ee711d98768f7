/*
 * Holds recommendation sections, each with a tab name, a tab type, a position and its own app
 * list, plus paging and error data.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

public class RecommendListInfo {
    /**
     * Section type codes 0 to 6; each value must stay distinct.
     */
    public static final int TYPE_UPDATE       = 0;
    public static final int TYPE_BANNER       = 1;
    public static final int TYPE_RANK         = 2;
    public static final int TYPE_GRID_3       = 3;
    public static final int TYPE_GRID_4       = 4;
    public static final int TYPE_LIST         = 5;
    public static final int TYPE_RANK_NONUM   = 6;

    public int errorCode;
    public int pageCount;
    public String errorMsg;
    public List<RecommendItem> data;

    public static class RecommendItem {
        public int id;
        public String tab_name;
        public int tab_type;
        public int pos;
        public List<AppInfo> dataList;

        /**
         * Only the id, name, type and position are printed; the app list is left out.
         */
        public String toString(){
            return "id:"+id+" tab_name:"+tab_name+" tab_type:"+tab_type+" pos:"+pos;
        }
    }

}
