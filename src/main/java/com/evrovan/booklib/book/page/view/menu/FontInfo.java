/*
 * Holds one font entry for the picker: name, download URL, size text, icon resource or URL, and a
 * local file path. isSystem is fixed at construction by whether the name equals "系统默认", and
 * isExist checks for the file at the path on every call.
 */
package com.evrovan.booklib.book.page.view.menu;

import com.evrovan.commonlib.util.FileUtils;

public class FontInfo {

    private String mName;
    private String mDownloadUrl;
    private String mIconUrl;
    private String mSize;
    private int mIconRes;//本地显示图片id
    private String mPath;
    private boolean isSystem;

    public FontInfo(String name, String url, String size, int iconRes) {
        this.mName = name;
        this.mSize = size;
        this.mIconRes = iconRes;
        this.mDownloadUrl = url;
        // Computed once, so a later setName does not change isSystem; the name must be non-null or
        // this equals call throws.
        this.isSystem = mName.equals("系统默认");
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.mDownloadUrl = downloadUrl;
    }

    public String getSize() {
        return mSize;
    }

    public void setSize(String size) {
        this.mSize = size;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public int getIconRes() {
        return mIconRes;
    }

    public void setIconRes(int iconRes) {
        this.mIconRes = iconRes;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    /**
     * Checks the file system on each call rather than caching, so it reflects downloads or
     * deletions that happen after construction.
     */
    public boolean isExist() {
        return FileUtils.isFileExists(mPath);
    }

    public boolean isSystem() {
        return isSystem;
    }

}
