/*
 * Lets the user write a feedback title and message and send them to the server. Sending starts
 * only from the commit button: it refuses an empty message with a toast, and otherwise builds a
 * FeedbackRequest whose callback decides success from the response's errorCode. Success shows a
 * toast and closes the screen a second later, while any failure only shows a toast and leaves the
 * text in place for another try. A text watcher swaps the button background between an empty and a
 * filled look. finish is overridden so the soft keyboard is hidden however the screen closes.
 */
package app.search.sogou.sgappsearch.module.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.ToastUtil2;
import app.search.sogou.sgappsearch.module.settings.feedback.FeedbackRequest;

import com.umeng.message.PushAgent;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private EditText titleEdit;
    private EditText msgEdit;
    private Button commitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        PushAgent.getInstance(this).onAppStart();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.module_feedback);
        toolbar.setTitleTextColor(getResources().getColor(R.color.tab_indicator_text_selected_color));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.blue_back);
        // The back arrow goes through the overridden finish, so it also hides the keyboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleEdit = (EditText) findViewById(R.id.feedback_title);
        msgEdit = (EditText) findViewById(R.id.feedback_msg);
        commitButton = (Button) findViewById(R.id.feedback_commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString();
                String msg = msgEdit.getText().toString();
                // Only the message is required; an empty title is sent as an empty string.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtil2.showToast(FeedbackActivity.this, R.string.module_feedback_msgnull);
                } else {
                    FeedbackRequest fReq = new FeedbackRequest(title, msg);
                    fReq.setCallback(new BaseRequest.RequestCallback() {
                        @Override
                        public void onRequestResponse(JSONObject response) {
                            Logger.v("feedback", "object:" + response);
                            // Starts at -1 so that a null response, whose optInt call throws and
                            // is caught below, counts as a failure.
                            int errorCode = -1;
                            try {
                                // optInt returns 0 when errorCode is missing or not a number, so
                                // such a response is treated as success.
                                errorCode = response.optInt("errorCode");
                            } catch (Exception e) {

                            }
                            if (errorCode == 0) {
                                onFeedbackSuccess();
                            } else {
                                onFeedbackFailed();
                            }
                        }

                        @Override
                        public void onRequestError(int errorCode, String errorMsg) {
                            onFeedbackFailed();
                        }
                    });
                    fReq.connect();
                }
            }
        });

        msgEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.v("edittext", "content:"+msgEdit.getText());
                // Only the background changes here and the button stays clickable; the click
                // handler still rejects an empty message on its own.
                if (TextUtils.isEmpty(msgEdit.getText())) {
                    commitButton.setBackgroundResource(R.mipmap.feedback_toast);
                }
                else {
                    commitButton.setBackgroundResource(R.drawable.common_button_bg);
                }

            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies a usable token; the commit button's is used.
        imm.hideSoftInputFromWindow(commitButton.getWindowToken(), 0);
    }
    @Override
    public void finish() {
        // Every way of closing, the toolbar back arrow and the delayed close after success
        // included, passes through here.
        hideKeyboard();
        super.finish();
    }

    private void onFeedbackSuccess() {
        ToastUtil2.showToast(this, R.string.module_feedback_success);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000L);
    }

    private void onFeedbackFailed() {
        ToastUtil2.showToast(this, R.string.module_feedback_failed);
    }
}
