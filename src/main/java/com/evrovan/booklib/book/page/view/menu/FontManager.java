/*
 * Keeps one shared list of reader fonts, loaded from a JSON file in app storage on a background
 * task; when that file gives no usable entries, a built-in list is used and written back. Adding,
 * deleting or updating a font changes the in-memory list and then queues an asynchronous rewrite
 * of the whole list, with a fair read-write lock keeping file reads and writes apart. Downloads go
 * through FileDownloader with a DownloadTask that turns byte counts into percentages and, when
 * done, stores the file path through updateFont or, on error, calls deleteFont. init must run
 * before any other method, since it sets the save path, the Gson instance and the lock.
 */
package com.evrovan.booklib.book.page.view.menu;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.booklib.R;
import com.evrovan.booklib.net.FileDownloader;
import com.evrovan.commonlib.net.ServerBase;
import com.evrovan.commonlib.net.progress.ProgressListener;
import com.evrovan.commonlib.thread.ThreadManager;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FontManager {
    private boolean isInit;
    /**
     * A copy-on-write list lets callers iterate while the background loader or add and delete
     * change it, without ConcurrentModificationException.
     */
    private List<FontInfo> mInfoList = new CopyOnWriteArrayList<>();
    private String mSavePath;
    private Gson mGson;
    private ReadWriteLock mLock;
    /**
     * Has an empty download URL, and getFontInfo returns it for any name it cannot find.
     */
    private FontInfo mSystemFont = new FontInfo("系统默认", "", "", R.drawable.reader_menu_text_font_system);

    private FontManager() {
    }

    private static volatile FontManager sInstance;

    public static FontManager getInstance() {
        if (sInstance == null) {
            synchronized (FontManager.class) {
                if (sInstance == null) {
                    sInstance = new FontManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        // A Context is needed only on the first call; after that, any call returns at once, even
        // with null.
        if (context == null && !isInit) {
            throw new IllegalArgumentException("Context is null");
        }
        if (!isInit) {
            isInit = true;
        } else {
            return;
        }
        mGson = new Gson();
        mSavePath = context.getFilesDir().getAbsolutePath() + "/fontConfig";
        mLock = new ReentrantReadWriteLock(true);
        // Loading runs asynchronously, so getFontList called right after init can still return an
        // empty list.
        ThreadManager.getInstance().getTaskPool().execute(() -> loadConfig());
    }

    final void loadConfig() {
        boolean needDefaultConfig = true;
        mLock.readLock().lock();
        String configStr = FileUtils.readFile(mSavePath);
        mLock.readLock().unlock();
        // The defaults are used when the file is empty, cannot be parsed, or parses to an empty
        // list.
        if (!configStr.isEmpty()) {
            try {
                List<FontInfo> fontList = mGson.fromJson(configStr, new TypeToken<List<FontInfo>>() {
                }.getType());
                if (!CollectionUtils.isCollectionEmpty(fontList)) {
                    // addAll appends to what is already in the list rather than replacing it.
                    mInfoList.addAll(fontList);
                    needDefaultConfig = false;
                }
            } catch (Exception ignored) {
            }
        }
        // No usable saved config: fall back to the built-in font list and persist it
        if (needDefaultConfig) {
            mInfoList.add(mSystemFont);
            mInfoList.add(new FontInfo("思源黑体", "http://cdn.fontstore.example/font/SourceHanSansCN-Regular.ttf", "8.2MB", R.drawable.reader_menu_text_font_heiti));
            mInfoList.add(new FontInfo("方正准圆", "http://cdn.fontstore.example/font/FZY3K_YS_20150605.ttf", "2.1MB", R.drawable.reader_menu_text_font_zhunyuan));
            mInfoList.add(new FontInfo("方正喵呜", "http://cdn.fontstore.example/font/FZMiaoWuK.TTF", "19.4MB", R.drawable.reader_menu_text_font_miaowu));
            mInfoList.add(new FontInfo("方正新楷", "http://cdn.fontstore.example/font/FZXK_GBK.ttf", "2.0MB", R.drawable.reader_menu_text_font_xinkai));
            mInfoList.add(new FontInfo("方正宋三", "http://cdn.fontstore.example/font/FZXSSK.TTF", "10.6MB", R.drawable.reader_menu_text_font_songsan));
            String json = new Gson().toJson(mInfoList);
            mLock.writeLock().lock();
            FileUtils.writeFileWithEncoding(mSavePath, json, "UTF-8");
            mLock.writeLock().unlock();
        }
    }

    public void downloadFont(FontInfo fontInfo, FontDownloadListener listener) {
        // The font host follows the server.base setting.
        String url = ServerBase.rebase(fontInfo.getDownloadUrl());
        if (!TextUtils.isEmpty(url)) {
            // The downloader's base URL is the query-stripped URL plus a trailing slash. When the
            // rebased URL is empty nothing is started, and the listener is never called.
            FileDownloader.forBaseUrl(UrlUtils.stripQuery(url)+"/")
                    .download(url, new DownloadTask(fontInfo.getName(), listener));
        }
    }

    public void updateFont(String fontName, File file) {
        // Only the first entry whose name matches exactly gets the path. If no entry matches, the
        // list is still saved unchanged.
        for (FontInfo fontInfo : mInfoList) {
            if (fontInfo.getName().equals(fontName)) {
                fontInfo.setPath(file.getAbsolutePath());
                break;
            }
        }
        saveOrUpdateRecord();
    }

    public FontInfo getFontInfo(String fontName) {
        FontInfo result = null;
        for (FontInfo fontInfo : mInfoList) {
            if (fontInfo.getName().equals(fontName)) {
                result = fontInfo;
                break;
            }
        }
        if (result == null) {
            result = mSystemFont;
        }
        return result;
    }

    /**
     * Accepts only local fonts: a non-empty name and path, no download URL, no entry with the same
     * name, and a file that exists at the path. If any check fails it returns false and leaves the
     * list as it was.
     */
    public boolean addFont(FontInfo fontInfo) {
        if (fontInfo != null) {
            String fontName = fontInfo.getName();
            String path = fontInfo.getPath();
            String downloadUrl = fontInfo.getDownloadUrl();
            if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(path) && TextUtils.isEmpty(downloadUrl)) {
                boolean isSame = false;
                for (FontInfo info : mInfoList) {
                    if (fontName.equals(info.getName())) {
                        isSame = true;
                        break;
                    }
                }
                if ((!isSame) && FileUtils.isFileExists(path)) {
                    mInfoList.add(fontInfo);
                    saveOrUpdateRecord();
                    return true;
                }
            }
        }
        return false;
    }

    public boolean deleteFont(String fontName) {
        boolean result = false;
        if (!TextUtils.isEmpty(fontName)) {
            FontInfo target = null;
            for (FontInfo fontInfo : mInfoList) {
                if (fontName.equals(fontInfo.getName())) {
                    target = fontInfo;
                    break;
                }
            }
            // Entries that report isSystem are never removed. Entries with a download URL stay in
            // the list and lose only their file, so they can be downloaded again. Local entries
            // are removed from the list. The result is true for any matching entry that is not a
            // system font, even when no file existed.
            if (target != null && !target.isSystem()) {
                if (TextUtils.isEmpty(target.getDownloadUrl())) {
                    mInfoList.remove(target);
                    saveOrUpdateRecord();
                }
                if (FileUtils.isFileExists(target.getPath())) {
                    FileUtils.deleteFile(target.getPath());
                }
                result = true;
            }
        }
        return result;
    }

    private void saveOrUpdateRecord() {
        ThreadManager.getInstance().getTaskPool().execute(() -> {
            // Serializing a snapshot gives Gson a stable list while other threads change
            // mInfoList.
            List<FontInfo> cloneList = new ArrayList<>(mInfoList);
            String json = mGson.toJson(cloneList);
            mLock.writeLock().lock();
            FileUtils.writeFileWithEncoding(mSavePath, json, "UTF-8");
            mLock.writeLock().unlock();
        });
    }

    public List<FontInfo> getFontList() {
        // Callers get a copy, so changes they make do not reach the managed list.
        return new ArrayList<>(mInfoList);
    }

    interface FontDownloadListener {
        void onStart();

        void onProgress(int progress);

        void onFinish();

        void onFail();
    }

    /**
     * Adapts the downloader's ProgressListener callbacks to FontDownloadListener and finds the
     * font again by name through the singleton.
     */
    static class DownloadTask implements ProgressListener {
        private String mFontName;
        private FontDownloadListener mListener;

        public DownloadTask(String fontName, FontDownloadListener listener) {
            mFontName = fontName;
            mListener = listener;
        }

        @Override
        public void onStart() {
            if (mListener != null) {
                mListener.onStart();
            }
        }

        @Override
        public void onProgress(long currentBytes, long totalBytes) {
            // The check on totalBytes avoids dividing by zero. For example, 512 of 2048 bytes
            // gives 25.
            if (mListener != null && totalBytes > 0) {
                mListener.onProgress((int) (currentBytes * 100d / totalBytes));
            }
        }

        @Override
        public void onError(Throwable e) {
            if (mListener != null) {
                // A failed download removes any file already stored for the font, but only when a
                // listener was given.
                FontManager.getInstance().deleteFont(mFontName);
                mListener.onFail();
            }
        }

        @Override
        public void onComplete(File file) {
            if (mListener != null) {
                // If no file exists at the end, the result is reported as a failure and no path is
                // recorded.
                if (file != null && file.exists()) {
                    FontManager.getInstance().updateFont(mFontName, file);
                    mListener.onFinish();
                } else {
                    mListener.onFail();
                }
            }
        }
    }
}
