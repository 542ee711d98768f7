/*
 * Builds a styled AlertDialog lazily. The setters only store values in fields, and the first
 * show() creates a DialogController. The controller's constructor creates and shows the
 * AlertDialog, swaps in the custom layout, and applies every stored value in one pass. Later
 * show() calls redisplay that same AlertDialog. Only setMessageResource forwards to an already
 * built controller, so every other value must be set before the first show(). dismiss() relies on
 * alertDialog, which exists only after show().
 */
package com.evrovan.reader.doggy.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.reader.doggy.R;

public class MaterialDialog {

    private Context mContext;
    /**
     * -1 marks a padding side as unset. The controller applies padding only when at least one side
     * differs from -1.
     */
    private int paddingLeft = -1;
    private int paddingRight = -1;
    private int paddingTop = -1;
    private int paddingBottom = -1;
    private int backgroundRes = -1;

    private View contentView;
    /**
     * 0 means no layout resource. A View in contentView takes precedence over it.
     */
    private int contentViewRes;

    /**
     * Tells show() whether the controller and its AlertDialog already exist. It is set after the
     * first call, so only that call builds them.
     */
    private boolean shown = false;

    private String positiveText;
    private String negativeText;
    /**
     * Button text resources use -1 as "unset", while titleRes, messageRes and contentViewRes use
     * 0.
     */
    private int positiveTextRes = -1;
    private int negativeTextRes = -1;

    View.OnClickListener positiveClickListener;
    View.OnClickListener negativeClickListener;
    private Button positiveButton;
    private Button negativeButton;
    private AlertDialog alertDialog;
    private DialogController dialogController;

    private CharSequence mTitle;
    private int titleRes;
    private int titleColor;
    private CharSequence mMessage;
    private int messageRes;
    private View mView;
    private DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * Nothing in this class assigns mCancel, so it keeps its default false. The controller
     * therefore makes the dialog neither cancelable nor dismissable by an outside touch.
     */
    private boolean mCancel;

    public MaterialDialog(Context context) {
        mContext = context;
    }

    /**
     * On the first call the controller's constructor both builds and displays the dialog. Later
     * calls only show the existing AlertDialog again and re-apply none of the stored values.
     */
    public void show() {
        if (!shown) {
            dialogController = new DialogController();
        } else {
            alertDialog.show();
        }
        shown = true;
    }

    /**
     * Throws a NullPointerException if show() has never been called, because alertDialog is
     * created only inside the controller.
     */
    public void dismiss() {
        alertDialog.dismiss();
    }

    private static boolean supportsElevation() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * The value is stored for a later first show(). If the dialog is already built, it is also
     * pushed to the live message view.
     */
    public MaterialDialog setMessageResource(final int messageId) {
        messageRes = messageId;
        if (dialogController != null) {
            dialogController.setMessageResource(messageId);
        }
        return this;
    }

    /**
     * The text and listener are read only by the controller's constructor, so calling this after
     * the first show() has no visible effect.
     */
    public MaterialDialog setPositiveButton(final int textId, View.OnClickListener listene) {
        positiveTextRes = textId;
        positiveClickListener = listene;
        return this;
    }

    public MaterialDialog setNegativeButton(final int textId, View.OnClickListener listene) {
        negativeTextRes = textId;
        negativeClickListener = listene;
        return this;
    }

