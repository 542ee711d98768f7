package com.evrovan.reader.doggy.net.model;

import com.evrovan.commonlib.net.BaseModel;

/**
 * The reader's remote config: switches, and the books a first shelf gets by gender (comma separated keys).
 */
public class ConfigInfo extends BaseModel {
    public Config web_book_search_switch;
    public Config inner_book_boy;
    public Config inner_book_girl;
    public Config inner_book_culling;

    public static class Config {
        public String value;
    }
}
