/*
 * Connects AboutActivity to its inflated layout: the constructor looks up the version label and
 * five clickable views in the source view and wires each click to the matching activity method.
 * Each listener is a ButterKnife debouncing listener, so a click that arrives in quick succession
 * after another may be ignored. The views are kept in fields so unbind() can detach their
 * listeners later. unbind() is meant to be called once, after which the binding holds no
 * references to the activity or its views.
 */
package com.evrovan.reader.doggy.ui.activity.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.reader.doggy.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View functionZoneView;

  private View helpZoneView;

  private View agreementZoneView;

  private View policyZoneView;

  private View logoView;

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup; each result is copied into its own field before the
    // next lookup overwrites it.
    View view;
    // Throws if the id is missing or the view is not a TextView; the quoted string names the
    // member for that error message.
    target.versionTv = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'versionTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_zone_function, "method 'startFeatureActivity'");
    functionZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startFeatureActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_zone_forhelp, "method 'startHelpActivity'");
    helpZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startHelpActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_zone_agreement, "method 'startAgreementActivity'");
    agreementZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startAgreementActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_zone_policy, "method 'startPolicyActivity'");
    policyZoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startPolicyActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_logo, "method 'clickLogo'");
    logoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A second unbind fails fast with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released so that any repeated call hits the guard above.
    this.target = null;

    target.versionTv = null;

    // Listeners are removed before the fields are nulled because each anonymous listener captures
    // the activity and would otherwise keep it reachable from the view.
    functionZoneView.setOnClickListener(null);
    functionZoneView = null;
    helpZoneView.setOnClickListener(null);
    helpZoneView = null;
    agreementZoneView.setOnClickListener(null);
    agreementZoneView = null;
    policyZoneView.setOnClickListener(null);
    policyZoneView = null;
    logoView.setOnClickListener(null);
    logoView = null;
  }
}
