/*
 * Holds a server reply of app categories, each with an icon and its own list of subcategories.
 * Both nested types are Serializable so they can be put into an Intent or a Bundle.
 */
package app.search.sogou.sgappsearch.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryInfo {
    public int errorCode;
    public int count;
    public String errorMsg;
    public ArrayList<Category> dataList;

    public static class Category implements Serializable {
        public String name;
        public String icon;
        public String cid;
        public ArrayList<CategoryItem> scidList;
    }

    public static class CategoryItem implements Serializable {
        public String name;
        public String scid;
    }
}
