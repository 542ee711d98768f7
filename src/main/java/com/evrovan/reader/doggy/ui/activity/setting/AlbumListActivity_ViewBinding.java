/*
 * Binds the six annotated view fields of AlbumListActivity from a source view and clears them
 * again in unbind. Each lookup requires the view to exist with the given type. Only one unbind is
 * allowed: the target reference is dropped first, so a second call finds it null and throws
 * IllegalStateException.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;

public class AlbumListActivity_ViewBinding implements Unbinder {
  private AlbumListActivity target;

  @UiThread
  public AlbumListActivity_ViewBinding(AlbumListActivity target, View source) {
    this.target = target;

    // Each lookup pairs the view id given here with a field description that appears in the
    // failure message when the view is missing or of the wrong type.
    target.mBottomLy = Utils.findRequiredViewAsType(source, R.id.id_bottom_ly, "field 'mBottomLy'", LinearLayout.class);
    target.mChooseDir = Utils.findRequiredViewAsType(source, R.id.id_choose_dir, "field 'mChooseDir'", TextView.class);
    target.mImageCount = Utils.findRequiredViewAsType(source, R.id.id_total_count, "field 'mImageCount'", TextView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.cameraImageView = Utils.findRequiredViewAsType(source, R.id.selected_avatar_camera, "field 'cameraImageView'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.album_list_title, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlbumListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the views the activity held, so they must not be used after
    // unbinding.
    target.mBottomLy = null;
    target.mChooseDir = null;
    target.mImageCount = null;
    target.mContainer = null;
    target.cameraImageView = null;
    target.titleBar = null;
  }
}
