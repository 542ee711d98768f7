/*
 * Shared base for page-turn effects: it stores the three neighbouring pages from addPage, the
 * screen size, and two tap regions built from the page config. The screen is split into thirds.
 * The previous region is the left third plus the top 2/9 of the middle third, and the next region
 * is the right third plus the middle third from 7/9 of the height down. Volume keys call
 * onVolumeUp or onVolumeDown on key up. onConfigChange rebuilds the size and regions.
 */
package com.evrovan.booklib.book.page.view.animation;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;
import android.view.KeyEvent;

import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.page.view.page.BookPage;

public abstract class BaseAnimation implements BookAnimation {

    BookPage mPreviousPage;
    BookPage mCurrentPage;
    BookPage mNextPage;

    int mWidth;
    int mHeight;

    Region mTurnPreviousRegion;
    Region mTurnNextRegion;

    boolean isMoveNext = true;

    /**
     * init runs in this constructor, so subclass constructors already see mWidth and mHeight.
     */
    BaseAnimation() {
        init();
    }

    @Override
    public void addPage(BookPage previousPage, BookPage currentPage, BookPage nextPage) {
        mPreviousPage = previousPage;
        mCurrentPage = currentPage;
        mNextPage = nextPage;
    }

    /**
     * For 1080 x 1920 the column edges are at x = 360 and 720, and the middle-third cut-offs are
     * at y ≈ 426.7 and ≈ 1493.3.
     */
    private void init() {
        PageConfig pageConfig = BookConfig.getPageConfig();
        mWidth = pageConfig.getScreenWidth();
        mHeight = pageConfig.getScreenHeight();
        mTurnPreviousRegion = new Region();
        mTurnNextRegion = new Region();
        //前一页的触摸区域
        float previousX1 = mWidth / 3.0f;
        float previousX2 = mWidth / 3.0f * 2.0f;
        float previousY1 = mHeight * 2 / 9.0f;

        //后一页的触摸区域
        float nextX1 = previousX1;
        float nextX2 = previousX2;
        float nextY1 = mHeight * 7 / 9.0f;

        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(previousX2, 0);
        path.lineTo(previousX2, previousY1);
        path.lineTo(previousX1, previousY1);
        path.lineTo(previousX1, mHeight);
        path.lineTo(0, mHeight);
        path.close();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        // The bounding box of the path is the clip region, so the region keeps the L shape of the
        // path.
        mTurnPreviousRegion.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        path = new Path();
        path.moveTo(nextX2, 0);
        path.lineTo(mWidth, 0);
        path.lineTo(mWidth, mHeight);
        path.lineTo(nextX1, mHeight);
        path.lineTo(nextX1, nextY1);
        path.lineTo(nextX2, nextY1);
        path.close();
        rectF = new RectF();
        path.computeBounds(rectF, true);
        mTurnNextRegion.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

    }

    @Override
    public boolean onKey(KeyEvent keyEvent) {
        boolean isUpKey = keyEvent.getAction() == KeyEvent.ACTION_UP;
        int keyCode = keyEvent.getKeyCode();
        boolean isBackground = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            isBackground = true;
        }

        // Volume key downs stay consumed with no action, so only the key up triggers a page turn;
        // any other key is left unconsumed.
        boolean consume = true;
        if (isBackground) {
            if (isUpKey) {
                consume = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? onVolumeUp() : onVolumeDown();
            }
        } else {
            consume = false;
        }
        return consume;
    }

    @Override
    public void onConfigChange() {
        Log.d("scg", "onConfigChange: ");
        init();
    }

    @Override
    public Region getClickRegion(boolean isPrevious) {
        return isPrevious ? mTurnNextRegion : mTurnPreviousRegion;
    }

    public void setMoveNext(boolean moveNext) {
        isMoveNext = moveNext;
    }

    @Override
    public Boolean isMoveNext() {
        return isMoveNext;
    }

    protected abstract boolean onVolumeDown();

    protected abstract boolean onVolumeUp();
}
