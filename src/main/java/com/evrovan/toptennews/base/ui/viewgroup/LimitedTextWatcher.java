package com.evrovan.toptennews.base.ui.viewgroup;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/** Keeps an edited text at most maxLength characters: what goes past is cut off, with a toast. */
public class LimitedTextWatcher implements TextWatcher {
    private final Context context;
    private int maxLength;

    public LimitedTextWatcher(Context context, int maxLength) {
        this.context = context;
        this.maxLength = maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > maxLength) {
            editable.delete(maxLength, editable.length());
            Toast.makeText(context, "最多输入" + maxLength + "字", Toast.LENGTH_SHORT).show();
        }
    }
}
