/*
 * Lays out RelativePicView children as a two-column grid of 4:3 cells, centring a single cell.
 * onMeasure sizes the children and writes each cell's position into rects, and onLayout then
 * places the children from those rects, so nothing is placed until setPics creates them. setPics
 * binds one picture per child and hides the rest. A click plays the tile's animation, then sends a
 * pingback and opens the picture set, and the animating flag drops clicks while an animation runs.
 */
package com.evrovan.toptennews.detail.pickcollection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.common.ui.click.SafeClickListener;
import com.evrovan.toptennews.newslist.NewsListItemHandler;
import com.evrovan.toptennews.pingback.PingbackExport;

public class RelativePicsGroup extends ViewGroup {

    /**
     * One Rect per picture from the last setPics, null before it; only the first min(rects.length,
     * child count) children are measured and placed.
     */
    private Rect[] rects;
    /**
     * Set when a click animation starts and cleared after the picture set opens.
     */
    private boolean animating;

    public RelativePicsGroup(Context context) {
        super(context);
    }

    public RelativePicsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativePicsGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (rects != null) {
            int childCount = Math.min(rects.length, getChildCount());

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // A missing child stops placement of it and of every later child.
                if (child == null)
                    return;

                child.layout(rects[i].left, rects[i].top, rects[i].right, rects[i].bottom);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (rects != null) {
            int childCount = Math.min(rects.length, getChildCount());
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int gap = getResources().getDimensionPixelOffset(R.dimen.reative_pic_gap);
            // Example: width 700 and gap 20 give cellWidth 340, cellHeight round(255) = 255 and
            // availWidth 20; an odd remainder makes availWidth one more than the gap.
            int cellWidth = (width - gap) / 2;
            int cellHeight = Math.round(cellWidth * 3 / 4f);
            int availWidth = width - cellWidth * 2;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                // Hidden children keep their old measurement but still receive a rect.
                if (child.getVisibility() == View.VISIBLE) {
                    child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
                }
            }

            // A lone cell is centred both horizontally and vertically.
            if (childCount == 1) {
                rects[0].left = (width - cellWidth) / 2;
                rects[0].top = (height - cellHeight) / 2;
                rects[0].right = rects[0].left + cellWidth;
                rects[0].bottom = rects[0].top + cellHeight;
            } else if (childCount >= 2) {
                int groupRows = (childCount + 1) >> 1;
                // The shift applies after the subtractions, so the whole leftover height is halved
                // to centre the rows, with availWidth also used as the row gap. Four children at
                // height 600 give 2 rows and startTop (600 - 510 - 20) / 2 = 35.
                int startTop = height - groupRows * cellHeight - (groupRows - 1) * availWidth >> 1;
                int rowIndex = 0;

                for (int i = 0; i < childCount; i++) {
                    // Each even index after the first starts a new row; odd indexes go in the
                    // right column at cellWidth + availWidth.
                    if (i > 0 && (i & 1) == 0)
                        rowIndex++;
                    rects[i].left = (i & 1) == 0 ? 0 : (cellWidth + availWidth);
                    rects[i].top = startTop + rowIndex * (cellHeight + availWidth);
                    rects[i].right = rects[i].left + cellWidth;
                    rects[i].bottom = rects[i].top + cellHeight;
                }
            }
        }
    }

    /**
     * Null or empty input keeps the previous pictures and rects. Every child must be a
     * RelativePicView; pictures beyond the child count are ignored and children beyond the picture
     * count are hidden.
     */
    public void setPics(OneNewsPicInfo[] pics, String sourceTag) {
        if (pics == null || pics.length == 0)
            return;

        rects = new Rect[pics.length];
        for (int i = 0; i < rects.length; i++) {
            rects[i] = new Rect();
        }

        RelativePicView child;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            child = (RelativePicView) getChildAt(i);
            if (i <= rects.length - 1) {
                OneNewsPicInfo info = pics[i];
                child.setNewsPicInfo(info);
                child.setOnClickListener(new PicClickListener(info, sourceTag));
                child.setVisibility(View.VISIBLE);
            } else
                child.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the picture and source tag of the tile it is attached to.
     */
    private class PicClickListener extends SafeClickListener {

        OneNewsPicInfo picInfo;
        String sourceTag;

        public PicClickListener(OneNewsPicInfo oneNewsPicInfo, String sourceTag) {
            super();

            this.picInfo = oneNewsPicInfo;
            this.sourceTag = sourceTag;
        }

        @Override
        public void onSafeClick(final View view) {
            // Clicks are dropped while any tile is animating, and the flag is set only once the
            // animation actually starts.
            if (!RelativePicsGroup.this.animating) {
                ((RelativePicView) view).playClickAnimation(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        RelativePicsGroup.this.animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs after the animation, so the pingback and the opening of the
                        // pictures follow the visible feedback; the group's context must be an
                        // Activity for the cast.
                        PingbackExport.pingClickRelativeNews(PicClickListener.this.picInfo);
                        NewsListItemHandler.openPictures((Activity) RelativePicsGroup.this.getContext(), PicClickListener.this.picInfo, 0, EnumActivityType.e_type_main, sourceTag);
                        RelativePicsGroup.this.animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }


}
