/*
 * Joins a window of consecutive, already paginated chapters into one flat page list and finds the
 * reading position in it. The constructor copies the chapters and assemblePage concatenates their
 * pages in list order. It also computes the window-wide index of the current page and fills mNode
 * with the window indices bounding the second chapter. Chapters must already hold their pages,
 * because page counts are read directly from them.
 */
package com.evrovan.booklib.book.chapter;

import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.page.model.Page;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ChapterData {

    /**
     * Stored in mNode when a boundary does not exist because the window holds too few chapters.
     */
    public static final int USELESS_NODE = -10;
    private int mCurrentChapterIndex;
    private int mCurrentPageIndex;
    private LinkedList<Chapter> mChapters = new LinkedList<>();
    private List<Page> mPages;
    private boolean mCalcPage;

    //PageNode 章节前一页和后一页的索引
    private int[] mNode = new int[2];

    public ChapterData(int anchorChapterIndex, List<Chapter> chapters, boolean calc) {
        mCurrentChapterIndex = anchorChapterIndex;
        mChapters.addAll(chapters);
        this.mCalcPage = calc;
        assemblePage();
    }

    /**
     * Pages of chapters before the anchor add their full counts to the current index, then the
     * anchor adds its own read page. For example, chapters of 5, 8 and 6 pages with the anchor
     * second and read page 2 give 19 pages and index 5+2 = 7. mCurrentPageIndex is added to, not
     * reset, so it must start at 0.
     */
    private void assemblePage(){
        mPages = new ArrayList<>();
        updateNode();
        boolean anchorPageSetup = false;
        for (Chapter chapter : mChapters){
            mPages.addAll(chapter.getPages());
            if (chapter.getIndex()== mCurrentChapterIndex){
                // With mCalcPage set, the anchor's read page is recomputed from its read position
                // before being used.
                if (mCalcPage){
                    ChapterSpliter.findStartPageNumber(chapter);
                }
                // A payment chapter places the index on its last page; splite gives such chapters
                // a single page, so this adds 0.
                if (chapter.isPaymentChapter()){
                    mCurrentPageIndex+=chapter.getPages().size()-1;
                    chapter.setDisplayLastPage(false);
                    anchorPageSetup = true;
                }else {
                    mCurrentPageIndex+=chapter.getUserReadedPageNum();
                    anchorPageSetup = true;
                }
            }else {
                // Once the anchor has been passed, later chapters still contribute pages but no
                // longer move the index.
                if (!anchorPageSetup)
                mCurrentPageIndex+=chapter.getPages().size();
            }
        }
    }

    /**
     * With 5, 8 and 6 pages, mNode[0] = 5 (the second chapter's first page) and mNode[1] = 5+8-1 =
     * 12 (its last page). Two chapters give only mNode[0]; one or zero give two sentinels.
     */
    private void updateNode() {
        if (mChapters.size()>1){
            mNode[0]=mChapters.peek().getPages().size();
            if (mChapters.size()==2){
                mNode[1] = USELESS_NODE;
            }else {
                mNode[1]=mNode[0]+mChapters.get(1).getPages().size()-1;
            }
        }else {
            mNode[0] = USELESS_NODE;
            mNode[1] = USELESS_NODE;
        }
    }

    public int getCurrentPageIndex() {
        return mCurrentPageIndex;
    }

    public int getCurrentChapterIndex() {
        return mCurrentChapterIndex;
    }

    public void setCurrentChapterIndex(int mCurrentChapterIndex) {
        this.mCurrentChapterIndex = mCurrentChapterIndex;
    }

    public void setCurrentPageIndex(int mCurrentPageIndex) {
        this.mCurrentPageIndex = mCurrentPageIndex;
    }

    public int[] getNode() {
        if (mNode==null||mNode.length==0){
            updateNode();
        }
        return mNode;
    }

    public List<Page> getPages() {
        return mPages;
    }

    /**
     * Refers to the last page of the whole window, not of the current chapter.
     */
    public boolean isLastPage(){
        return mCurrentPageIndex==(mPages.size()-1);
    }

    public void setPages(List<Page> pages) {
        this.mPages = pages;
    }

    public LinkedList<Chapter> getChapters() {
        return mChapters;
    }
}
