/*
 * Base for bottom dialogs that take text input, with the input field named by the resource id in
 * inputViewId. When the dialog is shown it focuses that field and forces the soft keyboard open.
 * Releasing the back key dismisses the dialog, and the keyboard is hidden in superDismiss before
 * the parent finishes dismissing. Subclasses must call setInputViewId with an EditText in their
 * layout before the dialog is shown, because showKeyboardDelayed casts and uses the found view
 * without a null check.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.dialog.BottomDialog;

public abstract class EditorDialog extends BottomDialog{

    private static final String TAG = EditorDialog.class.getSimpleName();
    /**
     * Only stored and returned here; nothing in this class sets it from the keyboard's real state.
     */
    private boolean keyboardShown = false;
    protected int inputViewId;

    public EditorDialog(Context context) {
        super(context);
    }

    public void setInputViewId(int id) {
        inputViewId = id;
    }

    @Override
    protected void onPreShow() {
        super.onPreShow();

        // A delay of zero still posts to the handler, so the keyboard request runs after the
        // current show work completes rather than inside it.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                showKeyboardDelayed(0);
            }
        });

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_UP is consumed; ACTION_DOWN and other keys return false so normal
                // handling continues.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    switch (keyEvent.getAction()) {
                        case KeyEvent.ACTION_UP:
                            dismiss();
                            return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void superDismiss() {
        hideKeyboard();
        super.superDismiss();
    }

    public void showKeyboardDelayed(long delayTime) {
        // The Handler binds to the looper of the calling thread, so this must be called from a
        // thread with a looper, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editText = (EditText) findViewById(inputViewId);
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        }, delayTime);
    }

    public void hideKeyboard() {
        EditText editText = (EditText) findViewById(inputViewId);
        if (editText != null) {
            editText.clearFocus();
            InputMethodManager imm = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The boolean from hideSoftInputFromWindow is only logged.
            boolean r = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            Logger.v(TAG, r + "");
        }
    }


    /**
     * Returns null when no view with inputViewId exists, otherwise the field's current text,
     * possibly empty.
     */
    public String getInputText() {
        EditText editText = (EditText) findViewById(inputViewId);
        if (editText == null) {
            return null;
        }
        return editText.getText().toString();
    }

    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    public void setKeyboardShown(boolean keyboardShown) {
        this.keyboardShown = keyboardShown;
    }
}
