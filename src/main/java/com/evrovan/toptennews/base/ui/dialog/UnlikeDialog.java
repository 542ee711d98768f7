/*
 * Full-window dialog of dislike reasons: rows toggle boolean entries in a caller-supplied map, and
 * a tip-off entry hands over to the listener. Finish, or a tap outside the panel, dismisses and
 * reports onDismiss. Choosing tip-off reports onTipOffSelected and then dismisses without
 * onDismiss, because tipOffRequested suppresses it. setItems must be called before the dialog is
 * first shown, as onCreate builds the rows once.
 */
package com.evrovan.toptennews.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.common.utils.StorageUtils;

public class UnlikeDialog extends Dialog implements View.OnClickListener {
    private UnlikeListener listener;

    private Context mContext;
    /**
     * Only ever set to true, so after tip-off no later dismissal of this instance calls onDismiss.
     */
    private boolean tipOffRequested;

    private ArrayMap<String, Boolean> items;

    public UnlikeDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        this.mContext = context;
    }

    public void setListener(UnlikeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttns_dialog_unlike);
        initView();
        if (getWindow() != null) {
            // Applied after setContentView so the window fills the screen. root_layout then covers
            // everything around the content, and a tap there dismisses.
            getWindow().setGravity(Gravity.FILL);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public void setItems(ArrayMap<String, Boolean> items) {
        this.items = items;
    }

    private void initView() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.unlike_items_container_layout);
        View tipOffView = findViewById(R.id.tip_off_article_layout);
        View finishTextView = findViewById(R.id.finish_text_view);
        View rootLayout = findViewById(R.id.root_layout);
        // Registered only so clicks inside the content reach onClick and match no branch, which
        // keeps them from falling through to root_layout and dismissing.
        findViewById(R.id.content_layout).setOnClickListener(this);
        tipOffView.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v.findViewById(R.id.item_content_text_view);
                if (tv == null) {
                    return;
                }
                String value = tv.getText().toString();
                // Rows are found in the map by their displayed text. The toggle writes into the
                // caller's map, so the caller sees the final selections.
                if (items == null || TextUtils.isEmpty(value) || !items.containsKey(value)) {
                    return;
                }
                int position = items.indexOfKey(value);
                boolean checked = items.valueAt(position);
                items.setValueAt(position, !checked);
                TextView revokeTextView = (TextView) v.findViewById(R.id.revoke_text_view);
                bindItem(tv, revokeTextView, value, !checked);
            }
        };
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                boolean value = items.valueAt(i);
                String key = items.keyAt(i);
                // No parent at inflate time, so the explicit full-width, 44dp-high params below
                // take the place of the layout's own.
                View view = LayoutInflater.from(mContext).inflate(R.layout.ttns_layout_unlike_item, null);
                TextView itemTv = (TextView) view.findViewById(R.id.item_content_text_view);
                TextView revokeTextView = (TextView) view.findViewById(R.id.revoke_text_view);
                bindItem(itemTv, revokeTextView, key, value);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = (int) (StorageUtils.dpToPx(mContext, 44.0F));
                view.setLayoutParams(layoutParams);
                linearLayout.addView(view);
                view.setOnClickListener(itemClickListener);
            }
        }
    }

    private void bindItem(@NonNull TextView textView, @NonNull TextView revokeTextView,
                          String title, boolean selected) {
        textView.setTextColor(selected
                ? Color.parseColor("#999999") : Color.parseColor("#333333"));
        textView.setText(title);
        // INVISIBLE keeps the label's space so toggling does not move the row text.
        revokeTextView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.finish_text_view || id == R.id.root_layout) {
            dismiss();
        } else if (id == R.id.tip_off_article_layout) {
            onTipOffClicked();
        }
    }

    @Override
    public void dismiss() {
        // Dialog cancel, such as the system back key, also ends here and so reports onDismiss too,
        // unless tip-off was chosen.
        super.dismiss();
        if (tipOffRequested || listener == null) {
            return;
        }
        listener.onDismiss();
    }

    private void onTipOffClicked() {
        // Set before dismiss so that dismiss skips onDismiss. The listener hears onTipOffSelected
        // while the dialog is still showing.
        tipOffRequested = true;
        if (listener != null) {
            listener.onTipOffSelected();
        }
        dismiss();
    }

    public interface UnlikeListener {
        void onDismiss();
        void onTipOffSelected();
    }
}
