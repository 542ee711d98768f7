/*
 * Connects UserGenderActivity's bound fields to views under a source root and routes clicks on
 * both gender options to selectedBoy and selectedGirl through debouncing listeners. The
 * constructor looks up each required id and fails when a view is missing or of the wrong type.
 * unbind nulls every field, detaches both click listeners and works once; a second call throws
 * IllegalStateException.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.base.widget.TypeCheckBox;

public class UserGenderActivity_ViewBinding implements Unbinder {
  private UserGenderActivity target;

  /**
   * The clickable views are kept separately so unbind can still reach them to remove their
   * listeners after the activity's fields are nulled.
   */
  private View viewSelectedBoy;
  private View viewSelectedGirl;

  @UiThread
  public UserGenderActivity_ViewBinding(final UserGenderActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the method, and is used in the error raised
    // when the id is not found.
    view = Utils.findRequiredView(source, R.id.type_boy_tcb, "field 'boyCheckBox' and method 'selectedBoy'");
    target.boyCheckBox = Utils.castView(view, R.id.type_boy_tcb, "field 'boyCheckBox'", TypeCheckBox.class);
    viewSelectedBoy = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks across bound views before calling
    // into the activity, which adds to the activity's own selectionStarted guard.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectedBoy();
      }
    });
    view = Utils.findRequiredView(source, R.id.type_girl_tcb, "field 'girlCheckBox' and method 'selectedGirl'");
    target.girlCheckBox = Utils.castView(view, R.id.type_girl_tcb, "field 'girlCheckBox'", TypeCheckBox.class);
    viewSelectedGirl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectedGirl();
      }
    });
    target.tipLayout = Utils.findRequiredViewAsType(source, R.id.choose_gender_tip_layout, "field 'tipLayout'", RelativeLayout.class);
    target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcome_tip, "field 'welcomeText'", TextView.class);
    // cover is bound as a plain View with no cast, since the activity only animates its alpha.
    target.cover = Utils.findRequiredView(source, R.id.white_cover, "field 'cover'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.gender_back_iv, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGenderActivity target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boyCheckBox = null;
    target.girlCheckBox = null;
    target.tipLayout = null;
    target.welcomeText = null;
    target.cover = null;
    target.ivBack = null;

    // Listeners are removed so views that outlive the binding no longer call into the activity.
    viewSelectedBoy.setOnClickListener(null);
    viewSelectedBoy = null;
    viewSelectedGirl.setOnClickListener(null);
    viewSelectedGirl = null;
  }
}
