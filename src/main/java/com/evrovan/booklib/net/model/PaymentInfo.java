/*
 * Models the payment details returned for a book or chapter: a status, the book, the current
 * chapter, a list of Mcs entries, and the user's balances, all filled by Gson from the keys given
 * in @SerializedName. getDisplayPrice picks which price string to show from the book's chargeType.
 * It reads book and sometimes chapter, so those must be set before it is called. copyValue lets an
 * existing instance take over another instance's content, and isSuccess reads status.
 */
package com.evrovan.booklib.net.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 支付信息的实体类
 */
public class PaymentInfo{

    /**
     * Starts at -1, so isSuccess returns false until a status of 0 is assigned.
     */
    public int status = -1;

    /**
     * Must be non-null before getDisplayPrice is called, because it reads book.getChargeType()
     * without a null check.
     */
    public Book book;

    /**
     * Read by getDisplayPrice only when the book's chargeType is 2, and it must be non-null in
     * that case.
     */
    public Chapter chapter;

    /**
     * Entries of type Mcs, each holding chapter keys, counts and integer price figures.
     */
    public List<Mcs> mcs;

    public User user;

    /**
     * Chooses by chargeType. For 0 it uses the book's price string, falling back to the gl text
     * cut at the first "/". For 2 it uses the chapter's gl, and any other value returns null. For
     * example, chargeType 0 with price "" and gl "30/abc" gives "30", and gl "30" with no slash
     * stays "30".
     */
    public String getDisplayPrice() {
        String price = null;
        int chargeType = book.getChargeType();
        if (chargeType == 0) {
            price = book.getPrice();
            // The fallback needs getGL() to be non-null whenever price is null or empty, because
            // indexOf is called on it directly.
            if (TextUtils.isEmpty(price)) {
                price = book.getGL();
                // indexOf returns -1 when there is no slash, and then the whole gl string is kept.
                int pos = price.indexOf("/");
                // Only the text before the first slash is kept, so a leading slash yields an empty
                // string.
                if (pos != -1) {
                    price = price.substring(0, pos);
                }
            }
        } else if (chargeType == 2) {
            // chapter must be non-null here, and its gl is returned as-is without being cut at
            // "/".
            price = chapter.getGL();
        }

        // This is null for any chargeType other than 0 and 2.
        return price;
    }

    /**
     * Shallow copy: afterwards this object points at the same Book, Chapter, list and User as
     * info, so later changes to them show through both. A null info changes nothing.
     */
    public void copyValue(PaymentInfo info){
        if(info != null){
            this.status = info.status;
            this.book = info.book;
            this.chapter = info.chapter;
            this.mcs = info.mcs;
            this.user = info.user;
        }
    }

    /**
     * Only a status of exactly 0 counts as success.
     */
    public boolean isSuccess(){
        return status == 0;
    }

    public static class Book {
        @SerializedName("bkey")
        private String mBookId;
        @SerializedName("name")
        private String mName;
        @SerializedName("author")
        private String mAuthor;
        @SerializedName("cover")
        private String mCover;
        @SerializedName("rmb")
        private String mRMB;
        @SerializedName("gl")
        private String mGL;
        /**
         * Separate from rmb and gl; getDisplayPrice checks this value first when chargeType is 0.
         */
        @SerializedName("price")
        private String mPrice;
        /**
         * Read by getDisplayPrice, which handles only the values 0 and 2.
         */
        @SerializedName("chargeType")
        private int mChargeType;
        @SerializedName("status")
        private int mStatus;
        @SerializedName("categoryName")
        private String mCategoryName;
        @SerializedName("intro")
        private String mIntro;
        @SerializedName("latestKey")
        private String mLatestKey;
        @SerializedName("latestChapter")
        private String mLatestChapter;
        @SerializedName("site")
        private String mSite;
        /**
         * Declared as a String here, unlike the int sourceId in BookDataResult.BookInfo.
         */
        @SerializedName("sourceId")
        private String mSourceId;
        @SerializedName("type")
        private int mType;
        @SerializedName("copyrightInfo")
        private CopyrightInfo mCopyrightInfo;

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getAuthor() {
            return mAuthor;
        }

        public void setAuthor(String author) {
            mAuthor = author;
        }

        public String getBookId() {
            return mBookId;
        }

        public void setBookId(String bookId) {
            mBookId = bookId;
        }

        public String getCover() {
            return mCover;
        }

        public void setCover(String cover) {
            mCover = cover;
        }

        public String getRMB() {
            return mRMB;
        }

        public void setRMB(String RMB) {
            mRMB = RMB;
        }

        public String getGL() {
            return mGL;
        }

        public void setGL(String GL) {
            mGL = GL;
        }

        public int getChargeType() {
            return mChargeType;
        }

