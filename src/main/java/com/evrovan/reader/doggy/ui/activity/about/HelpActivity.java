/*
 * Help screen that loads question-and-answer items and shows them as an expandable list. initView
 * checks the network first: with a connection it fetches FAQs on the io scheduler and handles them
 * on the main thread in handleResult; without one, or on a request error, showLoadError adds a
 * single placeholder item. Both paths end in populateHelpList, which inflates one row per item
 * into linearlist and tags each row with its index. onClick uses that index to expand or collapse
 * the answer under a row, so helpInfos is the state shared by the loader, the list builder and the
 * click handler.
 */
package com.evrovan.reader.doggy.ui.activity.about;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.model.ForHelpInfoList;
import com.evrovan.reader.doggy.model.HelpInfo;
import com.evrovan.reader.doggy.net.KHostApi;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

  @BindView(app.search.sogou.sgappsearch.R.id.list)
  LinearLayout linearlist;
  @BindView(app.search.sogou.sgappsearch.R.id.album_list_title)
  FrameLayout loadingLayout;
  @BindView(R.id.dialog_confirm)
  ScrollView mScrollView;
  @BindView(R.id.dialog_cancel)
  TitleBar titleBar;

  /**
   * Indexes here match the row tags set in populateHelpList; a non-null successful load replaces
   * the whole list.
   */
  private ArrayList<HelpInfo> helpInfos = new ArrayList<>();

  @Override
  protected int getLayoutId() {
    return R.layout.activity_help;
  }

  @Override
  protected void initView() {
    titleBar.setLeftListener(new TitleBar.LeftClickListener() {
      @Override
      public void onClick() {
        onBackPressed();
      }
    });

    if (NetworkUtils.isNetworkAvailable(getContext())) {
      loadHelpInfos();
    } else {
      showLoadError();
    }
  }

  private void loadHelpInfos() {
    KHostApi.getService().getFAQInfos()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SingleObserver() {
          @Override
          public void onSubscribe(Disposable disposable) {
            // Hands the subscription to addDisposable so it is tracked with the activity's other
            // subscriptions.
            addDisposable(disposable);
          }

          @Override
          public void onSuccess(Object result) {
            // The observer is raw, so the result arrives as Object and is cast to the expected
            // response type.
            handleResult((ForHelpInfoList) result);
          }

          @Override
          public void onError(Throwable e) {
            showLoadError();
          }
        });
  }

  public void populateHelpList() {
    // An empty list gets a toast and one fallback item, so at least one row is always built below.
    if (helpInfos.size() == 0) {
      ToastUtils.showToast(getContext(), getString(R.string.get_help_data_error));
      HelpInfo helpinfo = new HelpInfo();
      helpinfo.setQuestion(getString(R.string.get_help_data_failed));
      helpinfo.setAnswer(getString(R.string.get_help_data_error));
      helpInfos.add(helpinfo);
    }
    for (int i = 0; i < helpInfos.size(); i++) {
      View view = LayoutInflater.from(this).inflate(R.layout.layout_help_content_list, null);
      RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.forhelp_question_rl);
      TextView line = (TextView) view.findViewById(R.id.forhelp_question_line);
      // The first row gets the top background with padding cleared, the last gets the bottom
      // background and loses its divider, and others get the middle one; with a single item only
      // the top branch runs, so that row keeps its divider.
      if (i == 0) {
        rl.setBackgroundResource(R.drawable.setting_item_bg_top_selector);
        rl.setPadding(0, 0, 0, 0);
      } else if (i == helpInfos.size() - 1) {
        rl.setBackgroundResource(R.drawable.setting_item_bg_bottom_selector);
        line.setVisibility(View.GONE);
      } else {
        rl.setBackgroundResource(R.drawable.setting_item_bg_middle_selector);
      }
      TextView questionTV = (TextView) view.findViewById(R.id.forhelp_question_text);
      questionTV.setText(helpInfos.get(i).getQuestion());
      linearlist.addView(view);
      // The index stored here is what onClick reads back to find the matching answer.
      rl.setTag(i);
      rl.setOnClickListener(this);
    }
  }

  @Override
  public void onClick(View v) {
    // The answer views are found through the parent of the clicked row, since the tag is set on
    // the inner question layout.
    int position = (int) v.getTag();
    View rl_parent = (View) v.getParent();
    ImageView go = (ImageView) rl_parent.findViewById(R.id.forhelp_question_go);
    RelativeLayout rl = (RelativeLayout) rl_parent.findViewById(R.id.forhelp_answer_rl);
    TextView answer = (TextView) rl_parent.findViewById(R.id.forhelp_answer_text);
    TextView answerline = (TextView) rl_parent.findViewById(R.id.forhelp_answer_line);
    // Expanded state is read from the answer view itself rather than stored separately, and the
    // answer text is set again on each expand.
    if (rl.getVisibility() == View.GONE) {
      go.setImageResource(R.drawable.forhelp_img_up);
      rl.setVisibility(View.VISIBLE);
      answer.setText(helpInfos.get(position).getAnswer());
      answerline.setVisibility(View.VISIBLE);
      // For the last item the answer takes the bottom background and hides its divider, matching
      // the last question row.
      if (position == helpInfos.size() - 1) {
        rl.setBackgroundResource(R.drawable.forhelp_child_bg_bottom);
        answerline.setVisibility(View.GONE);
      }
    } else if (rl.getVisibility() == View.VISIBLE) {
      go.setImageResource(R.drawable.forhelp_img_down);
      rl.setVisibility(View.GONE);
      answerline.setVisibility(View.GONE);
    }
  }

  private void showLoadError() {
    // The error path hides the loader itself because handleResult is not reached here.
    loadingLayout.setVisibility(View.GONE);
    mScrollView.setVisibility(View.VISIBLE);
    HelpInfo helpinfo = new HelpInfo();
    helpinfo.setQuestion(getString(R.string.show_more));
    helpinfo.setAnswer(getString(R.string.load_help_error));
    // Appends rather than replaces, so the placeholder joins whatever helpInfos already holds
    // before the rows are built.
    helpInfos.add(helpinfo);
    populateHelpList();
  }

  public void handleResult(ForHelpInfoList result) {
    // A null result keeps the current list, which populateHelpList then fills with a fallback item
    // if it is empty.
    if (result != null)
      helpInfos = (ArrayList<HelpInfo>) result.getFAQ();
    populateHelpList();
    // The loader is swapped for the content only after the rows exist.
    loadingLayout.setVisibility(View.GONE);
    mScrollView.setVisibility(View.VISIBLE);
  }
}
