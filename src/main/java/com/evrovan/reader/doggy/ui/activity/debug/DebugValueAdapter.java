/*
 * Adapts a list of DebugItem rows to a RecyclerView, choosing one of two row layouts from each
 * item's type. getItemViewType returns the item's type, onCreateViewHolder maps it to a
 * ValueViewHolder or SwitchViewHolder, and onBindViewHolder lets the holder copy the item into its
 * views. Value rows copy their text to the clipboard on a long press, while switch rows relay
 * toggles to the listener stored in the item.
 */
package com.evrovan.reader.doggy.ui.activity.debug;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.reader.doggy.R;

import java.util.List;

public class DebugValueAdapter extends RecyclerView.Adapter<DebugValueAdapter.DebugViewHolder> {

    Context mContext;
    List<DebugItem> dataList;

    public DebugValueAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list itself and notifies nothing, so DebugActivity sets it before
     * calling setAdapter.
     */
    public void setDataList(List<DebugItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public DebugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugViewHolder viewHolder = null;
        // viewType comes from getItemViewType, so it is DebugItem.VALUE_TYPE (1) or SWITCH_TYPE
        // (2); any other value leaves the holder null.
        switch (viewType) {
            case DebugItem.VALUE_TYPE:
                viewHolder = new ValueViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_debug_vaule_item, parent, false));
                break;
            case DebugItem.SWITCH_TYPE:
                viewHolder = new SwitchViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_debug_switch_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DebugViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setDataList.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getType();
    }

    private void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Builds a clip labelled "data" with a single plain-text item, then confirms with a toast
        // that shows the copied text.
        ClipData clipData = new ClipData("data", new String[]{"text/plain"}, new ClipData.Item(text));
        cm.setPrimaryClip(clipData);
        ToastUtils.showToast(mContext, text + "\n已复制");
    }

    abstract class DebugViewHolder extends RecyclerView.ViewHolder {
        public DebugViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DebugItem info);
    }

    class ValueViewHolder extends DebugViewHolder {

        TextView name;
        TextView valueView;

        public ValueViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.debug_name);
            valueView = (TextView) itemView.findViewById(R.id.debug_value);
            valueView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press, so no click follows it.
                    if (valueView.getText() != null) {
                        copyToClipboard(valueView.getText().toString());
                    }
                    return true;
                }
            });
        }

        @Override
        public void bind(DebugItem info) {
            name.setText(info.getName());
            valueView.setText(info.getValue());
        }
    }

    class SwitchViewHolder extends DebugViewHolder {

        Switch switchView;
        TextView statusView;
        TextView name;

        public SwitchViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.debug_name);
            statusView = (TextView) itemView.findViewById(R.id.debug_status);
            switchView = (Switch) itemView.findViewById(R.id.debug_switch);
        }

        @Override
        public void bind(final DebugItem info) {
            name.setText(info.getName());
            // The old listener is removed before setChecked because a recycled holder still
            // carries the previous item's listener, which setChecked would otherwise fire with
            // this item's state.
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(info.getSwitchState().isChecked());
            statusView.setText(info.getSwitchState().isChecked() ? info.getSwitchState().getOnText() : info.getSwitchState().getOffText());
            // From here on, each toggle updates the status label and forwards the event to the
            // item's own listener; the item's checked flag itself is not changed.
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    statusView.setText(isChecked ? info.getSwitchState().getOnText() : info.getSwitchState().getOffText());
                    info.getSwitchState().getListener().onCheckedChanged(compoundButton, isChecked);
                }
            });
        }
    }


}
