/*
 * Shows a reader panel with two tabs, a chapter list driven by IndexAdapter and a label list
 * driven by LabelAdapter, switched by two header buttons that toggle indicators and containers.
 * Both lists get a restyled fast-scroll thumb when built. The public beforeShow runs at the end of
 * init and can be called again before each display: it reapplies the PageStyle colors, reloads
 * both adapters, scrolls the chapter list near the current chapter and returns to the chapter tab.
 * Chapter and label taps go to the controller, and tab switches, fast moves, scroll stops and
 * label taps are sent to EventTracker.
 */
package com.evrovan.booklib.book.page.view.index;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.booklib.book.page.view.ReaderController;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.booklib.db.model.BookIndex;
import com.evrovan.bqdatacollect.EventTracker;

import java.lang.reflect.Field;

public final class ReaderIndexView extends FrameLayout {

    /**
     * Receives chapter jumps from the index list and taps from the label list.
     */
    private ReaderController.InternalController mController;
    private ListView mIndexList;
    private ListView mLabelList;
    private IndexAdapter mIndexAdapter;
    private LabelAdapter mLabelAdapter;
    private View mTopContainer;
    private View mLeftIndicator;
    private View mRightIndicator;
    private View mIndexContainer;
    private View mLabelContainer;
    private View mEmptyView;
    private TextView mFastMove;
    private ImageView mFastMoveIcon;
    /**
     * Starts true, so switchContent(true) from init changes no visibility and the inflated layout
     * decides what shows until the label tab has been opened once.
     */
    private boolean isShowIndex = true;
    /**
     * Direction of the next fast move; flips on every tap and is not reset by beforeShow, so the
     * button keeps its last text across displays.
     */
    private boolean isToBottom = true;
    /**
     * Last scroll state seen, so an idle event is recorded only on a change into idle, not on
     * repeated idle callbacks.
     */
    private int mScrollState;

    public ReaderIndexView(@NonNull Context context, ReaderController.InternalController controller) {
        super(context);
        this.mController = controller;
        init();
    }

