/*
 * Tracks the vertical position of a pull-to-refresh header and derives the thresholds and
 * transitions that callers test against. Touch input goes through onPress, onMove and onRelease,
 * and onMove turns each raw pointer delta into a damped offset that the caller reads back. The
 * caller reports the applied position through setCurrentPos, which keeps the previous value for
 * the edge tests. The refresh threshold is the header height times a ratio, and it is recomputed
 * whenever either one changes.
 */
package com.evrovan.toptennews.ultrapull.ptr.indicator;

import android.graphics.PointF;

public class PtrIndicator {
    private final PointF mPtLastMove = new PointF();
    protected int mOffsetToRefresh = 0;
    private float mOffsetX;
    private float mOffsetY;
    private int mCurrentPos = 0;
    private int mLastPos = 0;
    private int mHeaderHeight;
    private int mPressedPos = 0;
    /**
     * The default 1.0 puts the refresh threshold at the full header height.
     */
    private float mRatioOfHeaderHeightToRefresh = 1.0f;
    private float mResistance = 1.8f;
    private boolean mIsUnderTouch = false;
    /**
     * A negative value means no explicit keep offset, so the getter falls back to the header
     * height.
     */
    private int mOffsetToKeepHeaderWhileLoading = -1;
    private int mCheckPointPos = 0;

    public boolean isPressed() {
        return mIsUnderTouch;
    }

    public float getResistance() {
        return mResistance;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void onRelease() {
        mIsUnderTouch = false;
    }

    public void saveCheckpoint() {
        mCheckPointPos = mCurrentPos;
    }

    public boolean hasReachedCheckpoint() {
        return mCurrentPos >= mCheckPointPos;
    }

    /**
     * Only the vertical delta is damped. With the default resistance 1.8, a finger move of 18 px
     * down gives an offsetY of 10, while offsetX stays at the raw delta. The absolute x and y are
     * ignored.
     */
    protected void moveOffset(float offsetX, float offsetY, float dx, float dy) {
        setOffset(dx, dy / mResistance);
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
        // Example: a 120 px header with ratio 1.2 gives a threshold of 144; the int cast truncates
        // any fraction.
        mOffsetToRefresh = (int) (mHeaderHeight * ratio);
    }

    public float getRatioOfHeaderToHeightRefresh() {
        return mRatioOfHeaderHeightToRefresh;
    }

    public int getOffsetToRefresh() {
        return mOffsetToRefresh;
    }

    public void setOffsetToRefresh(int offset) {
        mRatioOfHeaderHeightToRefresh = (mHeaderHeight * 1.0f) / offset;
        mOffsetToRefresh = offset;
    }

    public void onPress(float x, float y) {
        mIsUnderTouch = true;
        mPressedPos = mCurrentPos;
        mPtLastMove.set(x, y);
    }

    public final void onMove(float x, float y) {
        // Deltas are measured from the previous move event, or from the press point on the first
        // move, so onPress must come before onMove.
        float offsetX = x - mPtLastMove.x;
        float offsetY = y - mPtLastMove.y;
        moveOffset(x, y, offsetX, offsetY);
        mPtLastMove.set(x, y);
    }

    protected void setOffset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
    }

    public float getOffsetX() {
        return mOffsetX;
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public int getLastPos() {
        return mLastPos;
    }

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public final void setCurrentPos(int current) {
        // The old position is saved before it is overwritten, so edge tests such as
        // justReachedRefresh compare only the last step. Subclasses see both values through
        // onPositionChanged.
        mLastPos = mCurrentPos;
        mCurrentPos = current;
        onPositionChanged(current, mLastPos);
    }

    protected void onPositionChanged(int currentPos, int lastPos) {
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
        updateOffsetToRefresh();
    }

    protected void updateOffsetToRefresh() {
        mOffsetToRefresh = (int) (mRatioOfHeaderHeightToRefresh * mHeaderHeight);
    }

    /**
     * Copies only the positions and the header height. The ratio, threshold, resistance and touch
     * state of this instance stay as they are.
     */
    public void copyFrom(PtrIndicator ptrSlider) {
        mCurrentPos = ptrSlider.mCurrentPos;
        mLastPos = ptrSlider.mLastPos;
        mHeaderHeight = ptrSlider.mHeaderHeight;
    }

    public boolean isPulledDown() {
        return mCurrentPos > 0;
    }

    public boolean isStartingPull() {
        // True only on the step that leaves position 0, for example last 0 and current 5.
        return mLastPos == 0 && isPulledDown();
    }

    public boolean isReturningToStart() {
        return mLastPos != 0 && isAtStart();
    }

    public boolean isOverRefreshOffset() {
        return mCurrentPos >= getOffsetToRefresh();
    }

    public boolean hasMovedSincePress() {
        // Compares against the position saved by onPress.
        return mCurrentPos != mPressedPos;
    }

    public boolean isAtStart() {
        return mCurrentPos == 0;
    }

    public boolean justReachedRefresh() {
        // True once per upward crossing. With a threshold of 100, a step from 95 to 102 is true,
        // but the next step from 102 to 110 is false.
        return mLastPos < getOffsetToRefresh() && mCurrentPos >= getOffsetToRefresh();
    }

    public boolean justReachedHeader() {
        return mLastPos < mHeaderHeight && mCurrentPos >= mHeaderHeight;
    }

    public boolean isOverKeepOffset() {
        return mCurrentPos > getOffsetToKeepHeaderWhileLoading();
    }

    public void setOffsetToKeepHeaderWhileLoading(int offset) {
        mOffsetToKeepHeaderWhileLoading = offset;
    }

    public int getOffsetToKeepHeaderWhileLoading() {
        return mOffsetToKeepHeaderWhileLoading >= 0 ? mOffsetToKeepHeaderWhileLoading : mHeaderHeight;
    }

    public boolean isAtPos(int position) {
        return mCurrentPos == position;
    }

    public boolean isNegative(int deltaY) {
        return deltaY < 0;
    }
}
