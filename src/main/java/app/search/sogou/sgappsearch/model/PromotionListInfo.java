/*
 * Holds a list of promotion items; the Detail constructor turns one item into a full detail.
 */
package app.search.sogou.sgappsearch.model;

import java.util.ArrayList;

public class PromotionListInfo {
    public ArrayList<PromotionItem> list;

    /**
     * PromotionItem is an inner (non-static) class, so every instance is tied to an enclosing
     * PromotionListInfo.
     */
    public class PromotionItem {
        public String des;
        public String img_url;
        public String name;
        public int ksize;
        /**
         * The download count is text here, while ksize and version are ints.
         */
        public String down_num;
        public String logo_url;
        public String download_url;
        public String package_name;
        public String docid;
        public int version;
        public Detail detail;
        public String type;
    }

}
