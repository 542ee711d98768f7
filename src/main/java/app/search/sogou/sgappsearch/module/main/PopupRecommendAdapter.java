/*
 * Shows recommended apps as checkable items in a staggered grid and records the user's choices in
 * a map keyed by package name. The caller passes the map in and it is changed in place, so the
 * caller reads the selection from it. Each bound item sets its checkbox from the map. Checking,
 * unchecking or tapping the icon adds or removes the app.
 */
package app.search.sogou.sgappsearch.module.main;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.model.AppInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class PopupRecommendAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppInfo> data;
    /**
     * Shared with the caller and written by the checkbox listener, while binding treats null as
     * nothing selected.
     */
    private HashMap<String, AppInfo> selectedApps;

    public PopupRecommendAdapter(List<AppInfo> data, HashMap<String, AppInfo> selectedApps) {
        this.data = data;
        this.selectedApps = selectedApps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemViewHolder(viewGroup, viewType);
    }
    public ItemViewHolder createItemViewHolder(final ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                R.layout.popup_recommend_item, viewGroup, false);

        ViewGroup.LayoutParams params = view.getLayoutParams();

        // The cast requires the RecyclerView to use a StaggeredGridLayoutManager, since the
        // inflated params come from the parent's layout manager and another type makes the cast
        // throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
        view.setLayoutParams(layoutParams);

        return new ItemViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The old listener is cleared before setChecked so that restoring a recycled row's state
        // does not write into selectedApps, and the new listener is attached afterwards. An icon
        // tap toggles the checkbox and so goes through that listener.
        AppInfo item = data.get(position);

        ((ItemViewHolder) holder).name.setText(item.name);
        ((ItemViewHolder) holder).downloadCount.setText(item.getDown_num());
        ((ItemViewHolder) holder).icon.setImageURI(Uri.parse(item.logo_url));

        ((ItemViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
        ((ItemViewHolder) holder).checkBox.setChecked(selectedApps != null && selectedApps.containsKey(item.packagename));
        ((ItemViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checking adds the app under its package name and unchecking removes it, and the
                // containsKey checks make repeated events harmless. The listener uses the position
                // captured when the row was bound.
                if(isChecked){
                    if(!selectedApps.containsKey(data.get(position).packagename)){
                        selectedApps.put(data.get(position).packagename,data.get(position));
                    }
                }   else    {
                    if(selectedApps.containsKey(data.get(position).packagename)){
                        selectedApps.remove(data.get(position).packagename);
                    }
                }

            }
        });
        ((ItemViewHolder) holder).icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ItemViewHolder) holder).checkBox.setChecked(!((ItemViewHolder) holder).checkBox.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return data == null || data.size() == 0 ? 0 : data.size();
    }


    /**
     * Holds each row's icon, name, download count and checkbox views, looked up once when the view
     * is inflated.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public TextView name, downloadCount;
        public CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.downloadCount = (TextView) itemView.findViewById(R.id.download_count);
            this.checkBox = (CheckBox)itemView.findViewById(R.id.checked);

        }
    }
}
