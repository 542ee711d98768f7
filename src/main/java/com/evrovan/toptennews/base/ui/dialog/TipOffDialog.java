/*
 * Full-window report dialog: the user toggles reasons from a caller-supplied map and may open an
 * editor to type a complaint. Every control routes its click to onClick, which picks back or
 * submit by setting dismissedByBack and then dismisses. dismiss hides the keyboard, notifies
 * TipOffListener with onBack or onComplaintSubmitted, and resets the flag. The fluent setters must
 * run before the dialog is first shown, since onCreate reads the complaint text and items only
 * once.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.utils.StorageUtils;

public class TipOffDialog extends Dialog implements View.OnClickListener {
    private TipOffListener listener;
    private Context mContext;
    private LinearLayout itemsContainer;
    private View complaintLayout;
    private View closeImageView;
    private TextView publishTextView;
    private View mContentView;
    private EditText complaintEditText;
    private String mComplaints;
    /**
     * Reason text mapped to its checked state. Toggles write straight into the map the caller
     * passed in, and each row's displayed text is its lookup key.
     */
    protected ArrayMap<String, Boolean> items;
    /**
     * Starts true, so a dismissal that does not go through onClick is reported as onBack. It is
     * reset to true at the end of every dismiss.
     */
    private boolean dismissedByBack = true;

    public TipOffDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    public TipOffDialog setListener(TipOffListener listener) {
        this.listener = listener;
        return this;
    }

    public TipOffDialog setComplaints(String complaints) {
        this.mComplaints = complaints;
        return this;
    }

    public TipOffDialog setItems(ArrayMap<String, Boolean> items) {
        this.items = items;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // requestFeature must come before setContentView or Android throws. Clearing these two
            // flags lets the window take focus and an input method, which the complaint editor
            // needs.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // Resize for the keyboard and keep it hidden until showComplaintEditor asks for it.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            setContentView(R.layout.ttns_dialog_tip_off);
            initView();
        }
    }

    private void initView() {
        View backLayout = findViewById(R.id.back_layout);
        View finishTextView = findViewById(R.id.finish_text_view);
        View rootLayout = findViewById(R.id.root_layout);
        View makeComplaintsView = findViewById(R.id.make_complaints_view);
        complaintLayout = findViewById(R.id.make_complaints_layout);
        itemsContainer = (LinearLayout) findViewById(R.id.tip_off_items_container_layout);
        mContentView = findViewById(R.id.content_layout);
        closeImageView = findViewById(R.id.close_image_view);
        publishTextView = (TextView) findViewById(R.id.publish_complaints_text_view);
        complaintEditText = (EditText) findViewById(R.id.complaint_edit_text);

        // content_layout and the complaint layout are registered only so their clicks reach
        // onClick and match no branch. Consuming them there stops taps inside the panel from
        // falling through to root_layout, which dismisses.
        rootLayout.setOnClickListener(this);
        mContentView.setOnClickListener(this);
        closeImageView.setOnClickListener(this);
        publishTextView.setOnClickListener(this);
        complaintLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
        makeComplaintsView.setOnClickListener(this);

        // Prefill the editor with text given to setComplaints, if any.
        if (!TextUtils.isEmpty(mComplaints)) {
            complaintEditText.setText(mComplaints);
        }

        addItemViews();

        // The publish label switches between two colors as the editor becomes empty or non-empty.
        // The publish click itself does not check for empty text.
        complaintEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                publishTextView.setTextColor(TextUtils.isEmpty(s) ?
                        Color.parseColor("#8e8e93") : Color.parseColor("#4a90e2"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void addItemViews() {
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v.findViewById(R.id.item_content_text_view);
                if (tv == null) {
                    return;
                }
                String value = tv.getText().toString();
                // Rows are matched back to the map by their displayed text; a row whose text is
                // not a key is ignored.
                if (items == null || TextUtils.isEmpty(value) || !items.containsKey(value)) {
                    return;
                }
                int position = items.indexOfKey(value);
                boolean checked = items.valueAt(position);
                // Flip the stored state, then redraw the row to match.
                items.setValueAt(position, !checked);
                TextView revokeTextView = (TextView) v.findViewById(R.id.revoke_text_view);
                bindItem(tv, revokeTextView, value, !checked);
            }
        };
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                boolean value = items.valueAt(i);
                String key = items.keyAt(i);
                // Inflated without a parent, so the root's XML layout params are dropped and
                // replaced below with full width and a fixed 44dp height.
                View view = LayoutInflater.from(mContext).inflate(R.layout.ttns_layout_unlike_item, null);
                TextView itemTv = (TextView) view.findViewById(R.id.item_content_text_view);
                TextView revokeTextView = (TextView) view.findViewById(R.id.revoke_text_view);
                bindItem(itemTv, revokeTextView, key, value);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = (int) (StorageUtils.dpToPx(mContext, 44.0F));
                view.setLayoutParams(layoutParams);
                itemsContainer.addView(view);
                view.setOnClickListener(itemClickListener);
            }
        }
    }

    private void bindItem(@NonNull TextView textView, @NonNull TextView revokeTextView,
                          String title, boolean selected) {
        textView.setTextColor(selected
                ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        textView.setText(title);
        // INVISIBLE rather than GONE keeps the revoke label's space, so the row text doesn't shift
        // when toggled.
        revokeTextView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back and close report onBack. Root, finish and publish report the complaint text, so a
        // tap outside the panel also submits. Other registered views fall through with no action.
        if (id == R.id.back_layout) {
            dismissedByBack = true;
            dismiss();
        } else if (id == R.id.root_layout) {
            dismissedByBack = false;
            dismiss();
        } else if (id == R.id.finish_text_view) {
            dismissedByBack = false;
            dismiss();
        } else if (id == R.id.make_complaints_view) {
            showComplaintEditor();
        } else if (id == R.id.close_image_view) {
            dismissedByBack = true;
            dismiss();
        } else if (id == R.id.publish_complaints_text_view) {
            dismissedByBack = false;
            dismiss();
        }
    }

    private void showComplaintEditor() {
        // Swap the reason list for the editor panel.
        mContentView.setVisibility(View.GONE);
        complaintLayout.setVisibility(View.VISIBLE);
        complaintEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard without waiting for the user to tap the field.
        imm.showSoftInput(complaintEditText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden while the dialog window still exists, before super.dismiss
        // removes it.
        complaintEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(complaintEditText.getWindowToken(), 0);
        super.dismiss();
        if (listener != null) {
            if (dismissedByBack) {
                listener.onBack();
            } else {
                // Sends whatever the editor holds, possibly empty or only the prefilled text, even
                // if the editor panel was never opened.
                listener.onComplaintSubmitted(complaintEditText.getText().toString());
            }
        }
        dismissedByBack = true;
    }

    public interface TipOffListener {
        void onComplaintSubmitted(String comment);
        void onBack();
    }
}
