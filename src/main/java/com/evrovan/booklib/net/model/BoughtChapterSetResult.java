package com.evrovan.booklib.net.model;

import com.evrovan.commonlib.net.BaseModel;

import java.util.List;

/**
 * 已购买章节: whether the whole book is bought, and the md5 keys of the chapters bought.
 */
public class BoughtChapterSetResult extends BaseModel {

    private boolean hasBuyTheBook;
    private List<String> set;

    public boolean isHasBuyTheBook() {
        return hasBuyTheBook;
    }

    public List<String> getSet() {
        return set;
    }
}
