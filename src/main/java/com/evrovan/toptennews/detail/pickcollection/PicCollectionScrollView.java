/*
 * Scrolls a picture collection horizontally and forwards each scroll change to one listener. At
 * most once per 20 seconds of scrolling, it also reports view and scroll pingbacks and starts
 * loading the collection's detail. setScrollable can block dragging, and a positive aspectRatio
 * from XML makes the height follow the width.
 */
package com.evrovan.toptennews.detail.pickcollection;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.detail.DetailLoader;
import com.evrovan.toptennews.newsitem.view.PicCollectionItemFactory;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.state.ClickState;

public class PicCollectionScrollView extends HorizontalScrollView {

    private static final String TAG = PicCollectionScrollView.class.getSimpleName();
    /**
     * Holds one listener, which setScrollListener replaces. It must be a
     * PicCollectionItemFactory.PicScrollListener or null, because onScrollChanged casts it to that
     * type.
     */
    private OnScrollListener scrollListener;
    /**
     * Width divided by height. The default of 0, used when the attribute is missing or the
     * one-argument constructor runs, leaves measuring to the parent class.
     */
    private float aspectRatio;


    //用于记录上一次上报pingback的时间,减少上报频率
    private long lastPingbackTime = 0;

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        // lastPingbackTime starts at 0, so the first scroll change always passes; a change 25 s
        // after the last report fires again, one at 15 s does not.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPingbackTime > 20000) {//间隔20秒 pingback
            PicCollectionItemFactory.PicScrollListener listener = (PicCollectionItemFactory.PicScrollListener) getScrollListener();
            if (listener != null && listener.picInfo != null) { //进入图集滚动pingback
                PingbackExport.pingArticleViewByInfo(listener.picInfo,
                        OneNewsInfo.ArticleType.PictureCollectionList,
                        ClickState.getListPosition(),
                        ClickState.getListSize());
                PingbackExport.pingListPicScroll(listener.picInfo);
                DetailLoader.loadDetail(this.getContext(),
                        listener.picInfo.url, "图集", "default", "",
                        listener.picInfo.getListID(),
                        listener.picInfo.getDocID(),
                        listener.picInfo.getListPenetrate(),
                        listener.picInfo.getDocPenetrate(),
                        listener.picInfo);
            }
            // Updated even when no listener or picInfo is present, so the 20-second window
            // restarts either way.
            lastPingbackTime = currentTime;
        }
    }

    public OnScrollListener getScrollListener() {
        return scrollListener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Swaps the touch listener: returning true consumes every touch before the scroll view handles
     * it, so dragging stops, while returning false hands events back to normal scrolling.
     */
    public void setScrollable(boolean scrollable) {
        if (!scrollable) {
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else {
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    private void readAttributes(Context context, AttributeSet attributeSet) {
        // recycle returns the array, so the ratio is read before that call.
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.PicCollectionScrollView);
        array.getIndexCount();
        this.aspectRatio = array.getFloat(R.styleable.PicCollectionScrollView_aspectRatio, 0);

        array.recycle();
    }

    public PicCollectionScrollView(Context context) {
        super(context);
    }

    public PicCollectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public PicCollectionScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
    }

    @TargetApi(21)
    public PicCollectionScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Height becomes width / aspectRatio rounded to the nearest pixel: width 1080 with ratio
        // 1.5 gives 720. The new height spec takes the width spec's mode.
        if (aspectRatio > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(size / aspectRatio + 0.5), mode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
