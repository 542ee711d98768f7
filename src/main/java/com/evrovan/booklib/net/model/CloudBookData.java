/*
 * Represents one entry of the synced bookshelf list as parsed by Gson: reading-position fields, a
 * block of book metadata, and a book ID read from the "bookKey" key. Bookmarks arrive as a single
 * string in fields.markValue, either plain JSON or compressed. getBookMarks turns that string into
 * a BookLabel list on its first successful call and caches it, and getDefaultMark relies on that
 * list. getBookMarks and getTimestamp read through fields, so fields must be set before either is
 * called.
 */
package com.evrovan.booklib.net.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.commonlib.util.ZipUtils;

import java.util.List;

/**
 * 书架同步列表 item
 */
public class CloudBookData {

    /**
     * Holds the reading position and the raw bookmark string that getBookMarks and getTimestamp
     * read.
     */
    public Fields fields;

    public BookValue bookValue;
    /**
     * 书籍ID
     */
    @SerializedName("bookKey")
    private String bookid;

    private BookLabel defaultMark;
    /**
     * Cache that getBookMarks fills; it stays null until a parse succeeds, so empty or failed
     * input is tried again on every call.
     */
    private List<BookLabel> bookmarks;

    /**
     * Decodes fields.markValue lazily. A value that already starts with "[{" is parsed directly as
     * a JSON array; anything else is passed through ZipUtils.decompress first and parsed only if
     * the result starts with "[{". A successful parse is cached, while every failure path returns
     * null without caching.
     */
    public List<BookLabel> getBookMarks() {
        if (bookmarks == null) {
            String markInfo = fields.markValue;
            // An empty or null markValue means no bookmarks; because nothing is cached, a later
            // change to markValue is still picked up.
            if (TextUtils.isEmpty(markInfo)) {
                return null;
            }
            // Text that does not open like a JSON array of objects is treated as compressed.
            if (!markInfo.startsWith("[{")) {
                try {
                    markInfo = ZipUtils.decompress(markInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A decompression error ends the attempt with null instead of being thrown to
                    // the caller.
                    return null;
                }
            }
            // Checked again after decompression: text that still is not an array of objects leaves
            // bookmarks null. For example, "[{...}]" skips decompression and is parsed here at
            // once.
            if (markInfo.startsWith("[{")) {
                try {
                    bookmarks = new Gson().fromJson(markInfo, new TypeToken<List<BookLabel>>() {}.getType());
                } catch (Exception e) {
                    // 解析失败时 bookmarks 保持为 null
                }
            }
        }
        // This is the cached list, a freshly parsed one, or null when the string was empty or
        // could not be decoded.
        return bookmarks;
    }

    /**
     * Returns the stored defaultMark; when it is unset, this first makes sure the bookmark list
     * has been parsed.
     */
    public BookLabel getDefaultMark() {
        if (defaultMark == null) {
            if (bookmarks == null) {
                getBookMarks();
            }
            if (bookmarks != null) {
                for (BookLabel mark : bookmarks) {

                }
            }
        }
        return defaultMark;
    }

    public String getBookid() {
        return bookid;
    }

    public void setBookid(String bookid) {
        this.bookid = bookid;
    }

    private String markListValues;

    public String getMarkListValues() {
        return markListValues;
    }

    public void setMarkListValues(String markListValues) {
        this.markListValues = markListValues;
    }

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Reads straight through fields, so a null fields throws NullPointerException.
     */
    public long getTimestamp() {
        return fields.timestamp;
    }

    public boolean selected;

    public static class Fields {
        public long timestamp;
        public int contentOffset;
        public int chapterIndex;
        /**
         * Bookmark data as a string for getBookMarks: plain JSON when it starts with "[{",
         * otherwise compressed text.
         */
        public String markValue;
        /**
         * 书籍ID
         */
        public String bookKey;
        public String vrUrl;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("\tmd:").append(bookKey).append("\n").append("markValue:").append(markValue);
            return sb.toString();
        }
    }

    public class BookValue {
        public String keyEx;
        public String key;
        public String author;
        public String coverUrl;
        public String bookName;
        public String categoryName;
        public String status;

        public boolean z;
        public boolean d;

        public boolean t;

        public int type;
        public int gl;
        public CloudChapter firstChapter;
        public CloudChapter lastChapter;
        public CopyrightInfo copyrightInfo;
        public String sourceName;
        public int chapterNum;
        public String feature;
        public int chargeType;
        public int statusCode;
        public int sourceId;
        public long updateTime;

        /**
         * Multi-line debug text; the chapter entries are printed through CloudChapter.toString.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();

            sb.append("\nauthor:").append(author)
                    .append("\nbookName:").append(bookName)
                    .append("\ncategoryName:").append(categoryName)
                    .append("\nchapterNum:").append(chapterNum)
                    .append("\ncoverUrl:").append(coverUrl)
                    .append("\nfeature:").append(feature)
                    .append("\ngl:").append(gl)
                    .append("\nchargeType:").append(chargeType)
                    .append("\nkey:").append(key)
                    .append("\nkeyEx:").append(keyEx)
                    .append("\nsourceName:").append(sourceName)
                    .append("\nstatus:").append(status)
                    .append("\nfirstChapter:").append(firstChapter)
                    .append("\nlastChapter:").append(lastChapter)
                    .append("\n");

            return sb.toString();
        }
    }

    public class CloudChapter {
        public int index;
        public String name;
        public String key;

        @Override
        public String toString() {
            return "\tindex:" + index + " key:" + key + " name:" + name;
        }
    }

    public class CopyrightInfo {
        public String press;
        public String pubtime;
        public String ISBN;

        @Override
        public String toString() {
            return "\npress:" + press +
                    "\npubtime:" + pubtime +
                    "\nISBN:" + ISBN;
        }
    }
}
