/*
 * Asks for a folder name in a dialog pre-filled with a default name, with cancel and OK buttons
 * and a clear icon in the field. A text watcher keeps the clear icon and the OK button colour in
 * step with whether the field is empty. OK runs its listener and closes only when some text is
 * present. getDirName reads the field, so it works only once onCreate has created the views, for
 * example inside the OK listener.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

public class CreateDirDialog extends Dialog {

	private String cancelText;
	private View.OnClickListener cancelListener;
	private View.OnClickListener okListener;
    private View clearButton;
	private TextView okButton;
	private String okText;
	private float textSize = 0;

	private int gravity = 0;
	/**
	 * Must be changed through setDefaultName before onCreate runs, because that is when it is
	 * copied into the field.
	 */
	private String defaultName = "文件夹1";
	private EditText editText;

	public CreateDirDialog(Context context) {
		super(context);
	}

	public CreateDirDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_create_dir);

		// cancel
		View cancelButton = findViewById(R.id.confirm_cancel);
		if (cancelText != null)
			((TextView) cancelButton).setText(cancelText);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				if (cancelListener != null)
					cancelListener.onClick(clicked);
				CreateDirDialog.this.cancel();
			}
		});

		// ok
		okButton = (TextView) findViewById(R.id.confirm_ok);
		if (okText != null)
			okButton.setText(okText);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				// An empty name leaves the dialog open and skips the listener; whitespace-only
				// text still counts as non-empty.
				if(!TextUtils.isEmpty(editText.getText().toString())){
					if (okListener != null)
						okListener.onClick(clicked);
					CreateDirDialog.this.dismiss();
				}
			}
		});

		editText = (EditText) findViewById(R.id.edit_dir_name);
		// Set before the watcher is added, so the default text does not trigger the colour update
		// and the OK button keeps its layout colour until the first edit.
		editText.setText(defaultName);
		clearButton = findViewById(R.id.iv_del_group_name);
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher as well, which also hides the icon and greys the OK
				// button.
				editText.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

        editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(TextUtils.isEmpty(s.toString())){
                    clearButton.setVisibility(View.GONE);
					okButton.setTextColor(getContext().getResources().getColor(R.color.shelf_dir_select_btn_color_gray));
				} else {
                    clearButton.setVisibility(View.VISIBLE);
					okButton.setTextColor(getContext().getResources().getColor(R.color.text_title_bar_finish));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void setDefaultName(String defaultName){
		this.defaultName = defaultName;
	}

	/**
	 * Throws NullPointerException if called before the dialog has been created, since editText is
	 * assigned in onCreate.
	 */
	public String getDirName(){
		return editText.getText().toString();
	}

	@Override
    public void show(){
		super.show();
		// On the first call super.show() runs onCreate, so editText exists by now; the cursor is
		// then moved to the end of the prefilled name.
		editText.setSelection(getDirName().length());
	}
}
