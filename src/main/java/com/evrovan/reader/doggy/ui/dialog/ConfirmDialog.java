/*
 * Shows a two-button confirmation dialog whose cancel, message and OK views come from a fixed
 * layout, applying custom texts, message size and gravity only where they are set. Each button
 * runs its optional listener first and then closes the dialog.
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

public class ConfirmDialog extends Dialog {

	private String cancelText;
	private View.OnClickListener cancelListener;
	private View.OnClickListener okListener;
	private TextView msgText;
	private TextView okButton;
	private String okText;
	private String message;
	/**
	 * Zero means the layout's own text size is kept; gravity 0 likewise keeps the layout's
	 * alignment.
	 */
	private float textSize = 0;

	private int gravity = 0;

	public ConfirmDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_confirm);

		// cancel
		View cancelButton = findViewById(R.id.confirm_cancel);
		if (cancelText != null)
			((TextView) cancelButton).setText(cancelText);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				if (cancelListener != null)
					cancelListener.onClick(clicked);
				// cancel() rather than dismiss() also fires any OnCancelListener set on the dialog
				// before it is dismissed.
				ConfirmDialog.this.cancel();
			}
		});

		// msg
		msgText = (TextView) findViewById(R.id.confirm_msg);
		// Size and gravity are applied only when a message is set, so they have no effect on the
		// layout's default text.
		if (message != null) {
			msgText.setText(message);
			if(textSize != 0){
				msgText.setTextSize(textSize);
			}
			if(gravity != 0){
				msgText.setGravity(gravity);
			}
		}
		// ok
		okButton = (TextView) findViewById(R.id.confirm_ok);
		if (okText != null)
			okButton.setText(okText);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				if (okListener != null)
					okListener.onClick(clicked);
				ConfirmDialog.this.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
