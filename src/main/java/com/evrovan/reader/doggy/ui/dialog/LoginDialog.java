/*
 * Holds the Context it is created with and offers nothing else.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.content.Context;

public class LoginDialog {

    private Context context;

    public LoginDialog(Context context) {
        this.context = context;
    }
}
