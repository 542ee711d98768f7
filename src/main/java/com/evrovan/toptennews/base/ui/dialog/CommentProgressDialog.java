/*
 * Editor dialog that also looks up a progress bar in its layout and lets callers show or hide it.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.widget.ProgressBar;

import com.evrovan.toptennews.R;

public abstract class CommentProgressDialog extends EditorDialog {

    private ProgressBar progressBar;

    public CommentProgressDialog(Context context) {
        super(context);

        initView();
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.comment_progress);
    }

    public void setProgressVisibility(int visibility) {
        // The bar is looked up once in the constructor, so if the layout lacks it this call does
        // nothing.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}
