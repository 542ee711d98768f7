package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;

import java.util.List;

/**
 * The shelf header's broadcast lines: each opens a book detail (type 0, url = book key) or a category page (type 1).
 */
public class RecommendMsgResult extends BaseModel {
    private List<RecommendMsg> shelf_broadcast;

    public List<RecommendMsg> getShelf_broadcast() {
        return shelf_broadcast;
    }

    public static class RecommendMsg {
        private int type;
        private String url;
        private String text;

        public int getType() { return type; }
        public String getUrl() { return url; }
        public String getText() { return text; }
    }
}
