/*
 * Holds one book record and carries it between Android components as a Parcelable. The Parcel
 * constructor reads fields in exactly the sequence writeToParcel writes them, so the two must
 * change together. The all-fields constructor instead follows BookDao's column order, which places
 * status right after charset. BookDao builds instances through that constructor or the setters
 * when reading rows, and reads them back through the getters when binding statements. A boxed _id
 * of null marks a book not yet stored, and BookDao fills it in after insert.
 */
package com.evrovan.booklib.db.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class Book implements Parcelable {

    /**
     * Boxed so it can be null. While it is null, BookDao.hasKey returns false and no value is
     * bound for it, so SQLite assigns the row id on insert; updateKeyAfterInsert then writes that
     * id back here.
     */
    private Long _id;
    private String bookId;
    private String name;
    private String author;
    private String cover;
    private String intro;
    /**
     * Both times start at 0 and are stored in NOT NULL columns, so a book that was never read or
     * updated is saved with 0 rather than NULL.
     */
    private long lastReadTime = 0L;
    private long updateTime = 0L;
    private long userTableId;
    private String loc;
    private String localBookPath;
    private String localBookMD5;
    private String charset;
    private String rmb;
    private String gl;
    private int chargeType;
    private int buy;
    private String lastKey;
    private String lastChapter;
    private String site;
    private int sourceId;
    private int publishBookType;
    private String press;
    private String pubtime;
    private String ISBN;
    private int status;
    /**
     * Persisted flag read by getIsUpdate and stored as IS_UPDATE; it is separate from isUpdate(),
     * which looks only at status.
     */
    private boolean isUpdate;
    private int addFrom;
    /**
     * The default applies only to the no-argument constructor; the other two constructors
     * overwrite it, with null when the parcel or the DISPLAY_STATUS column holds null.
     */
    private String displayStatus = "browse";

    private String pirate;

    public Book() {
    }

    /**
     * 如果增加字段了，一定要加入read和write方法中
     */
    protected Book(Parcel in) {
        // _id goes through readValue so a null written by writeValue comes back as null rather
        // than 0, keeping an unsaved book unsaved after the trip.
        _id = (Long) in.readValue(Long.class.getClassLoader());
        bookId = in.readString();
        name = in.readString();
        author = in.readString();
        cover = in.readString();
        intro = in.readString();
        lastReadTime = in.readLong();
        updateTime = in.readLong();
        userTableId = in.readLong();
        loc = in.readString();
        localBookPath = in.readString();
        localBookMD5 = in.readString();
        charset = in.readString();
        rmb = in.readString();
        gl = in.readString();
        chargeType = in.readInt();
        buy = in.readInt();
        lastKey = in.readString();
        lastChapter = in.readString();
        site = in.readString();
        sourceId=in.readInt();
        publishBookType=in.readInt();
        press=in.readString();
        pubtime=in.readString();
        // type1 is not read. In an unparcelled Book it keeps its initial value 0.
        ISBN=in.readString();
        status = in.readInt();
        // Decodes the 1/0 int that writeToParcel writes for the boolean; any nonzero value reads
        // as true.
        isUpdate = in.readInt() != 0;
        addFrom = in.readInt();
        displayStatus = in.readString();
        pirate = in.readString();
    }

    /**
     * Parameters follow the BOOK column order used by BookDao.readEntity, where status sits
     * between charset and rmb, not the field or parcel order. Two adjacent String or int
     * parameters can be swapped without a compile error, so check positions against
     * BookDao.Properties when editing.
     */
    public Book(Long _id, String bookId, String name, String author, String cover, String intro, long lastReadTime, long updateTime,
                long userTableId, String loc, String localBookPath, String localBookMD5, String charset, int status, String rmb,
                String gl, int chargeType, int buy, String lastKey, String lastChapter, String site, int sourceId, int publishBookType, String press, String pubtime, String ISBN, boolean isUpdate, int addFrom, String displayStatus,String pirate) {
        this._id = _id;
        this.bookId = bookId;
        this.name = name;
        this.author = author;
        this.cover = cover;
        this.intro = intro;
        this.lastReadTime = lastReadTime;
        this.updateTime = updateTime;
        this.userTableId = userTableId;
        this.loc = loc;
        this.localBookPath = localBookPath;
        this.localBookMD5 = localBookMD5;
        this.charset = charset;
        this.status = status;
        this.rmb = rmb;
        this.gl = gl;
        this.chargeType = chargeType;
        this.buy = buy;
        this.lastKey = lastKey;
        this.lastChapter = lastChapter;
        this.site = site;
        this.sourceId = sourceId;
        this.publishBookType = publishBookType;
        this.press=press;
        this.pubtime=pubtime;
        this.ISBN=ISBN;
        this.isUpdate = isUpdate;
        this.addFrom = addFrom;
        this.displayStatus = displayStatus;
        this.pirate = pirate;
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUserTableId() {
        return userTableId;
    }

    public void setUserTableId(long userTableId) {
        this.userTableId = userTableId;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getLocalBookPath() {
        return localBookPath;
    }

    public void setLocalBookPath(String localBookPath) {
        this.localBookPath = localBookPath;
    }

    public String getLocalBookMD5() {
        return localBookMD5;
    }

    public void setLocalBookMD5(String localBookMD5) {
        this.localBookMD5 = localBookMD5;
    }

    public String getRmb() {
        return rmb;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public String getGl() {
        return gl;
    }

    public void setGl(String gl) {
        this.gl = gl;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }

    public String getLastKey() {
        return lastKey;
    }

    public void setLastKey(String lastKey) {
        this.lastKey = lastKey;
    }

    public String getLastChapter() {
        return lastChapter;
    }

    public void setLastChapter(String lastChapter) {
        this.lastChapter = lastChapter;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getPublishBookType() {
        return publishBookType;
    }

    public void setPublishBookType(int publishBookType) {
        this.publishBookType = publishBookType;
    }
    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }

    public String getPubtime() {
        return pubtime;
    }

    public void setPubtime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    /**
     * 获取书籍编码
     *
     * @return 书籍编码
     */
    public String getCharset() {
        return charset;
    }

    /**
     * 设置书籍编码
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * Contents.
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor, the only special content this bitmask
        // reports.
        return 0;
    }

    /**
     * Write.
     *
     * @param dest  the dest
     * @param flags the flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in the order the Parcel constructor reads them. The parcel has no tags, so
        // a missing or reordered write shifts every later read: dropping writeString(press), for
        // example, would make the reader take pubtime into press.
        dest.writeValue(_id);
        dest.writeString(bookId);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(cover);
        dest.writeString(intro);
        dest.writeLong(lastReadTime);
        dest.writeLong(updateTime);
        dest.writeLong(userTableId);
        dest.writeString(loc);
        dest.writeString(localBookPath);
        dest.writeString(localBookMD5);
        dest.writeString(charset);
        dest.writeString(rmb);
        dest.writeString(gl);
        dest.writeInt(chargeType);
        dest.writeInt(buy);
        dest.writeString(lastKey);
        dest.writeString(lastChapter);
        dest.writeString(site);
        dest.writeInt(sourceId);
        dest.writeInt(publishBookType);
        dest.writeString(press);
        dest.writeString(pubtime);
        dest.writeString(ISBN);
        // status travels after ISBN here even though it is the 14th column in the table; only the
        // match with the Parcel constructor matters.
        dest.writeInt(status);
        // Booleans are encoded as 1 or 0 because the constructor reads an int back.
        dest.writeInt(isUpdate ? 1 : 0);
        dest.writeInt(addFrom);
        dest.writeString(displayStatus);
        dest.writeString(pirate);
    }

    /**
     * The constant CREATOR.
     */
    public static final Creator<Book> CREATOR = new Creator<Book>() {
        /**
         * Create from parcel.
         *
         * @param in the in
         * @return the book
         */
        @Override
        public Book createFromParcel(Parcel in) {
            // Android looks up this public static CREATOR field to rebuild a Book from a parcel;
            // it delegates to the Parcel constructor.
            return new Book(in);
        }

        /**
         * New array.
         *
         * @param size the size
         * @return the book[]
         */
        @Override
        public Book[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new Book[size];
        }
    };

    public String getDisplayStatus() {
        return displayStatus;
    }

    public void setDisplayStatus(String displayStatus) {
        this.displayStatus = displayStatus;
    }

    /**
     * Returns the stored isUpdate field; unlike isUpdate(), it does not depend on status.
     */
    public boolean getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * BookDao neither binds nor reads this field, so it is never saved to the BOOK table, and a
     * book built by BookDao.readEntity holds 0 unless set afterwards.
     */
    private int type1;

    public String getPirate() {
        return pirate;
    }

    public void setPirate(String pirate) {
        this.pirate = pirate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 用于标识是否更新
     */
    public boolean isUpdate() {
        // Derived from status only: status 0 gives true, and any other value such as 1 or -1 gives
        // false, whatever the isUpdate field holds.
        if(status == 0) {
            return true;
        }
        return false;
    }

    public int getStatus() {
        return this.status;
    }

    public int getAddFrom() {
        return addFrom;
    }

    public void setAddFrom(int addFrom) {
        this.addFrom = addFrom;
    }

    public int getType1() {
        return type1;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

}
