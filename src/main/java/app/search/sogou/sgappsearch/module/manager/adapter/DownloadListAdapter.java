/*
 * Shows the download list in a RecyclerView and keeps the visible rows in step with download
 * progress. The constructor registers the adapter with DownloadObserver. Each onItemChanged
 * callback is posted to mainHandler. The handler finds the on-screen child whose tag_download_id
 * matches the item, stores the item at that child's tag_adapter_position and redraws only that row
 * through updateStatus. bindItem fills rows from a ';'-separated title, tags each row with its
 * position and download id, and wires per-status buttons to the DownloadManager. release()
 * unregisters the listener and nulls the list, view and controller that the other methods read, so
 * it has to be the last call.
 */
package app.search.sogou.sgappsearch.module.manager.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.wedget.DownloadAvoidButton;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;
import app.search.sogou.sgappsearch.module.manager.DownloadUtils;
import app.search.sogou.sgappsearch.module.manager.fragment.DownloadListFragment;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> implements
        DownloadObserver.Listener {
    /**
     * Fragment that is told to show or hide its empty view when the handler removes entries.
     * release() clears it.
     */
    private DownloadListFragment stateCallback;

    /**
     * Held by reference from the caller. Row positions index straight into it, and both the
     * handler and the delete listener change it in place.
     */
    private List<DownloadItem> dataList;

    /**
     * Receives pause, resume and restart requests keyed by DownloadItem.mId.
     */
    private DownloadManager downloadController;

    private RecyclerView recyclerView;
    /**
     * Cached detail, read once in the constructor. It decides whether row 0 shows the promotion.
     */
    Detail detail;
    /**
     * Set by the first bind that shows the promotion. Row 0 rebinds many times, and this flag
     * makes the tip log and the open-or-download step run only once per adapter.
     */
    private boolean promotionStarted;
    /**
     * Built with no Looper argument, so it runs on the looper of the thread that constructs the
     * adapter. Observer callbacks reach the row views only through this handler.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops the update while the list scrolls or after release(). The update is not queued
            // again, so the row keeps its old state until its next bind or the next change.
            if (recyclerView == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }

            DownloadItem item = (DownloadItem) msg.obj;
            int childCount = recyclerView.getChildCount(), adapterPos = -1, pos = -1;
            Logger.e("DownloadListAdapter", "item:" + item.mCurrentBytes);
            // Scans only attached children, so an item whose row is off screen is skipped. If two
            // children carry the same id, the last one found wins.
            for (int i = 0; i < childCount; i++) {
                View view = recyclerView.getChildAt(i);
                // A child without a download id tag has not been bound yet and cannot match.
                if (view.getTag(R.id.tag_download_id) == null) {
                    continue;
                }
                // The tag holds a boxed Long from bindItemTags and is unboxed here for the
                // comparison with mId.
                long downloadId = (long) view.getTag(R.id.tag_download_id);
                if (item.mId == downloadId) {
                    Logger.v("itemposition", "childIndex:" + i + " position:" + view.getTag(R.id
                            .tag_adapter_position) + "scrollStatus:" + recyclerView.getScrollState());
                    adapterPos = (int) view.getTag(R.id.tag_adapter_position);
                    pos = i;
                }

            }
            if (adapterPos < 0 || pos < 0) {
                return;
            }
            // pos is a child index, not an adapter position, so the holder is taken from the child
            // at that index.
            ViewHolder holder = (ViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(pos));
            switch (msg.what) {
                // What 1 is sent by onItemChanged. The size check guards against the list having
                // shrunk since the row was bound. The row is redrawn in place without
                // notifyItemChanged, so no rebind happens.
                case 1:
                    if (adapterPos < dataList.size()) {
                        dataList.set(adapterPos, item);
                    } else {
                        return;
                    }
                    updateStatus(holder, item);
                    break;
                // What 2 removes the entry and lets the fragment toggle its empty view. The empty
                // view shows when the list becomes empty.
                case 2:
                    if (adapterPos < dataList.size()) {
                        dataList.remove(adapterPos);
                        if (dataList.size() == 0) {
                            stateCallback.showEmptyView();
                        } else {
                            stateCallback.hideEmptyView();
                        }
                    } else {
                        return;
                    }
                    break;
            }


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
     * Unregisters first, because that call still needs the RecyclerView's context before
     * recyclerView is nulled below. clear() empties the list object the caller passed in, since it
     * is the same object.
     */
    public void release() {
        DownloadObserver.getInstance(recyclerView.getContext()).removeListener(this);
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
        recyclerView = null;
        stateCallback = null;
        downloadController = null;
    }


    /**
     * Swaps the backing list without calling notifyDataSetChanged, so the caller has to trigger
     * the redraw.
     */
    public void setDataList(List<DownloadItem> data) {
        dataList = data;
    }

    /**
     * Gives each position its own view type, so a holder is only reused at the position it was
     * created for. inflateViewHolder ignores the type and inflates the same layout each time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView iconView;
        public TextView name;
        public TextView totalSizeView;
        public TextView downloadedSizeView;
        public View appSizeLayout;
        public TextView status;
        public DownloadAvoidButton actionButton;
        public View moreSelectorView;
        public View downloadProgressLayout;
        public ProgressBar progressBar;
        public String docid;
        public LinearLayout promotionLayout;
        public CheckBox promotionCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);

            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.name);

            downloadedSizeView = (TextView) itemView.findViewById(R.id.downloaded_size);
            totalSizeView = (TextView) itemView.findViewById(R.id.total_size);
            progressBar = (ProgressBar) itemView.findViewById(R.id.download_progress);
            actionButton = (DownloadAvoidButton) itemView.findViewById(R.id.click);
            status = (TextView) itemView.findViewById(R.id.size);
            // The shared item layout also has a description and a download count, and this list
            // hides both.
            itemView.findViewById(R.id.des).setVisibility(View.GONE);
            itemView.findViewById(R.id.download_count).setVisibility(View.GONE);
            downloadProgressLayout = itemView.findViewById(R.id.app_download_layout);
            appSizeLayout = itemView.findViewById(R.id.app_size_layout);
            moreSelectorView = itemView.findViewById(R.id.downloaded_more_selector);
            moreSelectorView.setVisibility(View.VISIBLE);
            promotionLayout = (LinearLayout) itemView.findViewById(R.id.promotion_layout);
            promotionCheckBox = (CheckBox) itemView.findViewById(R.id.promotion_checkbox);
            // Any change writes one global boolean in AppSettings, including the setChecked(true)
            // that bindItem makes when the promotion first shows.
            promotionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppSettings.getInstance().setBooleanFlag(isChecked);
                }
            });
        }
    }

    /**
     * Registers with the observer at once, so release() is needed later to remove this listener.
     */
    public DownloadListAdapter(DownloadListFragment fragment, RecyclerView view, List<DownloadItem> data,
            DownloadManager downloadController) {
        dataList = data;
        recyclerView = view;
        stateCallback = fragment;
        this.downloadController = downloadController;
        DownloadObserver.getInstance(view.getContext()).addListener(this);
        detail = DownloadUtils.getCachedDetail();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = (LayoutInflater.from(parent.getContext()).inflate(R.layout.downloadfragment_download_manager_list_item,
                parent, false));
        return new ViewHolder(view);
    }

    public void bindItem(final ViewHolder holder, final int position) {

        // Only row 0 can show the promotion: a cached detail must exist, need auto download, and
        // have its docid absent from the list. The first bind of row 0 logs a tip show and then opens
        // or downloads "<name>.apk". For example, name "Foo" gives "Foo.apk" in the download dir.
        if (position == 0 && (detail != null) && DownloadUtils.needsAutoDownload(detail.packagename) && !DownloadUtils.containsTitle(detail.docid, dataList)) {
            holder.promotionLayout.setVisibility(View.VISIBLE);
            if (!promotionStarted) {
                promotionStarted = true;
                holder.promotionCheckBox.setChecked(true);
                EventLogger.logTipShow(SGSearchApplication.getInstance2());
                if (DownloadUtils.isDownloaded(detail.name + ".apk")) {
                    SGSearchApplication.openFile(DownloadUtils.getDownloadDir() + detail.name + ".apk");
                    EventLogger.logTipClick(SGSearchApplication.getInstance2());
                } else {
                    DownloadUtils.startDownload(detail.download_url, detail.name + ".apk");
                }
            }
        } else {
            holder.promotionLayout.setVisibility(View.GONE);
        }

        // mTitle is expected as "name;iconUri;docid". For example, "Foo%20App;icon;42" shows "Foo
        // App", loads URI "icon" and stores docid "42". A malformed %-escape falls back to the raw
        // name. A title that does not split into exactly three parts leaves name, icon and docid
        // as the holder already had them.
        final DownloadItem item = dataList.get(position);
        String[] options = item.mTitle.split(";");
        if (options.length == 3) {
            try {
                holder.name.setText(URLDecoder.decode(options[0], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                holder.name.setText(options[0]);
            } catch (IllegalArgumentException e) {
                holder.name.setText(options[0]);
            }
            holder.iconView.setImageURI(Uri.parse(options[1]));
            holder.docid = options[2];
        }
        // Must run before updateStatus, which reads tag_adapter_position back from the view. It
        // also resets the row to the size layout.
        bindItemTags(holder, item, position);

        if (item != null) {
            updateStatus(holder, item);
        }
        // Opens DetailActivity with the docid parsed from the title, using the RecyclerView's
        // context and the NEW_TASK flag.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(recyclerView.getContext(), DetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("docid", holder.docid);
                recyclerView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * These two tags are how mainHandler maps a download id back to a child view and its adapter
     * position. A null item stores a null id, and the handler skips such rows.
     */
    private void bindItemTags(ViewHolder holder, DownloadItem item, int position) {
        holder.itemView.setTag(R.id.tag_adapter_position, position);
        holder.itemView.setTag(R.id.tag_download_id, item == null ? null : item.mId);
        showSizeLayout(holder);
    }

    private void showProgressLayout(ViewHolder holder) {
        holder.appSizeLayout.setVisibility(View.INVISIBLE);
        holder.downloadProgressLayout.setVisibility(View.VISIBLE);
    }

    private void showSizeLayout(ViewHolder holder) {
        holder.appSizeLayout.setVisibility(View.VISIBLE);
        holder.downloadProgressLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * The delete listener captures the position stored at bind time. The switch then picks the
     * layout, texts and button action from mStatus.
     */
    private void updateStatus(ViewHolder holder, final DownloadItem item) {
        final int adapterPos = (int) holder.itemView.getTag(R.id.tag_adapter_position);
        holder.moreSelectorView.setOnClickListener(createDeleteClickListener(item, adapterPos));
        switch (item.mStatus) {
            // Status 16 shows the failure reason from SGSearchApplication and a retry button that
            // restarts the download by id.
            case 16:

                showSizeLayout(holder);

                holder.status.setText(SGSearchApplication.getFailureReason(item));
                holder.actionButton.setText(R.string.retry_download);
                holder.actionButton.setOnClickListener(createRetryClickListener(item));
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                break;
            // Statuses 1 and 2 show a waiting text while no bytes have arrived, and otherwise show
            // byte counts and a progress bar. Secondary progress runs 5 points ahead: if
            // percentage gives 25, the secondary bar shows 30. A zero or unknown total leaves the
            // bar as it was.
            case 1:
            case 2:
                if (item.mCurrentBytes == 0) {
                    showSizeLayout(holder);
                    holder.status.setText("下载等待");
                } else {
                    showProgressLayout(holder);

                    holder.downloadedSizeView.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                    holder.totalSizeView.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));

                    if (item.mTotalBytes > 0) {
                        holder.progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes,
                                item.mTotalBytes));
                        holder.progressBar.setSecondaryProgress(FormatUtils.percentage(item
                                .mCurrentBytes, item
                                .mTotalBytes) + 5);
                    }
                }

                holder.actionButton.setText(R.string.pause_download);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.DOWNLOADING);
                holder.actionButton.setOnClickListener(createPauseClickListener(item));
                break;
            // Status 4 shows the same progress display, with a resume button instead of pause.
            case 4:
                showProgressLayout(holder);

                holder.downloadedSizeView.setText(FormatUtils.formatSize(item.mCurrentBytes, true));
                holder.totalSizeView.setText("/" + FormatUtils.formatSize(item.mTotalBytes, true));
                if (item.mTotalBytes > 0) {
                    holder.progressBar.setProgress(FormatUtils.percentage(item.mCurrentBytes,
                            item.mTotalBytes));
                    holder.progressBar.setSecondaryProgress(FormatUtils.percentage(item
                            .mCurrentBytes, item
                            .mTotalBytes) + 5);
                }
                holder.actionButton.setText(R.string.resume_download);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.RESUME);
                holder.actionButton.setOnClickListener(createResumeClickListener(item));
                break;
            // Status 8 shows the install text and a button that opens the downloaded file.
            case 8:
                showSizeLayout(holder);
                holder.actionButton.setOnClickListener(createInstallClickListener(item));
                holder.status.setText(R.string.waiting_install);
                holder.actionButton.setText(R.string.install);
                holder.actionButton.setCurrentStatus(DownloadAvoidButton.DownloadButtonStatus.INSTALL);
                break;
            // Any other status leaves the row as bindItemTags set it: size layout shown and
            // buttons from the last bind.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Hands the item to mainHandler instead of touching views here, so the view work runs on the
     * handler's thread.
     */
    @Override
    public void onItemChanged(DownloadItem item) {
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = item;
        mainHandler.sendMessage(msg);
    }

    @Override
    public void onItemDeleted(DownloadItem item) {
    }

    @Override
    public void onDownloadRemoved(String downloadTitle) {
    }

    private View.OnClickListener createRetryClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadController.restartDownload(item.mId);
            }
        };
    }

    private View.OnClickListener createResumeClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadController.resumeDownload(item.mId);
            }
        };
    }

    private View.OnClickListener createPauseClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadController.pauseDownload(item.mId);
            }
        };
    }

    private View.OnClickListener createInstallClickListener(final DownloadItem item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SGSearchApplication.openDownloadedFile(item);
            }
        };
    }

    /**
     * Deletes the entry found at the bound position when the click happens; item is used only in
     * the log line. notifyDataSetChanged then rebinds every row, so each listener gets its current
     * position again.
     */
    private View.OnClickListener createDeleteClickListener(final DownloadItem item, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < dataList.size()) {
                    DownloadObserver.getInstance(recyclerView.getContext()).deleteItem(dataList.get(position));
                    Logger.v("deletedownload", "DownloadListAdapter delete id:" + item.mId + " position:" + position + " " +
                            "name:" + dataList.get(position).mTitle);
                    dataList.remove(position);
                    notifyDataSetChanged();
                }
            }
        };
    }
}
