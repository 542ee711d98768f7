/*
 * Connects ShelfEmptyView's annotated fields to views in its inflated layout by id, and clears
 * them again. The constructor looks up each id under source and casts it to the field's type,
 * failing if a view is missing or of another type. unbind nulls the same fields and drops the
 * target, so a second unbind throws.
 */
package com.evrovan.reader.doggy.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class ShelfEmptyView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; its null state is what marks the bindings as cleared.
   */
  private ShelfEmptyView target;

  @UiThread
  public ShelfEmptyView_ViewBinding(ShelfEmptyView target, View source) {
    this.target = target;

    // The quoted field name is used in the error message if this id is not found or has the wrong
    // type.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_empty_recommend_left, "field 'ivLeft'", ImageView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_empty_recommend_left, "field 'tvLeft'", TextView.class);
    target.ivMiddle = Utils.findRequiredViewAsType(source, R.id.iv_empty_recommend_middle, "field 'ivMiddle'", ImageView.class);
    target.tvMiddle = Utils.findRequiredViewAsType(source, R.id.tv_empty_recommend_middle, "field 'tvMiddle'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_empty_recommend_right, "field 'ivRight'", ImageView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_empty_recommend_right, "field 'tvRight'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_empty_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.ivRankLeft = Utils.findRequiredViewAsType(source, R.id.iv_empty_rank_left, "field 'ivRankLeft'", ImageView.class);
    target.ivRankRight = Utils.findRequiredViewAsType(source, R.id.iv_empty_rank_right, "field 'ivRankRight'", ImageView.class);
    target.rlEmptyTop = Utils.findRequiredViewAsType(source, R.id.rl_empty_top, "field 'rlEmptyTop'", RelativeLayout.class);
    target.tvRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_empty_recommend_title, "field 'tvRecommendTitle'", TextView.class);
    target.tvEmptyMore = Utils.findRequiredViewAsType(source, R.id.tv_empty_more, "field 'tvEmptyMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShelfEmptyView target = this.target;
    // Reading and clearing target first makes unbind usable once; any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases every view reference so the target no longer holds the layout after unbinding.
    target.ivLeft = null;
    target.tvLeft = null;
    target.ivMiddle = null;
    target.tvMiddle = null;
    target.ivRight = null;
    target.tvRight = null;
    target.rlBottom = null;
    target.ivRankLeft = null;
    target.ivRankRight = null;
    target.rlEmptyTop = null;
    target.tvRecommendTitle = null;
    target.tvEmptyMore = null;
  }
}
