/*
 * Shows cleanup results as a flat list of Rubbish rows, where each row's type field picks its
 * kind: 1 for a category header, 2 for an app group and 3 for a single entry. App rows expand and
 * collapse by inserting or removing their child Rubbish objects directly after themselves in the
 * shared list, so the caller's list is modified in place. Checking an entry writes its status into
 * its RubbishEntity and notifies the selection listener. It then recomputes the selected size on
 * app rows through a map from app name to bound holder. A Handler can also empty the list one row
 * every 300 ms.
 */
package app.search.sogou.sgappsearch.module.clean.adapter;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.model.Rubbish;
import app.search.sogou.sgappsearch.module.clean.RubbishActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pelmelix.fg.module.deepclean.RubbishEntity;

public class RubbishListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list shared with the caller. Expansion, collapse and timed removal all edit it and
     * then send the matching notify call.
     */
    private List<Rubbish> list;
    /**
     * App rows currently bound, keyed by appName so update can refresh them. Two groups with the
     * same name share one entry, and the later bind wins.
     */
    private HashMap<String, AppViewHolder> appHolderMap=new HashMap<>();

    RubbishActivity.SelectionChangeListener selectionListener;

    public RubbishListAdapter(List<Rubbish> list, RubbishActivity.SelectionChangeListener selectionListener) {
        this.list = list;
        this.selectionListener = selectionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the Rubbish type field returned by getItemViewType, and each kind inflates
        // its own layout.
        if (viewType == 1) {
            return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rubbish_category_item, null));
        } else if (viewType == 2) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rubbish_list_item, null));
        } else if (viewType == 3) {
            return new SubItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.rubbish_sub_item, null));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 1) {
            Rubbish rubbish = list.get(position);
            ((CategoryViewHolder) holder).categoryName.setText(rubbish.appName);
        } else if (getItemViewType(position) == 2) {
            Rubbish rubbish = list.get(position);
            if (!TextUtils.isEmpty(rubbish.appName)) {
                ((AppViewHolder) holder).appName.setText(rubbish.appName);
            } else {
                ((AppViewHolder) holder).appName.setText("未知名垃圾");
            }

            // The total covers every child that has an entity, while only children with status 1
            // count as selected. For example, with children of 100 and 50 and only the first
            // checked, selected is 100 and total is 150. Each figure goes through
            // formatDecimalFileSize with "B" appended.
            long totalSize = 0, selectedSize = 0;
            for (Rubbish rb : rubbish.list) {
                if (rb.rubbishEntity != null) {
                    if (rb.rubbishEntity.getStatus() == 1) {
                        selectedSize += rb.rubbishEntity.getSize();
                    }
                    totalSize += rb.rubbishEntity.getSize();
                }
            }
            ((AppViewHolder) holder).appSize.setText("已选"+FormatUtils.formatDecimalFileSize(selectedSize)+"B");
            if (rubbish.drawable != null) {
                ((AppViewHolder) holder).icon.setImageDrawable(rubbish.drawable);
            }
            ((AppViewHolder) holder).totalSize.setText(FormatUtils.formatDecimalFileSize(totalSize)+"B");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time because rows above may have been
                    // inserted or removed since this row was bound.
                    toggleExpand(holder.getAdapterPosition());
                }
            });
            // The tag lets update and onViewRecycled find the group this holder currently shows.
            holder.itemView.setTag(rubbish);
            appHolderMap.put(rubbish.appName, (AppViewHolder) holder);
        } else if (getItemViewType(position) == 3) {
            final RubbishEntity entity = list.get(position).rubbishEntity;

            ((SubItemViewHolder) holder).name.setText(entity.getDescription());
            ((SubItemViewHolder) holder).size.setText(FormatUtils.formatDecimalFileSize(entity.getSize())+"B");
            ((SubItemViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
            ((SubItemViewHolder) holder).checkBox.setChecked(entity.getStatus() == 1);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row tap flips the box and writes status 1 for checked or 0 for unchecked.
                    if (((SubItemViewHolder) holder).checkBox.isChecked()) {
                        ((SubItemViewHolder) holder).checkBox.setChecked(false);
                        entity.setStatus(0);
                    } else {
                        ((SubItemViewHolder) holder).checkBox.setChecked(true);
                        entity.setStatus(1);
                    }

                    // update runs only when a listener was supplied. Without one, the app rows'
                    // selected sizes are not refreshed.
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(false);
                        update();
                    }
                }
            });

            ((SubItemViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {
                    if (selected) {
                        entity.setStatus(1);
                    } else {
                        entity.setStatus(0);
                    }

                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(false);
                        update();
                    }
                }
            });
        }
    }

    /**
     * Recomputes the selected total for each bound app row, using the group stored in the row's
     * tag. Rows whose group is collapsed are skipped and keep their previous text.
     */
    private void update() {
        Iterator<Map.Entry<String, AppViewHolder>> it = appHolderMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AppViewHolder> item = it.next();
            AppViewHolder holder = item.getValue();
            Rubbish rubbish = (Rubbish) holder.itemView.getTag();
            long selectedSize = 0;
            if (rubbish.isExpended()) {
                for (Rubbish rb : rubbish.list) {
                    if (rb.rubbishEntity != null && rb.rubbishEntity.getStatus() == 1) {
                        selectedSize += rb.rubbishEntity.getSize();
                    }
                }
                holder.appSize.setText("已选"+FormatUtils.formatDecimalFileSize(selectedSize)+"B");
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Dropping the entry keeps update from writing into a holder that now shows a different
        // group.
        if (holder instanceof AppViewHolder) {
            Rubbish rubbish = (Rubbish) holder.itemView.getTag();
            appHolderMap.remove(rubbish.appName);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each Rubbish carries its own row type, so the list decides the layout at every position.
        int type = list.get(position).type;
        return type;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SubItemViewHolder extends RecyclerView.ViewHolder {
        TextView name, size;
        CheckBox checkBox;

        public SubItemViewHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.rubbish_name);
            size = (TextView) itemView.findViewById(R.id.rubbish_size);
            checkBox = (CheckBox) itemView.findViewById(R.id.seleceted);
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            categoryName = (TextView) itemView.findViewById(R.id.category);
        }

    }

    class AppViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView appName;
        TextView appSize;
        TextView totalSize;
        ImageView selectStatus;

        public AppViewHolder(View itemView) {
            super(itemView);

            icon = (ImageView) itemView.findViewById(R.id.rubbish_app_icon);
            appName = (TextView) itemView.findViewById(R.id.rubbish_app_name);
            appSize = (TextView) itemView.findViewById(R.id.rubbish_app_size);
            totalSize = (TextView) itemView.findViewById(R.id.rubbish_total_size);
            selectStatus = (ImageView) itemView.findViewById(R.id.select_status);
        }

    }

    /**
     * Out-of-range positions are ignored, such as -1 from a holder no longer in the adapter.
     */
    private void toggleExpand(int position) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        switch (getItemViewType(position)) {
            case 2:
                Rubbish rubbish = list.get(position);
                // Only app rows (type 2) whose canExpended is true react; every other row type
                // does nothing.
                if (rubbish.canExpended()) {
                    if (rubbish.isExpended()) {
                        // Each removal at position+1 shifts the next child into that slot.
                        // Removing there size times therefore deletes exactly the children that
                        // expansion inserted.
                        for (int i=0;i<rubbish.list.size();i++) {
                            removeItem(position+1);
                        }
                        rubbish.setClosed();
                    } else {
                        for (int i=0;i<rubbish.list.size();i++) {
                            // Children go in order right after the app row, with child i landing
                            // at position + i + 1.
                            insertItem(rubbish.list.get(i), position+i+1);
                        }
                        rubbish.setExpended();
                    }
                }
                break;
        }
    }

    /**
     * Removes the top row, then schedules itself again 300 ms later until the list is empty. The
     * no-argument Handler binds to the Looper of the thread that creates the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (list.size() != 0) {
                removeItem(0);
                sendEmptyMessageDelayed(0, 300);
            }
        }
    };

    /**
     * The first message is sent at once and each later one follows 300 ms after the previous. A
     * five-row list is therefore gone about 1.2 seconds after this call.
     */
    public void startTimedRemoval() {
        if (list != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void removeItem(int position) {
        // position must be valid in list. The single-item notify lets RecyclerView animate just
        // this removal instead of rebinding everything.
        list.remove(position);

        // notify the item removed by position
        notifyItemRemoved(position);
    }

    public void insertItem(Rubbish rubbish, int position) {
        list.add(position, rubbish);

        // notify item added by position
        notifyItemInserted(position);
    }

}
