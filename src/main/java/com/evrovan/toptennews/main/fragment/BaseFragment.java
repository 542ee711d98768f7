/*
 * Base fragment that lets subclasses supply their view by calling setContentView from the
 * onBaseCreate hook instead of overriding onCreateView. onCreateView stores the inflater,
 * container, saved state and activity, runs onBaseCreate, then returns whatever contentView the
 * hook set, or Fragment's default view if none was set. Because setContentView(int) inflates with
 * the stored inflater and container, it only works from onBaseCreate onward. The ChannelCallback
 * methods are empty defaults, and getCategory returns null unless a subclass overrides it.
 */
package com.evrovan.toptennews.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.toptennews.base.channel.ChannelCallback;
import com.evrovan.toptennews.category.CategoryManager;

public class BaseFragment extends Fragment implements ChannelCallback {

  protected LayoutInflater inflater;

  private ViewGroup container;

  protected View contentView;

  private Context context;

  protected Bundle savedState;

  protected Activity mActivity;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the application context rather than the activity, so the value stays usable after the
    // activity goes away; getActivity() must be non-null at this point.
    context = getActivity().getApplicationContext();

  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    this.inflater = inflater;
    this.container = container;
    this.savedState = savedInstanceState;
    mActivity = getActivity();
    onBaseCreate(savedInstanceState);
    return contentView == null ? super.onCreateView(inflater, container, savedInstanceState)
        : contentView;
  }

  protected void onBaseCreate(Bundle savedInstanceState) {
    // do nothing
  }

  public Context getApplicationContext() {
    return context;
  }

  public View getContentView() {
    return contentView;
  }

  public void setContentView(View view) {
    contentView = view;
  }

  public void setContentView(int layoutId) {
    // Passing false for attachToRoot lets the container supply only layout params, since the view
    // is attached when onCreateView returns it; the inflated root must be a ViewGroup or the cast
    // throws.
    setContentView((ViewGroup) inflater.inflate(layoutId, container, false));
  }

  @Override
  public void refresh(){
    // do nothing
  }

  @Override
  public void onStart2(){
    // do nothing
  }

  @Override
  public void onStop2(){

  }

  public void onMessage(int msgid, Object p){
    // do nothing
  }

  @Override
  public CategoryManager getCategory() {
    return null;
  }
}
