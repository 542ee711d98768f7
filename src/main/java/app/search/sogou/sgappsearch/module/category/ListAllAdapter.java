/*
 * Binds app entries to a RecyclerView list that starts with a gray header row, building on the
 * download-aware ListAdapter. onCreateViewHolder delegates to createItemViewHolder, which picks
 * the header or item layout from the view type. onBindViewHolder fills each later row from the app
 * one index below its position. It wires the download button and a row tap that opens the detail
 * screen, stores the row's tags, and finally draws either the download progress view or the plain
 * view.
 */
package app.search.sogou.sgappsearch.module.category;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;

import java.util.List;

public class ListAllAdapter extends ListAdapter {

    public ListAllAdapter(RecyclerView recyclerView, List<AppInfo> dataList,
            DownloadManager downloadManager) {
        super(recyclerView, dataList, downloadManager);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // View type 0 gets the header bar layout; the type itself comes from the parent class's
        // getItemViewType.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_all_little_gray_bar_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(
                    getItemLayoutId(), parent, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Row 0 is the header; row n shows dataList entry n - 1.
        if (position != 0) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final AppInfo appInfo = dataList.get(position - 1);
            holder.downloadCountText.setText(appInfo.getDown_num() + "下载");
            holder.name.setText(appInfo.name);
            // An empty or null man_description falls back to the detail text.
            if (!TextUtils.isEmpty(appInfo.man_description)) {
                holder.descriptionText.setText(appInfo.man_description);
            } else {
                holder.descriptionText.setText(appInfo.detail);
            }
            holder.sizeText.setText(appInfo.getKsize());
            holder.iconView.setImageURI(Uri.parse(appInfo.logo_url));
            holder.actionButton.setOnClickListener(createDownloadClickListener(
                    holder, appInfo));
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(v.getContext(), DetailActivity.class);
                    // The detail screen is started from the row view's context in a new task, and
                    // the app's docid is its only extra.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("docid", appInfo.docid);
                    v.getContext().startActivity(it);
                }
            });
            showAppSizeLayout(holder);
            setItemTags(holder, appInfo, position);
            // 如果app下载
            if (appInfo.getDownloadItem() != null && LocalAppCenter.getInstance().hasInstalled(appInfo.packagename) == null
                    && DownloadObserver.items.get(appInfo.packagename) == null) {
                updateDownloadView(holder, appInfo.getDownloadItem());
            } else {
                updateSimpleView(holder, appInfo);
            }

        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, which matches the position - 1 offset in onBindViewHolder.
        return super.getItemCount() + 1;
    }

    @Override
    protected void setItemTags(ViewHolder viewHolder, AppInfo appInfo,
            int position) {
        // The stored position is the adapter position with the header counted, and the download id
        // tag is null when the app has no download item.
        viewHolder.itemView.setTag(R.id.tag_adapter_position,
                Integer.valueOf(position));
        viewHolder.itemView.setTag(R.id.tag_download_packagename,
                appInfo.packagename);
        viewHolder.itemView.setTag(
                R.id.tag_download_id,
                appInfo.getDownloadItem() == null ? null : Long
                        .valueOf(appInfo.getDownloadItem().mId));
    }

}
