/*
 * Two-label tab header with a sliding indicator drawn by a ColorHorizontalProgressBar, whose
 * visible range is set in pixel coordinates. updateIndicator computes a 20dp segment under each
 * label, and tapping a label jumps the indicator there and reports the tab. A host forwarding
 * ViewPager callbacks drives the motion. setPageScrollStateChanged arms dragging, onPageScrolled
 * stretches the indicator toward the other label, and onPageSelected animates it to the new label
 * and resets the drag state. currentTab decides the colors and the animated side, while
 * selectedTab records the tab a drag starts from.
 */
package com.evrovan.reader.doggy.ui.base.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.commonlib.base.view.ColorHorizontalProgressBar;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.reader.doggy.R;

/**
 * 标签切换组件
 *
 */
public class TabNaviLayout extends FrameLayout implements View.OnClickListener {
    private Context mContext;

    private TextView leftTextView;
    private TextView rightTextView;
    private LinearLayout textLayout;
    private ColorHorizontalProgressBar progressBar;
    private float leftStartX;// 左标签的起始点
    private float leftEndX;// 左标签的终点
    private float rightStartX;// 右标签的起点
    private float rightEndX;// 右标签的终点
    private float ratio;// 进度条比例

    private String leftText;
    private String rightText;

    // 当前选中页
    private int currentTab = 0;
    private int scrollOffset = 0;// 记录ViewPager滚动偏移量
    private boolean isScrolling = false;// 记录ViewPager是否正在滚动

    /**
     * Tab the current drag started from; onPageScrolled stretches from this side, and onClick and
     * onPageSelected update it.
     */
    private int selectedTab = currentTab;

    private OnTabChangeListener tabChangeListener;// 标签变化监听器

    private float textSize;// 文字大小

    boolean disperse = false;// 两个占一半


    /**
     * Only views with the two tab ids change the selection; the indicator jumps with no animation
     * and no pager is touched here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tab_left_tv) {
            //左
            selectedTab = 0;
            currentTab = 0;

            //进度条设置范围
            progressBar.setRange(leftStartX, leftEndX);
        } else if (R.id.tab_right_tv == view.getId()) {
            //右
            selectedTab = 1;
            currentTab = 1;

            //进度条设置范围
            progressBar.setRange(rightStartX, rightEndX);
        }
        // The listener is called even when the tapped tab was already selected.
        updateTextColors();
        if (tabChangeListener != null) {
            tabChangeListener.onTabChanged(selectedTab);
        }


    }

    public interface OnTabChangeListener {
        /**
         * @param selectedTab 0:左侧标签;1:右侧标签
         */
        void onTabChanged(int selectedTab);
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public TabNaviLayout(Context context) {
        this(context, null);
    }

    public TabNaviLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabNaviLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        // Read without a default style; the text size falls back to 18sp converted to pixels with
        // the display metrics.
        TypedArray ta = this.mContext.obtainStyledAttributes(attrs, R.styleable.TabNaviLayout);
        leftText = ta.getString(R.styleable.TabNaviLayout_leftNavText);
        rightText = ta.getString(R.styleable.TabNaviLayout_rightNavText);

        disperse = ta.getBoolean(R.styleable.TabNaviLayout_disperse,false);

