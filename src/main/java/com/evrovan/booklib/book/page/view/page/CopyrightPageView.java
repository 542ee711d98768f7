package com.evrovan.booklib.book.page.view.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.book.page.util.PageUtil;
import com.evrovan.commonlib.util.DeviceUtils2;

/**
 * Desc 版权页
 */

public class CopyrightPageView extends FrameLayout implements BookPage {
    private Page mData;
    private boolean isCurrentView;
    private PageConfig mConfig;
    /**
     * Built in init: a filled paint for the publish bar, or a 1 dp stroke for the frame.
     */
    private Paint mPaint;
    /**
     * Publish bar geometry: 20 dp from the left, 10 dp wide, 30 dp tall, starting at the top edge.
     */
    private int mXOffset;
    private int mRectHeight;
    private int mRectWidth;
    /**
     * Picks both the layout and the drawForeground branch; init works it out again each time it
     * runs.
     */
    private boolean isPublishBook;
    /**
     * Frame spacing: the outer rectangle sits mOuterPadding in from the view edges, and the inner
     * lines sit mInnerPadding further in.
     */
    private int mOuterPadding;
    private int mInnerPadding;
    //小矩形边长
    private int mSmallRectSize;

    private boolean isConfigChanged;

    /**
     * Constructors only read the config; nothing is inflated until setData.
     */
    public CopyrightPageView(@NonNull Context context) {
        super(context);
        mConfig = BookConfig.getPageConfig();
    }

