package com.evrovan.toptennews.base.newsinfo.topten;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A picture-set item: its images (with captions), and for beauty sets the tag and star links
 * shown under it.
 */
public class OneNewsPicInfo extends OneNewsInfo {
    public ArrayList<OneImageInfo> mlist = new ArrayList<>();
    public ArrayList<OneTagInfo> mtagList = new ArrayList<>();
    public ArrayList<OneTagInfo> mlinkList = new ArrayList<>();
    /** True when the set scrolls sideways in the list. */
    public boolean scrollable;

    public static class OneImageInfo implements Serializable {
        public String imageUrl;
        public String content;
    }

    public static class OneTagInfo implements Serializable {
        public String content;
        public String bucket;
    }
}
