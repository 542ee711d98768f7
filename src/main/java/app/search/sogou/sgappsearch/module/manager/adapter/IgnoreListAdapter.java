/*
 * Lists apps whose update reminders are ignored and lets the user restore each reminder. Position
 * 0 is a header, inflated from the gray bar layout and left unbound. Position n shows
 * ignoredApps[n-1], so the item count is the list size plus one. The list sits in a static field
 * that each constructor overwrites, so all instances share whichever list was passed last.
 */
package app.search.sogou.sgappsearch.module.manager.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.model.AppInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class IgnoreListAdapter extends RecyclerView.Adapter<IgnoreListAdapter.ViewHolder> {
    /**
     * Static and replaced by every constructor call. The restore button removes entries from this
     * same object.
     */
    public static List<AppInfo> ignoredApps;

    private Context mContext;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView name;
        public TextView versionView;
        public TextView downloadCountView;
        public TextView descriptionView;
        public ImageView moreDescriptionView;
        public ImageView pickUpDescriptionView;
        public DownloadAvoidButton actionButton;
        public TextView blankView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            versionView = (TextView) itemView.findViewById(R.id.size);
            downloadCountView = (TextView) itemView.findViewById(R.id.download_count);
            descriptionView = (TextView) itemView.findViewById(R.id.des);
            moreDescriptionView = (ImageView) itemView.findViewById(R.id.more_description);
            pickUpDescriptionView = (ImageView) itemView.findViewById(R.id.pick_up_des);
            actionButton = (DownloadAvoidButton) itemView.findViewById(R.id.click);
            blankView = (TextView) itemView.findViewById(R.id.blank_2);
        }
    }

    public IgnoreListAdapter(Context context, RecyclerView recyclerView, List<AppInfo> infos) {
        mContext = context;
        ignoredApps = infos;
    }

    /**
     * Position 0 is the header, so data rows are offset by one.
     */
    public void bindItem(final ViewHolder holder, final int position) {
        if (position == 0) {
            return;
        }

        final AppInfo appInfo = ignoredApps.get(position - 1);
        holder.descriptionView.setVisibility(View.VISIBLE);
        holder.descriptionView.setText(appInfo.detail);

        holder.name.setText(appInfo.name);
        holder.iconView.setImageURI(Uri.parse(appInfo.logo_url));

        LocalAppCenter.DeviceAppInfo deviceInfo = LocalAppCenter.getInstance().hasInstalled(appInfo.packagename);
        holder.actionButton.setText("恢复提醒");
        // Shows the installed version, an arrow, and the offered version, each cut to three parts
        // by formatVersion. The installed version comes from LocalAppCenter's record for the
        // package.
        holder.versionView.setText(formatVersion(deviceInfo.versionName) + "-->" + formatVersion(appInfo.version_name));
        holder.downloadCountView.setText(appInfo.getKsize());
        // Removes the app by object, not by index, so shifted positions do not matter. It
        // collapses the description and rebinds all rows, so the header plus the remaining apps
        // are redrawn.
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ignoredApps.remove(appInfo);
                holder.descriptionView.setMaxLines(1);
                holder.blankView.setVisibility(View.GONE);
                holder.moreDescriptionView.setVisibility(View.VISIBLE);
                holder.pickUpDescriptionView.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });
        // Expands the description to at most 100 lines and swaps the more arrow for the pick-up
        // arrow.
        holder.moreDescriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.descriptionView.setMaxLines(100);
                holder.descriptionView.setText(appInfo.detail);
                holder.blankView.setVisibility(View.VISIBLE);
                holder.pickUpDescriptionView.setVisibility(View.VISIBLE);
                holder.moreDescriptionView.setVisibility(View.GONE);

            }
        });
        // Restores the one-line collapsed state that the restore button also sets.
        holder.pickUpDescriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.descriptionView.setMaxLines(1);
                holder.blankView.setVisibility(View.GONE);
                holder.moreDescriptionView.setVisibility(View.VISIBLE);
                holder.pickUpDescriptionView.setVisibility(View.GONE);
            }
        });

    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type equals position, so only position 0 gets the header layout.
        if (viewType == 0) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.list_all_little_gray_bar_item, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.ignore_update_list_item, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return ignoredApps.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Keeps the first three dot-separated parts when there are four or more. For example,
     * "1.2.3.4.5" becomes "1.2.3", and "1.2.3" is returned unchanged. A null or empty value is
     * returned as is.
     */
    public String formatVersion(String origin) {
        if (!TextUtils.isEmpty(origin)) {
            String[] versions = origin.split("\\.");
            if (versions.length > 3) {
                return versions[0] + "." + versions[1] + "." + versions[2];
            }
        }
        return origin;
    }



}
