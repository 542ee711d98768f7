/*
 * Shows a title and a content string in one TextView, each part styled through spans with its own
 * text color, background color and pixel size. Values come from the TitledTextView XML attributes
 * at inflation or from the setters. The setters only store values, and refresh rebuilds the
 * spanned text from all the fields and sets it. Code that changes any value must call refresh
 * afterwards for it to show.
 */
package com.evrovan.toptennews.base.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrovan.toptennews.R;

public class TitledTextView extends TextView {
    /**
     * Title and content must stay non-null, because refresh measures both with length().
     */
    private String title = "";

    /**
     * For every color and size field, 0 means unset, and refresh then skips the text color and
     * size spans.
     */
    private int titleBackgroundColor = 0;

    private int titleTextColor = 0;

    private int contentBackgroundColor = 0;

    private int contentTextColor = 0;

    private String content = "";

    private int titleFontSize = 0;

    private int contentFontSize = 0;

    public TitledTextView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        applyAttributes(context, attrs);
    }

    public TitledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    /**
     * Unlike the other constructors, this one reads no attributes and never calls refresh, so the
     * view shows no text until refresh is called.
     */
    public TitledTextView(Context context) {
        super(context);
    }

    /**
     * Each attribute that is absent or 0 is skipped, so the field defaults stay; a color or size
     * set to 0 in XML counts the same as absent.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.TitledTextView);

        int titleBackground = a.getColor(
                R.styleable.TitledTextView_title_background, 0);
        if (titleBackground != 0) {
            setTitleBackgroundColor(titleBackground);
        }
        int titleColor = a.getColor(R.styleable.TitledTextView_title_color, 0);
        if (titleColor != 0) {
            setTitleTextColor(titleColor);
        }
        int contentBackground = a.getColor(
                R.styleable.TitledTextView_content_background, 0);
        if (contentBackground != 0) {
            setContentBackgroundColor(contentBackground);
        }
        int contentColor = a.getColor(
                R.styleable.TitledTextView_content_color, 0);
        if (contentColor != 0) {
            setContentTextColor(contentColor);
        }
        String titleText = a
                .getString(R.styleable.TitledTextView_title_text);
        if (titleText != null) {
            setTitle(titleText);
        }
        String contentText = a
                .getString(R.styleable.TitledTextView_content_text);
        if (contentText != null) {
            setContents(contentText);
        }
        int titleSize = a.getDimensionPixelSize(
                R.styleable.TitledTextView_title_textSize, 0);
        if (titleSize != 0) {
            setTitleFontSize(titleSize);
        }
        int contentSize = a.getDimensionPixelSize(
                R.styleable.TitledTextView_content_textSize, 0);
        if (contentSize != 0) {
            setContentFontSize(contentSize);
        }
        // The TypedArray can be recycled before refresh because every value has already been
        // copied into fields; refresh then shows the XML text once.
        a.recycle();
        refresh();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContents(String content) {
        this.content = content;
    }

    public void setTitleFontSize(int fontSize) {
        this.titleFontSize = fontSize;
    }

    public void setContentFontSize(int fontSize) {
        this.contentFontSize = fontSize;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTitleBackgroundColor(int titleBackgroundColor) {
        this.titleBackgroundColor = titleBackgroundColor;
    }

    public void setContentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
    }

    public void setContentBackgroundColor(int contentBackgroundColor) {
        this.contentBackgroundColor = contentBackgroundColor;
    }

    /**
     * Builds title, one space, then content, and applies spans by offset. With title "Top" and
     * content "News" the text is "Top News": the title spans cover 0 to 3, the space at 3 gets
     * none, and the content spans cover 4 to 8.
     */
    public void refresh() {
        SpannableStringBuilder sb = new SpannableStringBuilder(title + " "
                + content);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                titleTextColor);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(
                titleBackgroundColor);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(titleFontSize);

        if (titleTextColor != 0) {
            sb.setSpan(foregroundColorSpan, 0, title.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // The background span is always set; with color 0 it draws a fully transparent background.
        sb.setSpan(backgroundColorSpan, 0, title.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (titleFontSize != 0) {
            sb.setSpan(absoluteSizeSpan, 0, title.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(
                contentTextColor);
        BackgroundColorSpan backgroundColorSpan1 = new BackgroundColorSpan(
                contentBackgroundColor);
        AbsoluteSizeSpan absoluteSizeSpan1 = new AbsoluteSizeSpan(
                contentFontSize);

        // Content offsets start after the title and its separating space.
        if (contentTextColor != 0) {
            sb.setSpan(foregroundColorSpan1, title.length() + 1, title.length()
                    + 1 + content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        sb.setSpan(backgroundColorSpan1, title.length() + 1, title.length()
                + 1 + content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        if (contentFontSize != 0) {
            sb.setSpan(absoluteSizeSpan1, title.length() + 1, title.length() + 1
                    + content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        setText(sb);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
    }

}