        public void setChargeType(int chargeType) {
            mChargeType = chargeType;
        }

        public int getStatus() {
            return mStatus;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public String getCategoryName() {
            return mCategoryName;
        }

        public void setCategoryName(String categoryName) {
            mCategoryName = categoryName;
        }

        public String getIntro() {
            return mIntro;
        }

        public void setIntro(String intro) {
            mIntro = intro;
        }

        public String getLatestKey() {
            return mLatestKey;
        }

        public void setLatestKey(String latestKey) {
            mLatestKey = latestKey;
        }

        public String getLatestChapter() {
            return mLatestChapter;
        }

        public void setLatestChapter(String latestChapter) {
            mLatestChapter = latestChapter;
        }

        public String getSite() {
            return mSite;
        }

        public void setSite(String site) {
            mSite = site;
        }

        public String getSourceId() {
            return mSourceId;
        }

        public void setSourceId(String sourceId) {
            mSourceId = sourceId;
        }

        public int getType() {
            return mType;
        }

        public void setType(int type) {
            mType = type;
        }

        public CopyrightInfo getCopyrightInfo() {
            return mCopyrightInfo;
        }

        public void setCopyrightInfo(CopyrightInfo copyrightInfo) {
            mCopyrightInfo = copyrightInfo;
        }

        /**
         * This is the price string that getDisplayPrice checks first for chargeType 0.
         */
        public String getPrice() {
            return mPrice;
        }

        public void setPrice(String price) {
            mPrice = price;
        }
    }

    public static class CopyrightInfo {
        @SerializedName("bkey")
        private String mBookId;
        @SerializedName("name")
        private String mName;
        @SerializedName("author")
        private String mAuthor;
        @SerializedName("press")
        private String mPress;
        @SerializedName("pubtime")
        private String mPubTime;
        @SerializedName("ISBN")
        private String mISBN;

        public String getBookId() {
            return mBookId;
        }

        public void setBookId(String bookId) {
            mBookId = bookId;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getAuthor() {
            return mAuthor;
        }

        public void setAuthor(String author) {
            mAuthor = author;
        }

        public String getPress() {
            return mPress;
        }

        public void setPress(String press) {
            mPress = press;
        }

        public String getPubTime() {
            return mPubTime;
        }

        public void setPubTime(String pubTime) {
            mPubTime = pubTime;
        }

        public String getISBN() {
            return mISBN;
        }

        public void setISBN(String ISBN) {
            mISBN = ISBN;
        }
    }

    /**
     * Chapter data in which "bkey" and "ckey" give the book and chapter IDs. gl and rmb are
     * strings, and gl is what getDisplayPrice returns when chargeType is 2.
     */
    public static class Chapter {
        @SerializedName("bkey")
        private String mBookId;
        @SerializedName("ckey")
        private String mChapterId;
        @SerializedName("name")
        private String mName;
        @SerializedName("words")
        private String mWords;
        @SerializedName("gl")
        private String mGL;
        @SerializedName("rmb")
        private String mRMB;
        /**
         * Gson fills hasBuy and isFree from "hasBuy" and "isfree"; the second key has a lowercase
         * f.
         */
        @SerializedName("hasBuy")
        private boolean hasBuy;
        @SerializedName("isfree")
        private boolean isFree;
        @SerializedName("index")
        private int mIndex;
        @SerializedName("updateTime")
        private long mUpdateTime;
        @SerializedName("content")
        private String mContent;

        public String getBookId() {
            return mBookId;
        }

        public void setBookId(String bookId) {
            mBookId = bookId;
        }

        public String getChapterId() {
            return mChapterId;
        }

        public void setChapterId(String chapterId) {
            mChapterId = chapterId;
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = name;
        }

        public String getWords() {
            return mWords;
        }

        public void setWords(String words) {
            mWords = words;
        }

        public String getGL() {
            return mGL;
        }

        public void setGL(String GL) {
            mGL = GL;
        }

        public String getRMB() {
            return mRMB;
        }

        public void setRMB(String RMB) {
            mRMB = RMB;
        }

        public boolean isHasBuy() {
            return hasBuy;
        }

        public void setHasBuy(boolean hasBuy) {
            this.hasBuy = hasBuy;
        }

        public boolean isFree() {
            return isFree;
        }

        public void setFree(boolean free) {
            isFree = free;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        public long getUpdateTime() {
            return mUpdateTime;
        }

        public void setUpdateTime(long updateTime) {
            mUpdateTime = updateTime;
        }

        public String getContent() {
            return mContent;
        }

        public void setContent(String content) {
            mContent = content;
        }
    }

