/*
 * Wires FileBrowseActivity's views: it sets titleBar from the layout and makes the file_browser_up
 * view call goUp, and unbind undoes both.
 */
package com.evrovan.reader.doggy.ui.font;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class FileBrowseActivity_ViewBinding implements Unbinder {

    private FileBrowseActivity target;

    /**
     * Kept so unbind can remove its click listener.
     */
    private View upButton;

    @UiThread
    public FileBrowseActivity_ViewBinding(FileBrowseActivity target, View source) {
        this.target = target;
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.file_browser_topbar, "field 'titleBar'", TitleBar.class);
        upButton = Utils.findRequiredView(source, R.id.file_browser_up, "method 'goUp'");
        // The debouncing listener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap posts a single ACTION_UP.
        upButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p) {
                target.goUp();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FileBrowseActivity target = this.target;
        // A second unbind throws, since target is cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.titleBar = null;
        upButton.setOnClickListener(null);
        upButton = null;
    }
}
