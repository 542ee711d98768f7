/*
 * Shows one bookmark's text as a horizontal row and forwards taps on that text, together with the
 * bound label, to an optional CallBack. All three constructors chain to init, which inflates the
 * layout into this view and wires the click. setLabel then binds a label and colours the text from
 * the current page style.
 */
package com.evrovan.booklib.book.page.view.index;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageStyle;
import com.evrovan.booklib.db.dao.BookLabel;

public class LabelItemView extends LinearLayout {

    public interface CallBack {
        void onLabelDelete(BookLabel bookLabel);

        void onLabelClick(BookLabel bookLabel);
    }

    private TextView mLabelContent;

    private BookLabel mBookLabel;
    private CallBack mCallBack;

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public LabelItemView(Context context) {
        this(context, null);
    }

    public LabelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.label_item, this);
        mLabelContent = (TextView) findViewById(R.id.label_text);
        // The label is read at click time, not when the listener is set, so a click before
        // setLabel passes null.
        mLabelContent.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onLabelClick(mBookLabel);
            }
        });
    }

    public void setLabel(BookLabel bookLabel) {
        mBookLabel = bookLabel;
        mLabelContent.setText(mBookLabel.getContent());

        PageStyle pageStyle = BookConfig.getPageConfig().getStyle();

        // The colour is taken at bind time; a later style change shows only after setLabel runs
        // again.
        mLabelContent.setTextColor(pageStyle.getContentColor());
    }
}