    /**
     * Mapped like the other nested classes, but its gl and price are ints rather than strings.
     * firstCkey and lastCkey hold a first and a last chapter key.
     */
    public static class Mcs {
        @SerializedName("bkey")
        private String mBookId;
        @SerializedName("ckey")
        private String mChapterId;
        @SerializedName("firstCkey")
        private String mFirstCKey;
        @SerializedName("lastCkey")
        private String mLastCKey;
        /**
         * The counts and price figures in this class are all int, so a fractional JSON value for
         * any of them fails to parse.
         */
        @SerializedName("amount")
        private int mAmount;
        @SerializedName("gl")
        private int mGL;
        @SerializedName("saved")
        private int mSaved;
        @SerializedName("discountPrice")
        private int mDiscountPrice;
        @SerializedName("discount")
        private int mDiscount;
        @SerializedName("notBuyChapterAmount")
        private int mNotBuyChapterAmount;
        /**
         * The two flags come from "allFree" and "followAll" and are read back through isAllFree
         * and isFollowAll.
         */
        @SerializedName("allFree")
        private boolean allFree;
        @SerializedName("followAll")
        private boolean followAll;
        /**
         * displayDc is text while styleDc is an int; both are stored as received, with no
         * formatting here.
         */
        @SerializedName("displayDc")
        private String mDisplayDc;
        @SerializedName("styleDc")
        private int mStyleDc;
        /**
         * An integer price for this entry, separate from Book's String price that getDisplayPrice
         * uses.
         */
        @SerializedName("price")
        private int mPrice;

        public String getBookId() {
            return mBookId;
        }

        public void setBookId(String bookId) {
            mBookId = bookId;
        }

        public String getChapterId() {
            return mChapterId;
        }

        public void setChapterId(String chapterId) {
            mChapterId = chapterId;
        }

        public String getFirstCKey() {
            return mFirstCKey;
        }

        public void setFirstCKey(String firstCkey) {
            mFirstCKey = firstCkey;
        }

        public String getLastCKey() {
            return mLastCKey;
        }

        public void setLastCKey(String lastCKey) {
            mLastCKey = lastCKey;
        }

        public int getAmount() {
            return mAmount;
        }

        public void setAmount(int amount) {
            mAmount = amount;
        }

        public int getGL() {
            return mGL;
        }

        public void setGL(int GL) {
            mGL = GL;
        }

        public int getSaved() {
            return mSaved;
        }

        public void setSaved(int saved) {
            mSaved = saved;
        }

        public int getDiscountPrice() {
            return mDiscountPrice;
        }

        public void setDiscountPrice(int discountPrice) {
            mDiscountPrice = discountPrice;
        }

        public int getDiscount() {
            return mDiscount;
        }

        public void setDiscount(int discount) {
            mDiscount = discount;
        }

        public int getNotBuyChapterAmount() {
            return mNotBuyChapterAmount;
        }

        public void setNotBuyChapterAmount(int notBuyChapterAmount) {
            mNotBuyChapterAmount = notBuyChapterAmount;
        }

        public boolean isAllFree() {
            return allFree;
        }

        public void setAllFree(boolean allFree) {
            this.allFree = allFree;
        }

        public boolean isFollowAll() {
            return followAll;
        }

        public void setFollowAll(boolean followAll) {
            this.followAll = followAll;
        }

        public String getDisplayDc() {
            return mDisplayDc;
        }

        public void setDisplayDc(String displayDc) {
            mDisplayDc = displayDc;
        }

        public int getStyleDc() {
            return mStyleDc;
        }

        public void setStyleDc(int styleDc) {
            mStyleDc = styleDc;
        }

        public int getPrice() {
            return mPrice;
        }

        public void setPrice(int price) {
            mPrice = price;
        }
    }

    /**
     * The user's account data: rmb and gl are doubles, while voucher and balance are ints.
     */
    public static class User {
        @SerializedName("userId")
        private String mUserId;
        /**
         * As doubles these can hold fractions, unlike the int gl in Mcs and the String gl in Book
         * and Chapter.
         */
        @SerializedName("rmb")
        private double mRMB;
        @SerializedName("gl")
        private double mGL;
        @SerializedName("voucher")
        private int mVoucher;
        @SerializedName("nickName")
        private String mNickName;
        @SerializedName("mobile")
        private String mobile;
        @SerializedName("balance")
        private int mBalance;

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String userId) {
            mUserId = userId;
        }

        public double getRMB() {
            return mRMB;
        }

        public void setRMB(double RMB) {
            mRMB = RMB;
        }

        public double getGL() {
            return mGL;
        }

        public void setGL(double GL) {
            mGL = GL;
        }

        public int getVoucher() {
            return mVoucher;
        }

        public void setVoucher(int voucher) {
            mVoucher = voucher;
        }

        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String nickName) {
            mNickName = nickName;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public int getBalance() {
            return mBalance;
        }

        public void setBalance(int balance) {
            mBalance = balance;
        }
    }
}
