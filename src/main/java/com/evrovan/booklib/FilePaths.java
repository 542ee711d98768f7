/*
 * Builds the paths of the reader's files and folders from the two base directories that
 * StorageUtils resolves. Paths under getPrimaryDir are joined directly, because that directory
 * ends with a separator; paths under getSecondaryDir insert one, because it does not. Only
 * getBookSgndFile touches the file system, creating the book folder when it is absent.
 */
package com.evrovan.booklib;

import java.io.File;

/**
 * 定义文件路径常量
 *
 */
public class FilePaths {

    public static final String SEPARATOR = File.separator;
    private static String bookRootName = "/sogounovel/book/";
    private static final String bookDirSuffix = ".book"+SEPARATOR;
    private static final String dataDirName = "data"+SEPARATOR;
    private static final String splashDirName = "splash"+SEPARATOR;
    private static final String novelImageDirName = "novel-image"+SEPARATOR;
    private static final String novelDownloadDirName = "novel-download"+SEPARATOR;
    private static final String novelTtfDirName = "novel-ttf"+SEPARATOR;
    private static final String novelBookDirName = "novel-book"+SEPARATOR;
    private static final String adDirName = "ad"+SEPARATOR;
    private static final String versionDirName = "version"+SEPARATOR;
    private static final String logDirName = "log"+SEPARATOR;
    private static final String bookScreenshotDirName = "bookscreenshot"+SEPARATOR;


    /**
     * 当前阅读小说目录
     */
    public static String getBookDir(String bid){
        // For a primary dir of "/data/files/" and bid "42" this yields "/data/files/.book/42",
        // with no trailing separator.
        return StorageUtils.getPrimaryDir() + bookDirSuffix + bid;
    }
    public static String getChapterFile(String bid) {
        return getBookDir(bid) + SEPARATOR + "chapter.c";
    }

    public static String getStorageRoot(){
        return StorageUtils.getSecondaryDir();
    }
    /**
     * 书架
     */
    public static String getShelfFile(){
        return StorageUtils.getPrimaryDir() +  "shelf.c";
    }

    public static String getBookSgndFile(String bid, String sgnd) {
        if (bid == null || sgnd == null)
            return null;

        String strDir = getBookDir(bid);
        File file = new File(strDir);

        // The folder is created when absent, and the path is returned whether or not that creation
        // succeeded.
        if(!file.exists()){
            file.mkdirs();
        }

        // Example: bid "42" and sgnd "7" give the book folder followed by "/7.sgnd".
        strDir = strDir + File.separator + sgnd + ".sgnd";
        return strDir;
    }

    public static String getNovelTtfDir() {
        // Yields e.g. "/storage/.novel/novel-ttf/", ending with a separator.
        return  getStorageRoot() + SEPARATOR + ".novel" +SEPARATOR + novelTtfDirName;
    }
    public static String getDataDir(){
        return StorageUtils.getPrimaryDir() + dataDirName;
    }

    /**
     * 保存用户下载的书籍路径
     */
    public static String getNovelBookDir(){
        return StorageUtils.getSecondaryDir() + SEPARATOR + ".novel" +SEPARATOR + novelBookDirName;
    }

    public static String getHtmlDir() {
        // Unlike the other folder getters, this path has no trailing separator.
        return StorageUtils.getPrimaryDir() + "html";
    }

    public static String getVersionDir() {
        return StorageUtils.getPrimaryDir() + dataDirName + versionDirName;
    }
}
