package com.evrovan.reader.doggy.ui.view.avatar;

import java.io.File;

/**
 * A folder of pictures on the device: its path, the picture shown for it, and how many pictures it holds.
 */
public class AlbumDir {
    private String path;
    private String coverPath;
    private int count;

    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }

    /** The folder's own name. */
    public String getName() {
        return new File(path).getName();
    }
}