        float startTextSize = 18.0f;
        textSize = ta.getDimension(R.styleable.TabNaviLayout_navTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, startTextSize, context.getResources().getDisplayMetrics()));

        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.tab_navi_layout, this);
        leftTextView = (TextView) findViewById(R.id.tab_left_tv);
        rightTextView = (TextView) findViewById(R.id.tab_right_tv);
        textLayout = (LinearLayout) findViewById(R.id.nav_txt_layout);

        // Unless disperse is set, both labels wrap their text instead of splitting the row by
        // weight. The right label is given the left label's params object, so the two share it,
        // and the container wraps too.
        if(!disperse){
            // 两个textview重量
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) leftTextView.getLayoutParams();
            lp.weight = 0;
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rightTextView.setLayoutParams(lp);
            textLayout.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftTextView.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightTextView.setText(rightText);
        }
        progressBar = (ColorHorizontalProgressBar) findViewById(R.id.tab_scroll_progress);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);

        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);

        // Widths are 0 until layout, so the indicator geometry is computed in a posted task that
        // runs later on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                updateIndicator();
            }
        });
    }

    private void updateTextColors() {
        if (currentTab == 0) {
            leftTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.store_tab_enable_color));
            rightTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.store_tab_disable_color));
        } else {
            leftTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.store_tab_disable_color));
            rightTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.store_tab_enable_color));
        }
    }

    /**
     * 更新指示器
     */
    public void updateIndicator() {
        // Example with 20dp = 60px, labels 200px wide and this view 1080px wide: leftStartX = (200
        // - 60) / 2 = 70, leftEndX = 130, rightEndX = 1080 - 70 = 1010, rightStartX = 950. With a
        // 1080px screen the ratio is (1010 - 130) / 1080 * 2 ≈ 1.63, so a drag reaches the far
        // label after half a screen.
        leftStartX = (leftTextView.getWidth() - DeviceUtils2.dpToPx(20)) / 2;
        leftEndX = leftStartX + DeviceUtils2.dpToPx(20);

        rightEndX = getWidth() - (rightTextView.getWidth() - DeviceUtils2.dpToPx(20)) / 2;
        rightStartX = rightEndX - DeviceUtils2.dpToPx(20);

        // 设置进度条颜色
        progressBar.setColor(ContextCompat.getColor(getContext(), R.color.tab_navi_color));
        // 设置进度条比例
        ratio = ((rightEndX - leftEndX) / DeviceUtils2.getScreenWidth()) * 2;

        if (currentTab == 0) {
            progressBar.setRange(leftStartX, leftEndX);
        } else {
            progressBar.setRange(rightStartX, rightEndX);
        }

        // 更新文字颜色
        updateTextColors();
    }


    /**
     * 设置當前被选中页签，主要功能包括：改变选中页签的文字颜色、进度条移动动画
     */
    public void onPageSelected(int position) {
        // Called with the pager's new page; positions other than 0 and 1 color the right label and
        // run no animation.
        currentTab = position;
        updateTextColors();

        // 执行进度条动画
        if (currentTab == 0) {
            // Shrinks the end from the right label back to the left one while the start stays at
            // leftStartX.
            animateIndicator(rightEndX, leftEndX);
        } else if (currentTab == 1) {
            // Moves the start from the left label to the right one while the end stays at
            // rightEndX.
            animateIndicator(leftStartX, rightStartX);
        }
        // Ends the drag: later onPageScrolled calls are ignored until dragging starts again.
        scrollOffset = 0;
        isScrolling = false;
        selectedTab = currentTab;
    }

    /**
     * 更新进度条滚动范围
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 可拖动范围
        if (positionOffsetPixels == 0 || !isScrolling) {
            return;
        }

        // From the left tab the end grows by ratio per pixel and is clamped at rightEndX; with the
        // example numbers, 300px of scroll gives 130 + 489 = 619.
        if (selectedTab == 0) {
            float progressEnd = leftEndX + ratio * positionOffsetPixels;
            progressBar.setRange(leftStartX, progressEnd > rightEndX ? rightEndX : progressEnd);
        } else {
            // Dragging back from the right tab, the offset counts down from the screen width, so
            // the start moves left by ratio times the distance covered and is clamped at
            // leftStartX.
            float progressStart = rightStartX - ratio * (DeviceUtils2.getScreenWidth() - positionOffsetPixels);
            progressBar.setRange(progressStart < leftStartX ? leftStartX : progressStart, rightEndX);
        }
    }

    /**
     * 更新滚动状态
     */
    public void setPageScrollStateChanged(int state) {
        // isScrolling is set only when dragging begins and cleared only by onPageSelected; other
        // states leave it unchanged.
        if (state == ViewPager.SCROLL_STATE_IDLE && isScrolling) {
            return;
        }

        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            // 表示用户正在拖动
            isScrolling = true;
        }
    }

    /**
     * Animates one edge of the range over 50ms. currentTab at each frame decides which edge moves,
     * and the end listener snaps to the exact label range.
     */
    protected void animateIndicator(float startX, float endX) {
        ValueAnimator animator = ValueAnimator.ofFloat(startX, endX);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (currentTab == 0) {
                    progressBar.setRange(leftStartX, (Float) valueAnimator.getAnimatedValue());
                } else if (currentTab == 1) {
                    progressBar.setRange((Float) valueAnimator.getAnimatedValue(), rightEndX);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (currentTab == 0) {
                    progressBar.setRange(leftStartX, leftEndX);
                } else if (currentTab == 1) {
                    progressBar.setRange(rightStartX, rightEndX);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.setDuration(50);
        animator.start();
    }
}
