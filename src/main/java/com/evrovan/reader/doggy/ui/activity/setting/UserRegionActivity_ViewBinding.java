/*
 * Binds the region list and the title bar from the source view into UserRegionActivity, and nulls
 * both on unbind. Both lookups are required and typed, so a missing or wrongly typed view fails
 * during binding. Because the target is cleared first, calling unbind twice throws.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class UserRegionActivity_ViewBinding implements Unbinder {
  private UserRegionActivity target;

  @UiThread
  public UserRegionActivity_ViewBinding(UserRegionActivity target, View source) {
    this.target = target;

    target.regionListView = Utils.findRequiredViewAsType(source, R.id.user_region_list, "field 'regionListView'", ListView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.title_bar_region, "field 'mToolbar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserRegionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.regionListView = null;
    target.mToolbar = null;
  }
}
