/*
 * Draws one page of chapter text. setData caches the page, its label state, the chapter name for
 * the header, a clock string and a progress percentage, and onDraw paints background, header,
 * lines and footer from those values plus the shared PageConfig. init reads the config and builds
 * the background; onConfigChange reruns it and marks the next draw to clear the canvas first.
 * Flags from setFlag change drawing: CONTENT_ONLY skips background, header and footer for one
 * onDraw, and MOVE hides the label icon until the caller clears it. setData must run before the
 * view draws, or onDraw throws.
 */
package com.evrovan.booklib.book.page.view.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.page.model.Line;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.book.page.util.PageUtil;

import java.util.List;
import java.util.Locale;

/**
 * Des: 展示章节内容的 View
 */
public class ContentPageView extends View implements BookPage {

    /**
     * Bit flag kept in mFlag; while set, onDraw leaves out the label icon. MOVE (2) and
     * CONTENT_ONLY (4) are separate bits, so both can be set at once.
     */
    public static final int MOVE = 2;

    /***
     * 仅显示内容，不绘制背景、页眉和页脚
     * */
    public static final int CONTENT_ONLY = 4;

    /**
     * Built in init and bounded to the configured screen size, not the view's measured size.
     */
    private Drawable mBackground;
    private boolean hasLabel;
    private Page mData;

    /**
     * Baseline y for the header text, computed in init.
     */
    private int mHeaderContentYOffset;
    private String mTime;
    private String mProgress;
    private String mHeaderContent;
    private PageConfig mConfig;

    /**
     * Only stored and returned through setCurrent and isCurrent; no drawing code reads it.
     */
    private boolean isCurrentView;
    private int mFlag;
    /**
     * Set by onConfigChange; the next draw clears the canvas and resets it.
     */
    private boolean isConfigChanged;

    /**
     * Caches what the header, footer and label need so onDraw does no lookups; the time string is
     * taken here, so it shows when the page was bound, not when it was last drawn.
     */
    public void setData(Page data) {
        mData = data;
        hasLabel = BookManager.getInstance().hasLabel(mData);
        Chapter chapter = mData.getChapter();
        mHeaderContent = chapter.getChapterInfo().name;
        mTime = PageUtil.getCurrentTime();

        // 页面类型 1 和 4 的进度显示为 0.00%
        if (data.getPageType() == 1
                || data.getPageType() == 4) {
            mProgress = "0.00%";
        } else {
            // Progress is the first line's start offset over the chapter length, e.g. start 1500
            // in 6000 characters gives 25.00%. For every other page type the page needs at least
            // one line.
            int start = data.getLines().get(0).startPos;
            float progress = start * 1.0f / chapter.getContent().length() * 100;
            mProgress = String.format(Locale.getDefault(), "%.2f%%", progress);
        }
    }

    public ContentPageView(Context context) {
        super(context);
        init();
    }

    public ContentPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mConfig = BookConfig.getPageConfig();
        Paint headerPaint = mConfig.getHeaderPaint();
        // Centres the header text in the top margin: margin 60 and text size 20 give (60 - 20) / 2
        // = 20, plus 20 to reach the baseline, so 40.
        float headerTextY = (mConfig.getPageMarginTop() - headerPaint.getTextSize()) / 2;
        headerTextY += headerPaint.getTextSize();
        mHeaderContentYOffset = (int) headerTextY;
        PageStyle style = mConfig.getStyle();
        // Back type 2 means the style's background value is a drawable resource id; any other type
        // treats it as a colour.
        if (style.getBackType() == 2) {
            mBackground = getContext().getResources().getDrawable(style.getBackground());
        } else {
            mBackground = new ColorDrawable(style.getBackground());
        }
        mBackground.setBounds(0, 0, mConfig.getScreenWidth(), mConfig.getScreenHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if (isConfigChanged) {
            // 配置信息变更，需要清除之前的画布内容
            PageUtil.clearCanvas(canvas);
            isConfigChanged = false;
        }
        super.draw(canvas);
    }

    @Override
    public void setFlag(int flag) {
        // OR-ing lets flags pile up; clearFlag removes only the bits it is given.
        mFlag |= flag;
    }

    @Override
    public void clearFlag(int flag) {
        mFlag &= ~flag;
    }

    @Override
    public void log(String tag) {
        Log.d(tag, "log: 第" + mData.getChapter().getIndex() + "章" + mData.getPageNum() + " 页");
    }

