/*
 * Editing screen for a short personal introduction capped at 18 characters. The text in the
 * "introduction" extra fills the field unless it equals the placeholder tip string; in that case
 * the field stays empty and saving is disabled. Every edit updates an "n/18" counter and enables
 * the right button only for non-empty text. That button returns the text as the "introduction"
 * result extra with RESULT_OK, and the left button closes without a result.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;

public class UserSignatureActivity extends BaseActivity {

    @BindView(R.id.app_list)
    EditText editText;
    @BindView(com.evrovan.reader.doggy.R.id.local_fragment_content)
    TextView wordLimitTv;
    @BindView(com.evrovan.reader.doggy.R.id.webview_layout)
    TitleBar mToolbar;

    String introduction = "";

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_user_signature;
    }

    @Override
    protected void initData() {
        introduction = getIntent().getStringExtra("introduction");
    }

    @Override
    protected void initView() {
        mToolbar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        mToolbar.setRightListener(new TitleBar.RightClickListener() {
            @Override
            public void onClick() {
                saveIntroduction();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Cut the text down to 18 characters and warn the user
                if(s.length()>18){
                    // For example, text that makes the field 20 characters long keeps only the
                    // first 18. setText re-enters this method with those 18, which no longer
                    // exceed the limit, so the truncation runs only once.
                    s = s.subSequence(0,18);
                    editText.setText(s);
                    ToastUtils.showToast(getContext(), getString(com.evrovan.reader.doggy.R.string.introduction_word_limit_warning));
                }
                // The cursor is moved to the end after every change, which also puts it after
                // truncated text.
                editText.setSelection(editText.getText().length());

                updateWordLimit(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The watcher is already attached, so setText here runs it and sets the counter and button
        // state for the prefilled text.
        if (!introduction.equals(getString(com.evrovan.reader.doggy.R.string.setting_user_intro_tip))) {
            editText.setText(introduction);
        } else {
            mToolbar.setRightBtnClickable(false);
        }
    }

    /**
     * Shows the count against 18, so 5 characters gives "5/18". It also ties the right button to
     * the count: zero disables it in the sub color, and any other length enables it in the finish
     * color.
     */
    private void updateWordLimit(int length) {
        wordLimitTv.setText(length + "/18");
        if (length == 0) {
            mToolbar.setRightBtnClickable(false);
            mToolbar.setRightTextColor(getResources().getColor(com.evrovan.reader.doggy.R.color.title_bar_text_sub));
        } else {
            mToolbar.setRightBtnClickable(true);
            mToolbar.setRightTextColor(getResources().getColor(com.evrovan.reader.doggy.R.color.text_title_bar_finish));
        }
    }

    private void saveIntroduction() {
        Intent intent = new Intent();
        intent.putExtra("introduction", editText.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

}
