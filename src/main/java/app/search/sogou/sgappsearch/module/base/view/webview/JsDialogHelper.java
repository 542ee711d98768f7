/*
 * Shows a page's JavaScript alert and confirm calls as AlertDialogs in the activity. It makes sure
 * each JsResult is confirmed or cancelled exactly once, because the page waits until that happens.
 * The public entry points first check that the activity is still alive, and cancel the result at
 * once if it is not. Each shown dialog wraps its result in a JsResultHolder, and the OK, Cancel,
 * back-key and dismiss paths all go through that holder.
 */
package app.search.sogou.sgappsearch.module.base.view.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import app.search.sogou.sgappsearch.module.base.BaseActivity;

/**
 * 处理JS弹框
 */
public class JsDialogHelper {

	/**
	 * A handled flag guards the JsResult, so whichever of click, cancel or dismiss fires first
	 * resolves it and later calls do nothing.
	 */
	private static class JsResultHolder {
		private boolean handled = false;
		private JsResult result;

		public JsResultHolder(JsResult result) {
			this.result = result;
		}

		public void confirm() {
			if (!handled) {
				result.confirm();
				handled = true;
			}
		}

		public void cancel() {
			if (!handled) {
				result.cancel();
				handled = true;
			}
		}

		public boolean isHandled() {
			return handled;
		}

	}

	private static class PromptResultHolder {
		private boolean handled = false;
		private JsPromptResult promptResult;

		public PromptResultHolder(JsPromptResult result) {
			promptResult = result;
		}
	}

	public static boolean alert(BaseActivity bActivity, WebView view, String url, String message,
			JsResult result) {
		if (!bActivity.isFinishingOrDestroyed() && canShowDialog(bActivity)) {
			JsResultHolder holder = new JsResultHolder(result);
			return showAlertDialog(bActivity, view, url, message, holder);
		} else {
			// Cancelling releases the waiting script without showing a dialog. True is still
			// returned, so the caller treats the call as handled.
			result.cancel();
			return true;
		}
	}

	public static boolean confirm2(BaseActivity bActivity, WebView view, String url, String message,
			JsResult result) {
		if (!bActivity.isFinishingOrDestroyed() && canShowDialog(bActivity)) {
			JsResultHolder holder = new JsResultHolder(result);
			return showConfirmDialog(bActivity, view, url, message, holder);
		} else {
			result.cancel();
			return true;
		}
	}

	public static boolean prompt(BaseActivity bActivity, WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		if (!bActivity.isFinishingOrDestroyed() && canShowDialog(bActivity)) {
			PromptResultHolder holder = new PromptResultHolder(result);
			return showPromptDialog(bActivity, view, url, message, defaultValue, holder);
		} else {
			result.cancel();
			return true;
		}
	}

	private static boolean showAlertDialog(BaseActivity bActivity, WebView view, String url,
			String message, final JsResultHolder holder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(bActivity);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				holder.confirm();
			}
		});
		// Lets the back key close the dialog; that path reaches onCancel, which cancels the
		// result.
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				holder.cancel();
			}
		});

		AlertDialog dialog = builder.show();
		// A button click also ends in a dismiss, but by then the holder is handled and this check
		// leaves it alone. Any other close that skips onCancel, such as a direct dismiss(),
		// cancels the result here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!holder.isHandled()) {
					holder.cancel();
				}
			}
		});

		// Returns true at once; the result is settled later by the dialog's listeners.
		return true;
	}

	private static boolean showConfirmDialog(BaseActivity bActivity, WebView view, String url,
			String message, final JsResultHolder holder) {
		AlertDialog.Builder builder = new AlertDialog.Builder(bActivity);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				holder.confirm();
			}
		});
		// The Cancel button makes the page's confirm() return false, while OK makes it return
		// true.
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				holder.cancel();
			}
		});
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				holder.cancel();
			}
		});

		AlertDialog dialog = builder.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!holder.isHandled()) {
					holder.cancel();
				}
			}
		});

		return true;
	}

	private static boolean showPromptDialog(BaseActivity bActivity, WebView view, String url,
			String message, String defaultValue, final PromptResultHolder holder) {
		return true;
	}

	private static boolean canShowDialog(Activity ctx) {
		return true;
	}
}
