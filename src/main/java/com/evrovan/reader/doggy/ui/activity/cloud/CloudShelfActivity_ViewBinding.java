/*
 * Butter Knife binding that fills the activity's progress, content, list and title bar fields from
 * the inflated view, and sets them back to null on unbind. The constructor fails through Utils if
 * a required view is missing or has the wrong type.
 */
package com.evrovan.reader.doggy.ui.activity.cloud;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class CloudShelfActivity_ViewBinding implements Unbinder {
    private CloudShelfActivity target;

    @UiThread
    public CloudShelfActivity_ViewBinding(CloudShelfActivity target, View source) {
        this.target = target;

        target.progressLayout = Utils.findRequiredView(source, R.id.progress, "field 'progressLayout'");
        target.contentLayout = Utils.findRequiredView(source, R.id.content, "field 'contentLayout'");
        target.bookListView = Utils.findRequiredViewAsType(source, R.id.cloudshelf_booklist, "field 'bookListView'", ListView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.cloud_title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CloudShelfActivity target = this.target;
        // The target reference is dropped on the first unbind, so a second call throws instead of
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressLayout = null;
        target.contentLayout = null;
        target.bookListView = null;
        target.titleBar = null;
    }
}
