/*
 * Shows browsed apps as grid cells, each with the app's name and a logo loaded from a URL. It
 * fills the hooks of SuperListAdapter: the grid_item layout, a holder that looks up the cell's
 * views, and a binder that reads AppInfo entries from the shared data holder. A tap anywhere on a
 * cell goes to the inherited itemCallback with the holder's position.
 */
package app.search.sogou.sgappsearch.module.search.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class BrowseHistoryAppsAdapter extends SuperListAdapter {

    @Override
    public int getItemLayoutId() {
        return R.layout.grid_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        // Every entry in the data holder must be an AppInfo or this cast throws; logo_url is
        // parsed into a Uri and the SimpleDraweeView loads the image from it.
        AppInfo appInfo = (AppInfo) getDataHolder().get(position);
        ((ViewHolder)holder).name.setText(appInfo.name);
        ((ViewHolder)holder).icon.setImageURI(Uri.parse(appInfo.logo_url));

    }

    @Override
    public void initItemView(View view) {

    }
    @Override
    public void setItemCallback(OnItemClickListener callback) {
        itemCallback = callback;
    }


    /**
     * A non-static inner class, so onClick reads the adapter's current itemCallback at tap time; a
     * callback set after the cells were created still applies.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public SimpleDraweeView icon;
        public TextView name;
        public TextView stateView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            this.name = (TextView) itemView.findViewById(R.id.name);
            this.stateView = (TextView) itemView.findViewById(R.id.state);
            // The listener sits on the whole cell, so a tap on the icon, the name or the padding
            // all count.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no callback set, taps are ignored.
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }
}