    private void init() {
        // Inflates with this as the root, so the layout's views become children of this
        // FrameLayout and the findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.reader_index, this);
        mIndexList = (ListView) findViewById(R.id.reader_index_list);
        replaceFastScrollThumb(mIndexList);
        mIndexAdapter = new IndexAdapter();
        mIndexList.setAdapter(mIndexAdapter);
        mIndexList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                BookIndex index = mIndexAdapter.getItem(position);
                // Passes the BookIndex's own getIndex value, not the list position, to the
                // controller.
                mController.turnToChapter(index.getIndex());

            }
        });
        mIndexList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A scroll that ends (any state to IDLE) is recorded once; a repeated IDLE report
                // with no change in between records nothing.
                if (mScrollState != scrollState) {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        EventTracker.recordEvent("js_7_7_4");
                    }
                }
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

        });

        mLabelList = (ListView) findViewById(R.id.reader_label_list);
        replaceFastScrollThumb(mLabelList);
        mLabelAdapter = new LabelAdapter();
        mLabelList.setAdapter(mLabelAdapter);
        mLabelAdapter.setCallBack(new LabelItemView.CallBack() {
            @Override
            public void onLabelClick(BookLabel label) {
                mController.onLabelClick(label);
                EventTracker.recordEvent("js_7_7_3");
            }

            @Override
            public void onLabelDelete(BookLabel label) {
            }
        });

        mLeftIndicator = findViewById(R.id.reader_index_top_left_indicator);
        mRightIndicator = findViewById(R.id.reader_index_top_right_indicator);
        mTopContainer = findViewById(R.id.reader_index_top_container);
        findViewById(R.id.reader_index_top_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(true);
            }
        });
        findViewById(R.id.reader_index_top_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchContent(false);
            }
        });
        mIndexContainer = findViewById(R.id.reader_index_container);
        mLabelContainer = findViewById(R.id.reader_label_container);
        mEmptyView = findViewById(R.id.reader_label_empty_container);
        TextView newChapter = (TextView) findViewById(R.id.reader_index_newest);
        // The chapter count is read once here; beforeShow does not refresh this text.
        newChapter.setText("连载中 更新到" + BookManager.getInstance().getChapterCount() + "章");
        mFastMove = (TextView) findViewById(R.id.reader_index_fast_move);
        mFastMove.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                fastMove();
            }
        });
        mFastMoveIcon = (ImageView) findViewById(R.id.reader_index_fast_move_icon);
        // Applies style and loads both adapters before the first display, and selects the chapter
        // tab.
        beforeShow();
    }


    /**
     * Jumps the chapter list to one end and relabels the button for the opposite end. With 50
     * chapters the first tap selects position 49 and shows the to-top text and icon, and the next
     * tap selects 0. With one or no items count is 0 or -1, so nothing scrolls, but the text, icon
     * and direction still flip.
     */
    private void fastMove() {
        if (isToBottom) {
            mFastMove.setText("去顶部");
            mFastMoveIcon.setImageResource(R.drawable.to_top);
            final int count = mIndexAdapter.getCount() - 1;
            if (count > 0) {
                mIndexList.setSelection(count);
            }
        } else {
            mFastMove.setText("去底部");
            mFastMoveIcon.setImageResource(R.drawable.to_bottom);
            mIndexList.setSelection(0);
        }
        isToBottom = !isToBottom;
        // Recorded after the flip, so "js_7_7_2" follows a jump to the bottom and "js_7_7_1"
        // follows a jump to the top.
        EventTracker.recordEvent(isToBottom ? "js_7_7_1" : "js_7_7_2");
    }

    /**
     * Changes visibility only when the requested tab differs from the current one, yet records the
     * event on every call, including the call from beforeShow.
     */
    private void switchContent(boolean showIndex) {
        if (isShowIndex != showIndex) {
            isShowIndex = showIndex;
            if (isShowIndex) {
                mLeftIndicator.setVisibility(VISIBLE);
                mRightIndicator.setVisibility(GONE);
                mIndexContainer.setVisibility(VISIBLE);
                mLabelContainer.setVisibility(GONE);
            } else {
                mLeftIndicator.setVisibility(GONE);
                mRightIndicator.setVisibility(VISIBLE);
                mIndexContainer.setVisibility(GONE);
                mLabelContainer.setVisibility(VISIBLE);
                // The empty check runs only when switching to the label tab, so the label list or
                // the empty view is chosen from the adapter count at that moment.
                if (mLabelAdapter.getCount() == 0) {
                    mLabelList.setVisibility(GONE);
                    mEmptyView.setVisibility(VISIBLE);
                } else {
                    mLabelList.setVisibility(VISIBLE);
                    mEmptyView.setVisibility(GONE);
                }
            }
        }
        EventTracker.onEvent("mj_7_8", showIndex ? "0" : "1");
    }

    /**
     * Turns on fast scroll and, on API 21 and above, uses reflection on the platform list's
     * private fast-scroller fields to swap in a custom thumb and a transparent track. Any lookup
     * or cast failure is caught and ignored, which leaves the default fast-scroll look.
     */
    private void replaceFastScrollThumb(ListView listView) {
        listView.setFastScrollEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            //通过反射替换快速滚动的滑块图片并隐藏轨道
            try {
                Field mFastScroller = AbsListView.class.getDeclaredField("mFastScroll");
                mFastScroller.setAccessible(true);
                Object mFastScrollerInstance = mFastScroller.get(listView);

                Field mThumbImage = mFastScrollerInstance.getClass().getDeclaredField("mThumbImage");
                mThumbImage.setAccessible(true);
                ImageView mThumbImageInstance = (ImageView) mThumbImage.get(mFastScrollerInstance);

                int normalDrawableResourceId = R.drawable.custom_scroll_thumb;
                mThumbImageInstance.setImageDrawable(getResources().getDrawable(normalDrawableResourceId));
                // These minimums are in pixels, since View.setMinimumWidth and setMinimumHeight
                // take pixel values.
                mThumbImageInstance.setMinimumWidth(39);
                mThumbImageInstance.setMinimumHeight(44);

                Field mTrackImage = mFastScrollerInstance.getClass().getDeclaredField("mTrackImage");
                mTrackImage.setAccessible(true);
                ImageView mTrackImageInstance = (ImageView) mTrackImage.get(mFastScrollerInstance);
                mTrackImageInstance.setImageResource(R.drawable.transparent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Brings the panel up to date with the current page style, adapter data and reading position.
     * It must run after init has found every view and created both adapters, which init ensures by
     * calling it last.
     */
    public final void beforeShow() {
        PageStyle style = BookConfig.getPageConfig().getStyle();
        mTopContainer.setBackgroundColor(style.getHeaderColor());
        // A back type of 2 treats getBackground as a drawable resource id; any other type treats
        // the same value as a color int.
        if (style.getBackType() == 2) {
            mIndexContainer.setBackgroundResource(style.getBackground());
            mLabelContainer.setBackgroundResource(style.getBackground());
        } else {
            mIndexContainer.setBackgroundColor(style.getBackground());
            mLabelContainer.setBackgroundColor(style.getBackground());
        }
        mIndexAdapter.refreshData();
        mLabelAdapter.refreshData();
        int currentChapterIndex = PageManager.getInstance().getCurrentChapterIndex();
        // Selects one position before the current chapter index, e.g. chapter index 5 selects list
        // position 4.
        mIndexList.setSelection(currentChapterIndex - 1);
        switchContent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so every touch that reaches this panel is consumed and not passed
        // to views behind it.
        super.onTouchEvent(event);
        return true;
    }
}
