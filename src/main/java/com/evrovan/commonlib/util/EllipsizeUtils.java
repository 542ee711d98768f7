package com.evrovan.commonlib.util;

import android.view.ViewTreeObserver;
import android.widget.TextView;

public class EllipsizeUtils {
    /**
     * Removes itself on the first layout pass, so truncation runs once and the setText it does
     * cannot retrigger it.
     */
    static class EllipsisLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private TextView view;
        private String text;

        public EllipsisLayoutListener(TextView view, String text) {
            this.view = view;
            this.text = text;
        }

        @Override
        public void onGlobalLayout() {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            int lineCount = view.getLineCount();
            //when text spans more than one line.
            if (lineCount > 1) {
                //first line's end index. in other words. the number of characters in the first line.
                int lineEnd = view.getLayout().getLineEnd(0);
                //drop three characters to make room for the ellipsis.
                String ellipsizedText = text.subSequence(0, lineEnd - 3) + "...";
                // Keeps only the first line minus three characters; the first line must have at
                // least three characters or subSequence throws.
                view.setText(ellipsizedText);
            }
        }
    }

    /**
     * The full text is set first so the layout pass reports the real line breaks.
     */
    public static void setEllipsizedText(TextView view, String text) {
        view.setText(text);
        view.getViewTreeObserver()
             .addOnGlobalLayoutListener(new EllipsisLayoutListener(view, text));
    }
}
