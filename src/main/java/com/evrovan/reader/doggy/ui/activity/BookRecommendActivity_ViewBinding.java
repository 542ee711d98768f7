/*
 * Connects a BookRecommendActivity to its layout. The constructor looks up each required view
 * under the given source view, casts it, and stores it in the matching activity field. It also
 * attaches debounced click listeners that call changeBatch, share and discover on the activity.
 * The three clickable views are kept in this binder's own fields, so unbind can detach their
 * listeners after clearing every activity field. The constructor must run before the activity
 * reads those fields, and unbind can run only once.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.commonlib.base.view.NoScrollGridView;
import com.evrovan.commonlib.base.view.scrollview.ObservableScrollView;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.TitleBarView;

public class BookRecommendActivity_ViewBinding implements Unbinder {
  private BookRecommendActivity target;

  /**
   * Kept after construction only so unbind can remove this view's click listener; the share and
   * discover fields below serve the same purpose.
   */
  private View changeBatchView;

  private View shareButtonView;

  private View discoverMoreView;

  /**
   * A findRequired lookup throws, naming the field in its message, when the id is absent under
   * source or the view has another type. A layout change therefore fails here instead of leaving a
   * null field for later.
   */
  @UiThread
  public BookRecommendActivity_ViewBinding(final BookRecommendActivity target, View source) {
    this.target = target;

    View view;
    target.bookCoverName = Utils.findRequiredViewAsType(source, R.id.book_cover_name, "field 'bookCoverName'", TextView.class);
    target.authorGrid = Utils.findRequiredViewAsType(source, R.id.author_book_grid, "field 'authorGrid'", NoScrollGridView.class);
    target.otherGrid = Utils.findRequiredViewAsType(source, R.id.other_book_grid, "field 'otherGrid'", NoScrollGridView.class);
    target.bookCoverImg = Utils.findRequiredViewAsType(source, R.id.book_cover, "field 'bookCoverImg'", ImageView.class);
    target.finishDetailText = Utils.findRequiredViewAsType(source, R.id.detail_text, "field 'finishDetailText'", TextView.class);
    // Each clickable view is found once as a plain View and then cast for the field, so the same
    // instance gets both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.change_batch, "field 'changeBatchText' and method 'changeBatch'");
    target.changeBatchText = Utils.castView(view, R.id.change_batch, "field 'changeBatchText'", TextView.class);
    changeBatchView = view;
    // The debouncing listener ignores clicks that arrive right after one it accepted, so a fast
    // double tap reaches changeBatch once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeBatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_button, "field 'shareButton' and method 'share'");
    target.shareButton = Utils.castView(view, R.id.share_button, "field 'shareButton'", Button.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
    view = Utils.findRequiredView(source, R.id.discover_more, "field 'discoverButton' and method 'discover'");
    target.discoverButton = Utils.castView(view, R.id.discover_more, "field 'discoverButton'", Button.class);
    discoverMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.discover();
      }
    });
    target.finishImage = Utils.findRequiredViewAsType(source, R.id.finish_txt_img, "field 'finishImage'", ImageView.class);
    target.finishText = Utils.findRequiredViewAsType(source, R.id.finish_txt_text_view, "field 'finishText'", TextView.class);
    target.leftMark = Utils.findRequiredViewAsType(source, R.id.start, "field 'leftMark'", TextView.class);
    target.rightMark = Utils.findRequiredViewAsType(source, R.id.end, "field 'rightMark'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBarView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ObservableScrollView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'adContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is nulled, so the rest of the method can
    // still clear the activity's fields. A second call finds null and throws.
    final BookRecommendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bookCoverName = null;
    target.authorGrid = null;
    target.otherGrid = null;
    target.bookCoverImg = null;
    target.finishDetailText = null;
    target.changeBatchText = null;
    target.shareButton = null;
    target.discoverButton = null;
    target.finishImage = null;
    target.finishText = null;
    target.leftMark = null;
    target.rightMark = null;
    target.titleBar = null;
    target.scrollView = null;
    target.adContainer = null;

    // Each anonymous listener captures the activity, so the listeners are removed before the held
    // views are dropped.
    changeBatchView.setOnClickListener(null);
    changeBatchView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    discoverMoreView.setOnClickListener(null);
    discoverMoreView = null;
  }
}
