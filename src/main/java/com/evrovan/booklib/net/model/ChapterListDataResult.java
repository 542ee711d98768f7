package com.evrovan.booklib.net.model;

import com.evrovan.commonlib.net.BaseModel;

import java.util.List;

/**
 * 章节目录: the chapter list of a book and how it relates to the list the client holds
 * (update "all": a whole new list, "update": only the new chapters, "same": no change), with the
 * crc of the whole list.
 */
public class ChapterListDataResult extends BaseModel {

    private String update;
    private String newCrc;
    private List<ChapterInfo> chapter;

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getNewCrc() {
        return newCrc;
    }

    public void setNewCrc(String newCrc) {
        this.newCrc = newCrc;
    }

    public List<ChapterInfo> getChapter() {
        return chapter;
    }

    public void setChapter(List<ChapterInfo> chapter) {
        this.chapter = chapter;
    }

    /**
     * One chapter: md5 is its key on the server (and its file name), free is 1 for a free chapter;
     * a local txt chapter holds its range in the file (start, length in chars). Two infos are the
     * same chapter when their md5 is the same.
     */
    public static class ChapterInfo {
        public String md5;
        public String name;
        public int free;
        public long[] contentRange;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ChapterInfo)) {
                return false;
            }
            String other = ((ChapterInfo) o).md5;
            return md5 == null ? other == null : md5.equals(other);
        }

        @Override
        public int hashCode() {
            return md5 == null ? 0 : md5.hashCode();
        }
    }
}