    @Override
    public Page getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null) {
            throw new IllegalStateException("Page is null, call 'setData' before draw");
        }
        // CONTENT_ONLY lasts for this one draw, because onDraw clears it at the end; MOVE stays
        // set until the caller clears it.
        boolean onlyContent = (mFlag & CONTENT_ONLY) != 0;
        if (onlyContent) {
            drawContent(canvas);
        } else {
            // 背景图
            drawBackground(canvas);
            drawHeader(canvas);
            drawContent(canvas);
            drawFooter(canvas);
        }

        // 标签绘制
        // 滑动时，无论有没有标签，都不绘制标签图标
        if (hasLabel && (mFlag & MOVE) == 0) {
            drawBookLabel(canvas);
        }

        // 清除标志位
        clearFlag(CONTENT_ONLY);
    }

    private void drawBackground(Canvas canvas) {
        if (mBackground != null) {
            mBackground.draw(canvas);
        }
    }

    private void drawBookLabel(Canvas canvas) {
        // Puts the icon at the top of the view, LABEL_RIGHT_MARGIN + LABEL_WIDTH in from the right
        // edge.
        int left = getWidth() - BookConfig.LABEL_RIGHT_MARGIN - BookConfig.LABEL_WIDTH;
        int top = 0;
        PageUtil.drawBookLabel(canvas, left, top, true);
    }

    private void drawHeader(Canvas canvas) {
        canvas.drawText(mHeaderContent, mConfig.getPageMarginLeft(), mHeaderContentYOffset, mConfig.getHeaderPaint());
    }

    private void drawFooter(Canvas canvas) {
        // The footer starts at the bottom of the text area (top margin plus page height) and gets
        // the bottom margin as its height.
        PageUtil.drawCommonFooter(canvas, mTime, mProgress, mConfig.getPageMarginLeft(),
                mConfig.getPageMarginTop() + mConfig.getPageHeight(), mConfig.getPageMarginBottom());
    }

    private void drawContent(Canvas canvas) {
        // y holds the baseline of the last drawn line. Each case adds line height and line space
        // before it draws, so the first baseline sits one line below the top margin.
        int y = mConfig.getPageMarginTop();
        List<Line> lines = mData.getLines();
        int size = lines.size();
        Paint paint;
        float beginX;
        for (int i = 0; i < size; i++) {
            Line line = lines.get(i);
            //正文在两边对齐前先预处理转义字符
            line.sentence = line.sentence.replaceAll("&nbsp;", " ");
            line.sentence = line.sentence.replaceAll("&gt;", ">");
            line.sentence = line.sentence.replaceAll("&lt;", "<");
            line.sentence = line.sentence.replaceAll("&quot;", "\"");
            int lineType = line.getType();
            switch (lineType) {
                // Title line: with line height 60 and space 20, y moves 20 + 60 + 20 = 100.
                case 0:
                    // 标题额外下移三分之一行高
                    y = y + line.getLineHeight() / 3 + line.getLineHeight() + line.getLineSpace();
                    canvas.drawText(line.sentence, mConfig.getPageMarginLeft(), y, mConfig.getTitlePaint());
                    break;
                case 1:
                    paint = mConfig.getContentPaint();
                    float subTitleWidth = paint.measureText(line.sentence);
                    //超过一个汉字的差距就进行均匀排版
                    float subStartX = mConfig.getPageMarginLeft() + mConfig.getContentTextSize() * 2;
                    y = y + line.getLineHeight() + line.getLineSpace();
                    // This reduces to width > pageWidth - 3 * textSize: the indented line is
                    // justified once it comes within one character of the right edge.
                    if (subTitleWidth > mConfig.getPageWidth() - subStartX + mConfig.getPageMarginLeft()
                            - mConfig.getContentTextSize()) {
                        beginX = mConfig.getPageMarginLeft() + mConfig.getContentTextSize() * 2;
                        int titleLen = line.sentence.length();
                        // The gaps make the last character end exactly at left margin + page
                        // width. E.g. page 1000, size 40, width 900, 10 characters gives (1000 -
                        // 80 - 900) / 9 ≈ 2.2 px per gap.
                        float distance = (mConfig.getPageWidth() - mConfig.getContentTextSize() * 2 - subTitleWidth) / (titleLen - 1);
                        for (int j = 0; j < titleLen; j++) {
                            String character = line.sentence.substring(j, j + 1);
                            canvas.drawText(character, beginX, y, paint);
                            beginX += distance + paint.measureText(character);
                        }
                    } else {
                        canvas.drawText(line.sentence, subStartX, y, paint);
                    }
                    break;
                // Body line: no indent. Past pageWidth - textSize it is justified so the last
                // character ends at left margin + page width. E.g. width 980 on page 1000 with 11
                // characters gives 2 px per gap.
                case 2:
                    paint = mConfig.getContentPaint();
                    float contentWidth = paint.measureText(line.sentence);
                    y = y + line.getLineHeight() + line.getLineSpace();
                    //超过一个汉字的差距就进行均匀排版
                    float startXContent = mConfig.getPageMarginLeft();
                    if (contentWidth > mConfig.getPageWidth() - mConfig.getContentTextSize()) {
                        int contentLen = line.sentence.length();
                        float distance = (mConfig.getPageWidth() - contentWidth) / (contentLen - 1);
                        for (int j = 0; j < contentLen; j++) {
                            String character = line.sentence.substring(j, j + 1);
                            canvas.drawText(character, startXContent, y, paint);
                            startXContent += distance + paint.measureText(character);
                        }
                    } else {
                        canvas.drawText(line.sentence, mConfig.getPageMarginLeft(), y, paint);
                    }
                    break;
                // Only types 0, 1 and 2 are drawn; any other type stops the draw with an
                // exception.
                default:
                    throw new IllegalStateException("Unknown line type " + lineType);
            }
        }
    }

    /**
     * Header position and background are rebuilt. Header text and progress keep their old values
     * until the next setData.
     */
    @Override
    public void onConfigChange() {
        // 配置变更，更新配置
        init();
        // 做个标记，draw 阶段会清空画布
        isConfigChanged = true;
    }

    @Override
    public void onLabelChange(boolean hasLabel, boolean isInit) {
        // Returns early when the state is unchanged, so BookManager is not asked to add or remove
        // the same label twice.
        if (this.hasLabel == hasLabel) {
            // 没有变化，返回
            return;
        }
        this.hasLabel = hasLabel;

        // isInit only syncs the view's state and does not write to BookManager.
        if (!isInit) {
            // 更新数据源
            if (hasLabel) {
                BookManager.getInstance().addLabel(mData);
            } else {
                BookManager.getInstance().removeLabel(mData);
            }
        }
    }

    @Override
    public boolean hasLabel() {
        return hasLabel;
    }

    @Override
    public int getPageType() {
        return 2;
    }

    @Override
    public void setCurrent(boolean current) {
        isCurrentView = current;
    }

    @Override
    public boolean isCurrent() {
        return isCurrentView;
    }
}
