/*
 * Reply composer dialog that keeps an optional fixed prefix at the start of the editor and passes
 * the text to a CommentSubmitListener. onPreShow wires the editor watcher and the commit button.
 * The watcher enforces the prefix and the length limit, swaps the commit icon and forwards every
 * change. A commit tap that passes its checks calls submitReply.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.ui.viewgroup.LimitedTextWatcher;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.utils.network.NetworkUtils;

public class ReplyEditorDialog extends CommentProgressDialog {

    private String hintText;
    /**
     * Text the editor must always begin with; null or empty turns off the prefix rules in the
     * watcher.
     */
    private String replyPrefix;
    private String draftContent;
    private CommentSubmitListener submitListener;
    private String articleId;
    private long commentId;

    public ReplyEditorDialog(Context context) {
        super(context);
        // setupEditor finds its EditText through inputViewId, so this must be set before the
        // dialog is shown.
        setInputViewId(R.id.comment_editor);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ttns_comment_composer_dialog_layout;
    }

    @Override
    protected void onPreShow() {
        super.onPreShow();
        setupEditor();
        bindCommitButton();
    }

    private void bindCommitButton() {
        View commentBtn = findViewById(R.id.commit);
        commentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: no network, then a submission already in flight
                // (submitReply set the keyboard flag), then blank text after trimming. The reply
                // is sent only when all three pass.
                if (!NetworkUtils.isNetworkAvailable(v.getContext())) {
                    ToastHelper.makeText(getContext(), "没有网络连接, 无法回复...", Toast.LENGTH_SHORT).show();
                } else if (isKeyboardShown()) {
                    ToastHelper.makeText(getContext(), "正在发送评论, 请稍后...", Toast.LENGTH_SHORT).show();
                } else if (getInputText().trim().isEmpty()) {
                    ToastHelper.makeText(getContext(), "请先输入评论内容", Toast.LENGTH_SHORT).show();
                } else {
                    submitReply();
                }
            }
        });
    }

    /**
     * Shows progress and sets the flag that bindCommitButton treats as in flight before calling
     * the listener, so repeated taps are blocked. The content sent is the untrimmed text, prefix
     * included.
     */
    public void submitReply() {
        setProgressVisibility(View.VISIBLE);
        setKeyboardShown(true);
        if (submitListener != null) {
            submitListener.onSubmit(articleId, getInputText(), commentId);
        }
    }

    private void setupEditor() {
        final EditText editText = (EditText) findViewById(inputViewId);
        editText.setHint(hintText);

        // Initial text is the prefix followed by the draft, e.g. prefix "@Ann " and draft "ok"
        // give "@Ann ok"; either part may be absent.
        String text = "";
        if (replyPrefix != null && !replyPrefix.isEmpty()) {
            text = replyPrefix;
        }
        if (!TextUtils.isEmpty(draftContent)) {
            text = text + draftContent;
        }

        // The watcher is kept as a tag so repeated onPreShow calls don't stack watchers. As a
        // result, the initial text and cursor are applied only on the first show, while the hint
        // is refreshed every time.
        Object watcherTag = editText.getTag(R.id.text_watcher);
        if (watcherTag == null) {
            LimitedTextWatcher watcher = new LimitedTextWatcher(getContext(), getContext().getResources().getInteger(R.integer.max_comment_characters)) {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    super.beforeTextChanged(s, start, count, after);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    super.onTextChanged(s, start, before, count);

                    if (replyPrefix == null || replyPrefix.isEmpty()) {
                        return;
                    }
                    // keep the reply prefix at the start of the text
                    String content = editText.getText().toString();
                    // If the text is now shorter than the prefix, the prefix alone is restored,
                    // e.g. "@Ann " cut to "@An" becomes "@Ann ". Otherwise, if the edit began
                    // inside the prefix, the first prefix-length characters are overwritten with
                    // it. setText re-enters this watcher, but the nested call finds the prefix
                    // intact and changes nothing.
                    if (content.length() < replyPrefix.length()
                            || !content.substring(0, replyPrefix.length()).equals(replyPrefix)) {
                        if (content.length() < replyPrefix.length()) {
                            editText.setText(replyPrefix);
                            editText.setSelection(replyPrefix.length());
                        } else if (start < replyPrefix.length()) {
                            content = replyPrefix + content.substring(replyPrefix.length());
                            editText.setText(content);
                            editText.setSelection(content.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (replyPrefix != null && !replyPrefix.isEmpty()) {
                        // Adds the prefix length to the configured maximum before
                        // super.afterTextChanged runs, e.g. a 5-character prefix gives the
                        // configured count plus 5.
                        setMaxLength(ReplyEditorDialog.this.getContext().getResources().getInteger(R.integer.max_comment_characters) + replyPrefix.length());
                    }
                    super.afterTextChanged(editable);

                    ImageButton commitBtn = (ImageButton)ReplyEditorDialog.this.findViewById(R.id.commit);
                    if (!TextUtils.isEmpty(editable)) {
                        commitBtn.setImageResource(R.drawable.ttns_comment_confirm_btn);
                    } else {
                        commitBtn.setImageResource(R.drawable.ttns_comment_commit_btn);
                    }

                    if (submitListener != null) {
                        submitListener.onContentChanged(editable.toString());
                    }
                }
            };
            editText.addTextChangedListener(watcher);
            editText.setTag(R.id.text_watcher, watcher);
            // The initial text is set after the watcher is attached, so it also goes through the
            // prefix check, the icon update and onContentChanged.
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    @Override
    public void setKeyboardShown(boolean keyboardShown) {
        // findViewById can return null before the layout exists, so the guard lets this be called
        // at any time. Commit stays unclickable while the flag is true.
        View commit = findViewById(R.id.commit);
        if (commit != null) {
            commit.setClickable(!keyboardShown);
        }
        super.setKeyboardShown(keyboardShown);
    }

    public interface CommentSubmitListener {
        void onSubmit(String articleId, String content, long replyTo);
        void onContentChanged(String content);
    }
}