    private boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * 把ListView的高度设为所有条目高度之和
     */
    private void setListHeightToContent(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The item heights plus one divider between each pair give the total. For example, 3 items
        // of 48px with a 1px divider give 144 + 1 * 2 = 146px. Each item is measured with spec 0
        // (UNSPECIFIED), so it reports its natural height.
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * Inner class, so its constructor reads and writes the outer dialog's fields directly,
     * including alertDialog and the two buttons.
     */
    private class DialogController {
        private Window window;
        private LinearLayout buttonLayout;
        private TextView mTitleView;
        private TextView mMessageView;
        private ViewGroup messageContainer;

        private DialogController() {
            // Creating the controller is what first displays the dialog. The window's content is
            // replaced only after show().
            alertDialog = new AlertDialog.Builder(mContext, R.style.DialogMaterial).create();
            alertDialog.show();
            window = alertDialog.getWindow();
            window.setBackgroundDrawableResource(R.drawable.transparent_pic);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_material_layout, null);
            dialogView.setFocusable(true);
            dialogView.setFocusableInTouchMode(true);
            window.setContentView(dialogView);

            mTitleView = (TextView) window.findViewById(R.id.title);
            mMessageView = (TextView) window.findViewById(R.id.message);
            buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
            positiveButton = (Button) buttonLayout.findViewById(R.id.btn_p);
            negativeButton = (Button) buttonLayout.findViewById(R.id.btn_n);
            messageContainer = (ViewGroup) window.findViewById(R.id.message_content_root);
            LinearLayout contentView = (LinearLayout) window.findViewById(R.id.contentView);
            // The custom background and padding go on the layout's contentView container. The
            // local variable shadows the outer field of the same name.
            if (backgroundRes != -1) {
                contentView.setBackgroundResource(backgroundRes);
            }
            // A supplied mView replaces all default children of the container.
            if (mView != null) {
                contentView.removeAllViews();
                contentView.addView(mView);
            }
            if (paddingLeft != -1 || paddingTop != -1 || paddingRight != -1
                    || paddingBottom != -1) {
                contentView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

            }


            // If both a resource title and mTitle are set, mTitle is applied last and wins. For
            // example, titleRes=R.string.x with mTitle="Hi" shows "Hi".
            if (titleRes != 0) {
                setTitle(titleRes);
            }
            if (titleColor != 0) {
                setTitleColor(titleColor);
            }
            if (mTitle != null) {
                setTitle(mTitle);
            }
            // The title row is hidden only when neither title form was given. A title color alone
            // does not keep it visible.
            if (mTitle == null && titleRes == 0) {
                mTitleView.setVisibility(View.GONE);
            }
            if (messageRes != 0) {
                setMessageResource(messageRes);
            }
            if (mMessage != null) {
                setMessage(mMessage);
            }
            if (positiveTextRes != -1) {
                positiveButton.setText(positiveTextRes);
            }
            if (positiveClickListener != null) {
                positiveButton.setOnClickListener(positiveClickListener);
            }
            // setElevation exists only from Lollipop on, hence the version check.
            if (supportsElevation()) {
                positiveButton.setElevation(0);
            }
            if (negativeTextRes != -1) {
                negativeButton.setText(negativeTextRes);
            }
            if (negativeClickListener != null) {
                negativeButton.setOnClickListener(negativeClickListener);
            }
            if (supportsElevation()) {
                negativeButton.setElevation(0);
            }
            // String texts are applied after the resource texts, so a non-empty positiveText or
            // negativeText overrides the matching textRes.
            if (!isEmpty(positiveText)) {
                positiveButton.setText(positiveText);
            }
            if (!isEmpty(negativeText)) {
                negativeButton.setText(negativeText);
            }
            // MaterialDialog.this is needed because the constructor's local contentView shadows
            // the outer field.
            if (MaterialDialog.this.contentView != null) {
                setContentView(MaterialDialog.this.contentView);
            } else if (contentViewRes != 0) {
                setContentView(contentViewRes);
            }
            // Both calls use the same flag, so back-press and outside-touch cancellation are
            // always enabled or disabled together.
            alertDialog.setCanceledOnTouchOutside(mCancel);
            alertDialog.setCancelable(mCancel);
            if (mOnDismissListener != null) {
                alertDialog.setOnDismissListener(mOnDismissListener);
            }
        }

        public void setContentView(View contentView) {
            // Forces MATCH_PARENT layout params before insertion. A ListView then gets an explicit
            // height equal to all its rows, so its full content is laid out.
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (contentView instanceof ListView) {
                setListHeightToContent((ListView) contentView);
            }
            // The view goes into message_content_view, while the layout-resource overload fills
            // message_content_root instead. If the id is absent, nothing is added and the focus
            // loop runs zero times.
            LinearLayout messageContentView = ((LinearLayout) window.findViewById(R.id.message_content_view));
            if (messageContentView != null) {
                messageContentView.removeAllViews();
                messageContentView.addView(contentView);
            }
            //让输入框获得焦点
            for (int i = 0; i < (messageContentView != null ? messageContentView.getChildCount() : 0); i++) {
                if (messageContentView.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView dropDownAutoEditText = (AutoCompleteTextView) messageContentView.getChildAt(i);
                    dropDownAutoEditText.setFocusable(true);
                    dropDownAutoEditText.requestFocus();
                    dropDownAutoEditText.setFocusableInTouchMode(true);
                }
            }
        }

        public void setContentView(int layoutResId) {
            // Clears the container, then inflates with it as the parent, which attaches the
            // inflated layout directly.
            messageContainer.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(messageContainer.getContext());
            inflater.inflate(layoutResId, messageContainer);
        }

        public void setTitle(int resId) {
            mTitleView.setText(resId);
        }

        public void setTitleColor(int color) {
            mTitleView.setTextColor(color);
        }

        public void setTitle(java.lang.CharSequence charSequence) {
            mTitleView.setText(charSequence);
        }

        public void setMessageResource(int resId) {
            if (mMessageView != null) {
                mMessageView.setText(resId);
            }
        }

        public void setMessage(CharSequence msg) {
            if (mMessageView != null) {
                mMessageView.setText(msg);
            }
        }
    }
}