    public CopyrightPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mConfig = BookConfig.getPageConfig();
    }

    public CopyrightPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mConfig = BookConfig.getPageConfig();
    }

    public void setData(Page data) {
        mData = data;
        // init reads mData for the text fields, so the page is stored first.
        init();
    }

    private void init() {
        // Publish type 1 marks a published book; any other value gets the plain layout.
        isPublishBook = (BookManager.getInstance().getBook().getPublishBookType() == 1);
        PageStyle style = mConfig.getStyle();
        // Back type 1 means the style's background value is a colour; any other type treats it as
        // a drawable resource id.
        if (style.getBackType() == 1) {
            setBackgroundColor(style.getBackground());
        } else {
            setBackgroundResource(style.getBackground());
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A second init (after a config change) replaces the children instead of adding more.
        removeAllViews();
        if (isPublishBook) {
            //出版图书
            View view = inflater.inflate(R.layout.reader_page_copyright_pubilsh, this);
            TextView mBookName = (TextView) view.findViewById(R.id.page_copyright_publish_book_name);
            TextView mAuthor = (TextView) view.findViewById(R.id.page_copyright_publish_author_content);
            TextView mCopyrightDes = (TextView) view.findViewById(R.id.page_copyright_publish_description);
            TextView mCopyrightNotice = (TextView) view.findViewById(R.id.page_copyright_publish_notice);
            TextView mPublishingHouse = (TextView) view.findViewById(R.id.page_copyright_publish_house_content);
            TextView mISBN = (TextView) view.findViewById(R.id.page_copyright_publish_isbn_content);
            TextView mPublishDate = (TextView) view.findViewById(R.id.page_copyright_publish_time_content);

            mBookName.setText(mData.getBookName());
            mAuthor.setText(mData.getAuthorName());
            mCopyrightDes.setText(mData.getCopyrightDes());
            mCopyrightNotice.setText(mData.getCopyrightNotice());
            mPublishingHouse.setText(mData.getPublishingHouse());
            mISBN.setText(mData.getISBN());
            mPublishDate.setText(mData.getPublishDate());

            mBookName.setTextColor(style.getContentColor());
            mAuthor.setTextColor(style.getContentColor());
            mCopyrightDes.setTextColor(style.getContentColor());
            mCopyrightNotice.setTextColor(style.getContentColor());
            mPublishingHouse.setTextColor(style.getContentColor());
            mISBN.setTextColor(style.getContentColor());
            mPublishDate.setTextColor(style.getContentColor());

            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mConfig.getCopyrightRectColor());
            // Sizes go through dpToPx so the bar keeps the same physical size on any screen
            // density.
            mXOffset = DeviceUtils2.dpToPx(20);
            mRectHeight = DeviceUtils2.dpToPx(30);
            mRectWidth = DeviceUtils2.dpToPx(10);
        } else {
            View view = inflater.inflate(R.layout.reader_page_copyright, this);
            TextView mBookName = (TextView) view.findViewById(R.id.page_copyright_book_name);
            TextView mAuthor = (TextView) view.findViewById(R.id.page_copyright_author);
            TextView mCopyrightDes = (TextView) view.findViewById(R.id.page_copyright_description);
            TextView mCopyrightNotice = (TextView) view.findViewById(R.id.page_copyright_notice);

            mBookName.setText(mData.getBookName());
            mAuthor.setText(mData.getAuthorName());
            mCopyrightDes.setText(mData.getCopyrightDes());
            mCopyrightNotice.setText(mData.getCopyrightNotice());

            mBookName.setTextColor(style.getContentColor());
            mAuthor.setTextColor(style.getContentColor());
            mCopyrightDes.setTextColor(style.getContentColor());
            mCopyrightNotice.setTextColor(style.getContentColor());
            //矩形框
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Stroke style, so the frame rectangles and corner squares are drawn as outlines.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(DeviceUtils2.dpToPx(1));
            mPaint.setColor(mConfig.getCopyrightBorderColor());

            mOuterPadding = DeviceUtils2.dpToPx(20);
            mInnerPadding = DeviceUtils2.dpToPx(5);
            mSmallRectSize = DeviceUtils2.dpToPx(5);

        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (isConfigChanged) {
            PageUtil.clearCanvas(canvas);
            isConfigChanged = false;
        }
        // super.draw paints the background and the inflated text, so the decoration drawn next
        // sits on top of them.
        super.draw(canvas);
        drawForeground(canvas);
    }

    @Override
    public void setFlag(int flag) {

    }

    @Override
    public void clearFlag(int flag) {

    }

    @Override
    public void log(String tag) {

    }

    @Override
    public Page getData() {
        return null;
    }

    private void drawForeground(Canvas canvas) {
        if (isPublishBook) {
            // The bar spans x 20 to 30 dp and y 0 to 30 dp, flush with the top edge.
            canvas.drawRect(mXOffset, 0, mXOffset + mRectWidth, mRectHeight, mPaint);
        } else {
            int width = getWidth();
            int height = getHeight();
            //外框
            canvas.drawRect(mOuterPadding, mOuterPadding, width - mOuterPadding, height - mOuterPadding, mPaint);
            int rectStartXOffset = mOuterPadding + mInnerPadding + mSmallRectSize;
            int lineStartXOffset = mOuterPadding + mInnerPadding;
            //上方直线
            canvas.drawLine(rectStartXOffset - 1, lineStartXOffset, width - rectStartXOffset + 1, lineStartXOffset, mPaint);
            //下方直线
            canvas.drawLine(rectStartXOffset - 1, height - lineStartXOffset, width - rectStartXOffset + 1, height - lineStartXOffset, mPaint);
            //左方直线
            canvas.drawLine(lineStartXOffset, rectStartXOffset - 1, lineStartXOffset, height - rectStartXOffset + 1, mPaint);
            //右方直线
            canvas.drawLine(width - lineStartXOffset, rectStartXOffset - 1, width - lineStartXOffset, height - rectStartXOffset + 1, mPaint);
            //四角短线
            canvas.drawLine(lineStartXOffset, rectStartXOffset, lineStartXOffset + mSmallRectSize, rectStartXOffset, mPaint);
            canvas.drawLine(rectStartXOffset, lineStartXOffset, rectStartXOffset, lineStartXOffset + mSmallRectSize, mPaint);
            canvas.drawLine(width - lineStartXOffset, rectStartXOffset, width - lineStartXOffset - mSmallRectSize, rectStartXOffset, mPaint);
            canvas.drawLine(width - rectStartXOffset, lineStartXOffset, width - rectStartXOffset, lineStartXOffset + mSmallRectSize, mPaint);
            canvas.drawLine(lineStartXOffset, height - rectStartXOffset, lineStartXOffset + mSmallRectSize, height - rectStartXOffset, mPaint);
            canvas.drawLine(rectStartXOffset, height - lineStartXOffset - mSmallRectSize, rectStartXOffset, height - lineStartXOffset, mPaint);
            canvas.drawLine(width - lineStartXOffset - mSmallRectSize, height - rectStartXOffset, width - lineStartXOffset, height - rectStartXOffset, mPaint);
            canvas.drawLine(width - rectStartXOffset, height - lineStartXOffset - mSmallRectSize, width - rectStartXOffset, height - lineStartXOffset, mPaint);
            //四个小方块
            int rectLeftTopOffset = mOuterPadding + mInnerPadding + mSmallRectSize;
            int rectRightTopOffsetX = width - rectLeftTopOffset - mSmallRectSize;
            int rectRightTopOffsetY = rectLeftTopOffset;
            int rectLeftBottomOffsetX = rectLeftTopOffset;
            int rectLeftBottomOffsetY = height - rectLeftTopOffset - mSmallRectSize;
            int rectRightBottomOffsetX = width - rectLeftTopOffset - mSmallRectSize;
            int rectRightBottomOffsetY = height - rectLeftTopOffset - mSmallRectSize;

            //左上角矩形
            canvas.drawRect(rectLeftTopOffset, rectLeftTopOffset,
                    rectLeftTopOffset + mSmallRectSize, rectLeftTopOffset + mSmallRectSize, mPaint);
            //右上角矩形
            canvas.drawRect(rectRightTopOffsetX, rectRightTopOffsetY,
                    rectRightTopOffsetX + mSmallRectSize, rectRightTopOffsetY + mSmallRectSize, mPaint);
            //左下角矩形
            canvas.drawRect(rectLeftBottomOffsetX, rectLeftBottomOffsetY,
                    rectLeftBottomOffsetX + mSmallRectSize, rectLeftBottomOffsetY + mSmallRectSize, mPaint);
            //右下角矩形
            canvas.drawRect(rectRightBottomOffsetX, rectRightBottomOffsetY,
                    rectRightBottomOffsetX + mSmallRectSize, rectRightBottomOffsetY + mSmallRectSize, mPaint);
        }
    }

    /**
     * Rebuilds the layout and paint from mConfig and the current publish type; the canvas is
     * cleared on the next draw.
     */
    @Override
    public void onConfigChange() {
        init();
        isConfigChanged = true;
    }

    @Override
    public void onLabelChange(boolean hasLabel, boolean isInit) {

    }

    @Override
    public boolean hasLabel() {
        return false;
    }

    @Override
    public int getPageType() {
        return 1;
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
