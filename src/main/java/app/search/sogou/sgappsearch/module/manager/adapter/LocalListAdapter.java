/*
 * Lists installed apps below a header row, with an uninstall button and a popup action on each
 * row. The constructor asks LocalAppCenter to load every app icon and passes mainHandler, which
 * redraws the whole list on any message so rows pick up icons as they arrive. setLocalApps
 * replaces the list and refreshes it. Position n shows localApps[n-1], and position 0 is a header
 * that bindItem leaves untouched. release() empties and drops the list and the package manager.
 */
package app.search.sogou.sgappsearch.module.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LocalListAdapter extends RecyclerView.Adapter<LocalListAdapter.ViewHolder> {

    private PackageManager packageManager;
    /**
     * Stays null until setLocalApps runs. getItemCount reads its size, so setLocalApps has to come
     * before the list is laid out.
     */
    private List<LocalAppCenter.DeviceAppInfo> localApps;
    /**
     * One popup reference shared by all rows. Opening the popup from another row replaces the
     * reference.
     */
    private PopupWindow morePopup;
    private Context mContext;
    /**
     * Every message, whatever its content, triggers a full rebind so that freshly loaded icons
     * appear.
     */
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * clear() empties the same list object that was passed to setLocalApps.
     */
    public void release() {
        if (localApps != null) {
            localApps.clear();
            localApps = null;
        }
        packageManager = null;
    }

    public void setLocalApps(List<LocalAppCenter.DeviceAppInfo> apps) {
        localApps = apps;
        notifyDataSetChanged();
    }

    public LocalListAdapter(Context context) {
        mContext = context;
        packageManager = context.getPackageManager();
        // Icon loading reports back through mainHandler. bindItem reads iconDrawable, so icons
        // show after the refresh that follows.
        LocalAppCenter.getInstance().loadAllAppIcon(mainHandler, packageManager);
    }

    /**
     * One view type per position, and inflateViewHolder uses it to give position 0 the header
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.list_all_little_gray_bar_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.download_manager_list_item, parent, false);
        }
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {
        if (position == 0) {
            return;
        }
        // Position 0 is the header, so data rows are offset by one.
        final LocalAppCenter.DeviceAppInfo deviceApp = localApps.get(position - 1);
        holder.name.setText(deviceApp.appName);
        holder.versionView.setText(deviceApp.versionName);
        holder.uninstallButton.setOnClickListener(createUninstallClickListener(deviceApp.packageName));
        // Uses the icon as the drawee's placeholder when it has loaded. A later refresh from
        // mainHandler rebinds the row once the icon is there.
        if (deviceApp.iconDrawable != null) {
            holder.iconView.getHierarchy().setPlaceholderImage(deviceApp.iconDrawable);
        }
        holder.moreSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LinearLayout morePopupView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout
                        .list_manager_more_item, null);
                morePopup = new PopupWindow(morePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                        .WRAP_CONTENT);
                morePopup.setFocusable(true);
                morePopup.setOutsideTouchable(true);
                morePopup.update();
                // Drops the popup below the uninstall button, shifted 30 px left and 20 px up.
                morePopup.showAsDropDown(holder.uninstallButton, -30, -20);
                // Any touch on the popup view dismisses it and clears the field. Returning false
                // leaves the event unconsumed.
                morePopupView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (morePopup != null && morePopup.isShowing()) {
                            morePopup.dismiss();
                            morePopup = null;
                        }
                        return false;
                    }
                });
                TextView selectorView = (TextView) morePopupView.findViewById(R.id.more_selector);
                // Launches the app by package name and then closes the popup through the shared
                // field.
                selectorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SGSearchApplication.launchApp(deviceApp.packageName);
                        morePopup.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return localApps.size() + 1;
    }

    /**
     * If the package is still installed, it starts the system ACTION_DELETE screen for
     * "package:<name>" from the application context with NEW_TASK. Otherwise the app is already
     * gone, so the list is reloaded from LocalAppCenter.
     */
    private View.OnClickListener createUninstallClickListener(final String packageName) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LocalAppCenter.getInstance().checkApkExist(v.getContext(), packageName)) {
                    Uri packageDeleteUri = Uri.parse("package:" + packageName);
                    Intent intent = new Intent(Intent.ACTION_DELETE, packageDeleteUri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    v.getContext().getApplicationContext().startActivity(intent);
                } else {
                    setLocalApps(LocalAppCenter.getInstance().getLocalAppList());
                }
            }
        };
    }

    /**
     * The same holder serves the header row, whose layout lacks the item views, so the lookups
     * below are null-checked before use.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView name;
        public TextView downloadCountView;
        public TextView uninstallButton;
        public TextView versionView;
        public View moreSelectorView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);
            downloadCountView = (TextView) itemView.findViewById(R.id.download_count);
            uninstallButton = (TextView) itemView.findViewById(R.id.click);
            // the header row layout has none of the item views
            if (uninstallButton != null) {
                uninstallButton.setText(R.string.uninstall);
            }
            versionView = (TextView) itemView.findViewById(R.id.size);
            if (itemView.findViewById(R.id.des) != null) {
                itemView.findViewById(R.id.des).setVisibility(View.GONE);
            }
            moreSelectorView = itemView.findViewById(R.id.downloaded_more_selector);
            if (moreSelectorView != null) {
                moreSelectorView.setVisibility(View.VISIBLE);
            }
        }
    }
}
