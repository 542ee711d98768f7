/*
 * Screen for editing the user's nickname. It shows any current nick passed in the "nick" extra and
 * enables the title bar's right button only while the field holds text. That button checks the
 * text locally before sending it to the server. A successful reply hands the name back to the
 * caller as the "nick" result extra with RESULT_OK and closes the screen. A failure shows the
 * error and keeps the screen open, and the left button closes without setting a result.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.net.AptHostApi;
import com.evrovan.reader.doggy.net.model.CheckNickResult;

public class UserNickActivity extends BaseActivity {

    @BindView(com.evrovan.reader.R.id.transport_blank)
    EditText nickView;
    @BindView(R.id.title_content_layout)
    TextView notice;
    @BindView(R.id.title_bar_layout)
    TitleBar mToolbar;

    /**
     * Holds the incoming nick first and the submitted one after a submit; it is set back to null
     * when the server call fails.
     */
    String nickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_nick;
    }

    @Override
    protected void initData() {
        // This is null when the caller sent no "nick" extra, and initView then leaves the field
        // empty.
        nickName = getIntent().getStringExtra("nick");
    }

    @Override
    protected void initView() {
        mToolbar.setRightListener(new TitleBar.RightClickListener() {
            @Override
            public void onClick() {
                checkAndSubmit();
            }
        });

        mToolbar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        // The watcher is added before the existing nick is filled in below, so that setText fires
        // it and a prefilled field starts with the right button enabled.
        nickView.addTextChangedListener(new NickTextWatcher());

        notice.setText(Html.fromHtml(getString(R.string.setting_nick_notice)));
        if (!TextUtils.isEmpty(nickName)) {
            nickView.setText(nickName);
        }
    }

    private void checkAndSubmit() {
        // The local check must pass before any network call is made; if it fails, only a hint
        // toast is shown.
        if (!UrlUtils.isValidIdentifier(nickView.getText().toString())) {
            ToastUtils.showToast(getContext(), getString(R.string.setting_nick_suggestion));
        } else {
            nickName = nickView.getText().toString();
            checkNickName(nickName);
        }
    }

    /**
     * The name is captured as final, so the success callback returns exactly the submitted text
     * even if the field is edited while the request runs.
     */
    public void checkNickName(final String name) {
        AptHostApi.getAptHostService().getUserNickName(name)
                .compose(XApi.<CheckNickResult>getFlowableScheduler())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(IModel result) {
                        handleResult((CheckNickResult)result);
                    }
                    @Override
                    protected void onFail(NetError error) {
                        nickName = null;
                        ToastUtils.showToast(getContext(), error.getMessage());
                    }
                    protected void handleResult(CheckNickResult checkNickResult) {
                        Intent data = new Intent();
                        data.putExtra("nick", name);
                        setResult(RESULT_OK, data);
                        UserNickActivity.this.finish();
                    }
                });
    }

    /**
     * Keeps the submit button in step with the field. Any non-empty text, even one character,
     * enables it in the normal color, and an empty field disables it in the disabled color.
     */
    class NickTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s != null && s.length() > 0) {
                mToolbar.setRightTextColor(getResources().getColor(R.color.title_bar_text_color));
                mToolbar.setRightBtnClickable(true);
            } else {
                mToolbar.setRightTextColor(getResources().getColor(R.color.title_bar_text_disable));
                mToolbar.setRightBtnClickable(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
