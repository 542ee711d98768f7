package com.evrovan.booklib.net.model;

import com.google.gson.annotations.SerializedName;
import com.evrovan.commonlib.net.BaseModel;

/**
 * @description: 书籍的类型/版权方/免费等信息
 */
public class BookDataResult extends BaseModel {

    private int buy;

    /**
     * The JSON key is "book_info", so the Java field can be renamed only if this annotation keeps
     * that key.
     */
    @SerializedName("book_info")
    private BookInfo bookInfo;

    //是否免费
    private boolean free;

    //直接免费的类型
    private String freeType;

    //版权页相关数据
    private CopyRightInfo copyRightInfo;

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public boolean isFree() {
        return free;
    }

    public String getFreeType() {
        return freeType;
    }

    public CopyRightInfo getCopyRightInfo() {
        return copyRightInfo;
    }

    /**
     * Plain holder with public fields and no annotations, so each field name must match its JSON
     * key exactly.
     */
    public static class BookInfo {
        //书籍名称
        public String name;
        //作者
        public String author;
        //书籍Id
        public String bkey;
        //书籍封面
        public String cover;
        //书籍类型，如"玄幻"
        public String categoryName;
        //价钱
        public String rmb;
        //狗粮
        public String gl;
        public int chargeType;
        //内容简介
        public String intro;
        //书籍状态
        public int status;
        public String site;
        //书籍最新章节名称
        public String latestChapter;
        // 书籍最新章节号
        public String latestKey;
        public int type;
        //源图书id
        public int sourceId;
        //版权方信息
        public CopyRightInfo copyRightInfo;
    }

    public static class CopyRightInfo {
        public String name;
        public String bkey;
        public String author;
        public String press;
        public String pubtime;
        public String ISBN;
    }
}
