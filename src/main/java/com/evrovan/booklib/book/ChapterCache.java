/*
 * Keeps parsed chapters in memory, keyed by chapter index, in two maps: one for resolved chapters
 * with content and one for chapters that need payment. get() looks in the resolved map first and
 * falls back to the payment map. Caching a resolved chapter drops its payment entry. The resolved
 * map is bounded, and overflow evicts the chapter farthest from the index PageManager reports as
 * current.
 */
package com.evrovan.booklib.book;

import android.text.TextUtils;
import android.util.SparseArray;

import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.page.view.PageManager;

/**
 * 章节 cache 远端加载的首先在解析后 放入cache 中
 */
class ChapterCache {
    /**
     * 最小缓存容量
     */
    private static final int MIN_CACHE_SIZE = 3;

    /**
     * 目前缓存
     */
    private SparseArray<Chapter> mCache = new SparseArray<>();
    private SparseArray<Chapter> mPaymentCache = new SparseArray<>(); //需要支付的章节缓存

    /**
     * cache 最大容量
     */
    private int mCapacity;
    private static final int MAX = 100;

    /**
     * Capacities below 3 fall back to 12: new ChapterCache(2) holds 12 chapters, and new
     * ChapterCache(5) holds 5.
     */
    ChapterCache(int capacity) {
        if (capacity >= MIN_CACHE_SIZE) {
            mCapacity = capacity;
        } else {
            // 默认缓存12个章节
            mCapacity = 12;
        }
    }

    /**
     * 尝试从内存缓存中获取章节内容。
     * 1. 尝试从内存缓存中获取已近解析的章节；
     * 2. 如果找不到，尝试从需要支付的缓存中拿；
     *
     * @param index 章节下标
     * @return 如果找到了，返回。如果没找到，返回 null
     */
    Chapter get(int index) {
        Chapter chapter = getResolvedCache(index);
        if (chapter == null) {
            chapter = getPaymentCache(index);
        }
        return chapter;
    }

    Chapter getResolvedCache(int index) {
        synchronized (this) {
            return mCache.get(index);
        }
    }

    private Chapter getPaymentCache(int index) {
        synchronized (this) {
            return mPaymentCache.get(index);
        }
    }

    /**
     * 加入一个已经解析的章节，如果缓存中已近有这个章节了，用当前章节替换现有缓存。
     * 不能加入需要支付的章节。
     *
     * @param chapter 已经解析了的章节，有拆分好的页索引
     */
    void cacheResolvedChapter(Chapter chapter) {
        if (chapter.isPaymentChapter() || TextUtils.isEmpty(chapter.getContent())) {
            throw new IllegalArgumentException("只能缓存解析完成的章节");
        }
        int index = chapter.getIndex();
        synchronized (this) {
            mCache.put(index, chapter);
            // Each call adds at most one entry, so removing one farthest entry brings the size
            // back to the capacity.
            if (mCache.size() > mCapacity) { // 超过规定容量的时候，进行清理
                clearCache();
            }
            mPaymentCache.delete(index);
        }
    }

    /**
     * 缓存一个需要支付的章节
     *
     * @param chapter 需要支付的章节。
     */
    void cachePaymentChapter(Chapter chapter) {
        if (!chapter.isPaymentChapter()) {
            throw new IllegalArgumentException("只能缓存需要支付的章节");
        }
        synchronized (this) {
            mPaymentCache.put(chapter.getIndex(), chapter);
        }
    }

    /**
     * 清理距离用户最远的章节
     */
    private void clearCache() {
        // 找到最远的章节执行索引
        int curr = PageManager.getInstance().getCurrentChapterIndex();
        // Removes one key with the largest distance from the current index. Keys come in ascending
        // order and only a strictly larger distance replaces the pick, so ties go to the lower
        // index. With current 5 and keys 1, 5, 9 it removes 1; with keys 1, 5, 20 it removes 20.
        int len = mCache.size();
        int maxDistance = -1;
        int delIndex = -1;
        for (int i = 0; i < len; i++) {
            int key = mCache.keyAt(i);
            int distance = Math.abs(curr - key);
            if (distance > maxDistance) {
                maxDistance = distance;
                delIndex = key;
            }
        }
        // 删除
        mCache.delete(delIndex);
    }

    /**
     * 判断一个章节是否已经解析好了，并缓存
     *
     * @param classId 章节下标
     * @return 是否已经缓存
     */
    boolean isChapterCached(int classId) {
        synchronized (this) {
            return mCache.get(classId) != null;
        }
    }

    void releaseAll(boolean releasePayment) {
        synchronized (this) {
            mCache.clear();
            if (releasePayment) {
                mPaymentCache.clear();
            }
        }
    }

    /**
     * Returns the live resolved map, not a copy, and does not take the lock.
     */
    public SparseArray<Chapter> getCache() {
        return mCache;
    }

    /**
     * Keeps only chapterId's payment entry. If that entry was absent, the key goes back with a
     * null value, which get() still treats as a miss.
     */
    void releaseUnpaidCache(int chapterId) {
        synchronized (this) {
            Chapter chapter = mPaymentCache.get(chapterId);
            mPaymentCache.clear();
            mPaymentCache.put(chapterId, chapter);
        }
    }

}
