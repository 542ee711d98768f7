/*
 * Holds a server reply listing banners, each with an image, a link, ids and a position.
 */
package app.search.sogou.sgappsearch.model;

import java.util.List;

public class BannerInfo {
    public int errorCode;
    public String errorMsg;
    public int count;
    public List<BannerBean> dataList;

    public static class BannerBean{
        public String name;
        public int pos;
        public String imgurl;
        public String url;

        public String wid;
        public String sid;
        public String docid;

        /**
         * Shows only the name and image URL; ids, pos and url are left out.
         */
        public String toString(){
            return "name:"+name+" imgurl:"+imgurl;
        }
    }


}
