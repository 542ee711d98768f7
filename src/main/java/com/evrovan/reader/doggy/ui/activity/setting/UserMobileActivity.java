/*
 * Edits a phone number and returns it to the caller under the tel extra with RESULT_OK. The
 * title-bar back arrow and the system back key return the field's text as typed, while the bind
 * button returns it only when DeviceUtils2.isPhoneNumber accepts it. Otherwise the button shows an
 * error toast and the screen stays open.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;

public class UserMobileActivity extends BaseActivity {
    @BindView(com.evrovan.reader.doggy.R.id.root)
    TitleBar mToolbar;
    @BindView(R.id.girl_tag_layout)
    EditText editText;
    @BindView(R.id.boy_tag_layout)
    Button btnBind;
    private String phone;

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_user_mobile;
    }

    @Override
    protected void initView() {
        mToolbar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.putExtra("tel", editText.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The incoming tel extra prefills the field only when it is non-empty.
        phone = getIntent().getStringExtra("tel");
        // A numeric input type limits the keyboard to digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (!TextUtils.isEmpty(phone)) {
            editText.setText(phone);
        }
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is validated only on this button; invalid input shows a toast and
                // nothing is returned.
                boolean matches = DeviceUtils2.isPhoneNumber(editText.getText().toString());
                if (!matches) {
                    Toast.makeText(UserMobileActivity.this, com.evrovan.reader.doggy.R.string.tel_num_error, Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("tel", editText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // receives whatever was typed, unvalidated.
        Intent intent = new Intent();
        intent.putExtra("tel", editText.getText().toString());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
