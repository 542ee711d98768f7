package com.evrovan.toptennews.ultrapull.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.toptennews.ultrapull.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: a header above one content view. Pulling the content down past the
 * header's refresh offset and letting go starts a refresh (PtrHandler.onRefreshBegin); the owner
 * ends it with refreshComplete. The header and content follow the pull position; PtrUIHandlers
 * follow the states.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final int DURATION_TO_CLOSE_HEADER = 1000;

    protected View content;
    protected int headerHeight;
    private View header;
    private final PtrIndicator indicator = new PtrIndicator();
    private PtrHandler ptrHandler;
    private final List<PtrUIHandler> uiHandlers = new ArrayList<>();
    private byte status = PTR_STATUS_INIT;
    private boolean refreshEnabled = true;
    private boolean keepHeaderWhenRefresh;
    private boolean enabledNextPtrAtOnce;
    private boolean dragging;
    private int keepHeaderOffset = -1;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header) {
                content = child;
            }
        }
    }

    public void setHeaderView(View view) {
        if (header != null) {
            removeView(header);
        }
        header = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderMeasuredHeight(int height) {
        headerHeight = height;
        indicator.setHeaderHeight(height);
    }

    public void setPtrHandler(PtrHandler handler) {
        ptrHandler = handler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /** Height of the header that stays in sight while a refresh runs; -1: the header's own. */
    public void setKeepHeaderOffset(float offset) {
        keepHeaderOffset = (int) offset;
    }

    /** After a refresh completes, the next pull may refresh at once. */
    public void setEnabledNextPtrAtOnce(boolean enabled) {
        enabledNextPtrAtOnce = enabled;
    }

    public int getDurationToCloseHeader() {
        return DURATION_TO_CLOSE_HEADER;
    }

    public boolean isRefreshing() {
        return status == PTR_STATUS_LOADING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        if (header != null) {
            measureChild(header, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int pos = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (header != null) {
            int h = header.getMeasuredHeight();
            header.layout(left, top + pos - h, left + header.getMeasuredWidth(), top + pos);
        }
        if (content != null) {
            content.layout(left, top + pos, left + content.getMeasuredWidth(), top + pos + content.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (!isEnabled() || content == null || header == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                indicator.onPress(e.getX(), e.getY());
                dragging = false;
                super.dispatchTouchEvent(e);
                return true;
            case MotionEvent.ACTION_MOVE:
                indicator.onMove(e.getX(), e.getY());
                float dy = indicator.getOffsetY();
                boolean down = dy > 0;
                boolean canPull = refreshEnabled && status != PTR_STATUS_LOADING
                        && (ptrHandler == null || ptrHandler.canStartRefresh(this, content, header));
                if ((down && canPull) || (!down && indicator.isPulledDown() && status != PTR_STATUS_LOADING)) {
                    dragging = true;
                    movePos(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicator.onRelease();
                if (dragging) {
                    dragging = false;
                    onRelease();
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    private void movePos(float delta) {
        int to = Math.max(0, (int) (indicator.getCurrentPosY() + delta));
        if (indicator.getCurrentPosY() == 0 && to > 0 && status == PTR_STATUS_INIT) {
            status = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIRefreshPrepare(this);
            }
        }
        setPos(to);
    }

    private void setPos(int to) {
        if (to == indicator.getCurrentPosY()) {
            return;
        }
        indicator.setCurrentPos(to);
        for (PtrUIHandler h : uiHandlers) {
            h.onUIPositionChange(this, indicator.isPressed(), status, indicator);
        }
        requestLayout();
        if (to == 0) {
            onReachedTop();
        }
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE && indicator.isOverRefreshOffset()) {
            beginRefresh();
        } else if (status == PTR_STATUS_LOADING) {
            setPos(keepHeaderWhenRefresh ? keepOffset() : 0);
        } else if (indicator.getCurrentPosY() == 0) {
            onReachedTop();
        } else {
            setPos(0);
        }
    }

    private int keepOffset() {
        return keepHeaderOffset >= 0 ? keepHeaderOffset : headerHeight;
    }

    private void beginRefresh() {
        status = PTR_STATUS_LOADING;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshBegin(this);
        }
        setPos(keepHeaderWhenRefresh ? keepOffset() : 0);
        if (ptrHandler != null) {
            ptrHandler.onRefreshBegin(this);
        }
    }

    /** Starts a refresh as a pull would; atOnce is kept for callers, the header shows at once. */
    public void startRefresh(boolean atOnce) {
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : uiHandlers) {
            h.onUIRefreshPrepare(this);
        }
        beginRefresh();
    }

    /** Ends the refresh and hides the header. */
    public void refreshComplete() {
        if (status == PTR_STATUS_LOADING || status == PTR_STATUS_PREPARE) {
            status = PTR_STATUS_COMPLETE;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIRefreshComplete(this);
            }
        }
        if (indicator.getCurrentPosY() == 0) {
            onReachedTop();
        } else {
            setPos(0);
        }
    }

    /** Ends the refresh, keeps the header at offset for the duration (ms), then hides it. */
    public void refreshCompleteWithBounce(int offset, int duration) {
        if (status == PTR_STATUS_LOADING) {
            status = PTR_STATUS_COMPLETE;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIRefreshComplete(this);
            }
        }
        setPos(Math.max(0, offset));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshComplete();
            }
        }, duration);
    }

    private void onReachedTop() {
        if (status == PTR_STATUS_COMPLETE || (status == PTR_STATUS_PREPARE && !indicator.isPressed())) {
            status = PTR_STATUS_INIT;
            for (PtrUIHandler h : uiHandlers) {
                h.onUIReset(this);
            }
        }
        if (status != PTR_STATUS_LOADING) {
            for (PtrUIHandler h : uiHandlers) {
                h.onUIHeaderHide();
            }
        }
        if (enabledNextPtrAtOnce) {
            enabledNextPtrAtOnce = false;
            refreshEnabled = true;
        }
    }
}
