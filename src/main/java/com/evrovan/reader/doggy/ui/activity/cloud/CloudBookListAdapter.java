/*
 * Backs a list of cloud-shelf books, binding each CloudBookData to a row that shows its cover,
 * name, reading progress, date and one action control picked by the item's status. The adapter has
 * two modes: in normal mode a row tap opens the book's detail page, and in edit mode it toggles
 * the item's selected flag along with a checkbox. Callers fill the list with addData and empty it
 * with clearData, and each state change calls notifyDataSetChanged so getView rebinds the rows.
 * The open button reads a locally stored Book when there is one, and otherwise fetches the book
 * data on an io thread before opening the reader on the main thread.
 */
package com.evrovan.reader.doggy.ui.activity.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.book.CloudBookManager;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.booklib.net.model.CloudBookData;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.ImageLoader2;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CloudBookListAdapter extends BaseAdapter {
    private Context context;

    public enum LIST_STATUS {
        NORMAL,
        EDIT,
    }

    private LIST_STATUS listStatus = LIST_STATUS.NORMAL;

    private List<CloudBookData> data_list;

    /**
     * Scratch value rewritten in every getView call that has progress; it only holds the ratio for
     * the row currently being bound.
     */
    private double readProgress;

    private NumberFormat percentFormat;

    /**
     * Formats each row's timestamp as year-month-day in the default time zone.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Built with no looper argument, so it runs on the creating thread's looper; any message
     * posted to it refreshes the list there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    public CloudBookListAdapter(Context context){
        this.context = context;
        data_list = new ArrayList<>();
        percentFormat = NumberFormat.getPercentInstance();
    }

    /**
     * Switching back to NORMAL wipes every selected flag, so the next EDIT session starts with
     * nothing checked; the refresh also shows or hides the checkboxes.
     */
    public void setListStatus(LIST_STATUS status){
        listStatus = status;
        if(listStatus == LIST_STATUS.NORMAL){
            clearSelection();
        }

        this.notifyDataSetChanged();
    }

    public LIST_STATUS getListStatus() {
        return listStatus;
    }


    /**
     * Clears the flags without a refresh, so a caller outside setListStatus must call
     * notifyDataSetChanged itself.
     */
    public void clearSelection() {
        for (CloudBookData data:data_list) {
            data.selected = false;
        }
    }

    /**
     * Has no effect in NORMAL mode, so items can't become selected while the checkboxes are
     * hidden.
     */
    public void selectAll(){
        if(listStatus == LIST_STATUS.EDIT){
            for(CloudBookData data: data_list){
                data.selected = true;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own backing list, so a caller that changes it must also trigger a
     * refresh.
     */
    public List<CloudBookData> getDataList(){
        return data_list;
    }

    /**
     * Collects the flagged items in list order; the result is empty when nothing is selected.
     */
    public List<CloudBookData> getSelectedItems(){
        List<CloudBookData> list = new ArrayList<>();
        for (CloudBookData data:data_list) {
            if(data.selected){
                list.add(data);
            }
        }
        return list;
    }

    public void clearData(){
        data_list.clear();
        notifyDataSetChanged();
    }

    public void addData(List<CloudBookData> data) {
        data_list.addAll(data);

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (data_list == null) {
            return 0;
        }
        return data_list.size();
    }

    @Override
    public Object getItem(int position) {
        if (data_list == null) {
            return null;
        }
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they move whenever items are cleared or added.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates a row once and caches its views in a ViewHolder stored as the row's tag;
        // recycled rows get the holder back from that tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.cloudbook_listitem, null);

            holder = new ViewHolder();

            holder.coverNameView = convertView.findViewById(R.id.cloudbook_cover_name);
            holder.coverIcon = convertView.findViewById(R.id.cloudbook_item_icon);
            holder.nameView = convertView.findViewById(R.id.cloudbook_item_name);
            holder.progressView = convertView.findViewById(R.id.cloudbook_item_bookprogress);
            holder.dateView = convertView.findViewById(R.id.cloudbook_item_date);
            holder.progressLayout = convertView.findViewById(R.id.cloudbook_item_progress_layout);
            holder.openButton = convertView.findViewById(R.id.cloudbook_item_open);
            holder.downloadButton = convertView.findViewById(R.id.cloudbook_item_download);
            holder.selectorCheckBox = convertView.findViewById(R.id.cloudbook_item_selector);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Required because the binding below only ever checks the box; without this reset, a
            // recycled row would keep the previous item's checked state.
            resetCheckBox(holder);
        }

        final CloudBookData bookData = data_list.get(position);

        if(bookData.selected){
            holder.selectorCheckBox.setChecked(true);
        }

        // Attached anew on every bind so it captures the current item. The view's tag is its
        // ViewHolder, and in EDIT mode the checkbox and the flag are flipped together so they stay
        // in step.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listStatus == LIST_STATUS.EDIT) {
                    CheckBox box = ((ViewHolder)v.getTag()).selectorCheckBox;
                    box.setChecked(!box.isChecked());
                    bookData.selected = !bookData.selected;
                } else {
                    ARouter.getInstance().build("/app/detail").withString("bkey", data_list.get(position).getBookid()).navigation();
                    EventTracker.recordEvent("js_9_1_2");
                }
            }
        });

        // A click already toggles a CheckBox's own checked state, so only the data flag is flipped
        // here.
        holder.selectorCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookData.selected = !bookData.selected;
                Logger.i("CloudBookListAdapter", "set book:" + bookData.bookValue.bookName + " clicked selected:" + bookData.selected);
            }
        });

        ImageLoader2.with(context).displayImage(bookData.bookValue.coverUrl, holder.coverIcon);
        holder.coverNameView.setText(bookData.bookValue.bookName);
        holder.nameView.setText(bookData.bookValue.bookName);

        // Example: chapterIndex 30 with a last chapter index of 120 gives 0.25, which shows as 25%
        // in the locale's percent format. The cap keeps indexes past the last chapter at 100%, and
        // a zero or negative chapterIndex shows the no-progress text.
        if(bookData.fields.chapterIndex > 0){
            readProgress = ((double) bookData.fields.chapterIndex / (double) bookData.bookValue.lastChapter.index);

            readProgress = Math.min(readProgress, 1);

            holder.progressView.setText(String.format(
                    context.getResources().getString(R.string.cloudshelf_reading_progress),
                    percentFormat.format(readProgress)));

        }else{
            holder.progressView.setText(R.string.cloudshelf_reading_noprogress);
        }

        // The timestamp is treated as milliseconds since the epoch.
        holder.dateView.setText(dateFormat.format(new Date(bookData.getTimestamp())));

        if (listStatus == LIST_STATUS.EDIT) {
            holder.selectorCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectorCheckBox.setVisibility(View.GONE);
        }

        updateButtons(holder, bookData);

        return convertView;
    }

    private void updateButtons(ViewHolder holder, CloudBookData data){
        // Status 1 shows the open button, status 2 shows the progress layout, and any other value
        // shows the download button. Each branch sets all three views' visibility, so a recycled
        // row never keeps controls from its earlier item.
        switch (data.getStatus()) {
            case 1:
                showOpenButton(holder, data);
                break;
            case 2:
                showProgress(holder);
                break;
            default:
                showDownloadButton(holder, data);
                break;
        }
    }

    private View.OnClickListener createDownloadListener(CloudBookData data){
        return v -> downloadBook(data, v);
    }

    /**
     * The event is recorded before the mode check, so it is logged even though an EDIT-mode tap
     * does nothing more. With no network, a toast is shown and the status is left as it was.
     */
    void downloadBook(CloudBookData data, View v) {
        EventTracker.recordEvent("js_9_1_3");
        if (listStatus != LIST_STATUS.EDIT) {
            if (!NetworkUtils.isNetworkAvailable(v.getContext())){
                ToastUtils.showToast(v.getContext(), v.getContext().getString(R.string.no_net_text));
                return;
            }
            // Status 2 makes the next bind show the progress layout in place of the buttons.
            data.setStatus(2);
            notifyDataSetChanged();
            CloudBookManager.getInstance().downloadCloudBook(data);
            // Marked as downloaded right after the download has been started
            data.setStatus(1);
            notifyDataSetChanged();
        }
    }

    private void resetCheckBox(ViewHolder holder){
        holder.selectorCheckBox.setChecked(false);
    }

    /**
     * Holds the views looked up once per inflated row, so rebinding a recycled row avoids further
     * findViewById calls.
     */
    private static class ViewHolder {
        public TextView coverNameView;
        public ImageView coverIcon;
        public TextView progressView;
        public TextView nameView;
        public TextView dateView;
        public View progressLayout;
        public View openButton;
        public View downloadButton;
        public CheckBox selectorCheckBox;
    }

    private void showProgress(ViewHolder holder){
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.openButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.GONE);

    }

    private void showDownloadButton(ViewHolder holder, CloudBookData data){
        holder.progressLayout.setVisibility(View.GONE);
        holder.openButton.setVisibility(View.GONE);
        holder.downloadButton.setVisibility(View.VISIBLE);

        // Rebound on each bind so a recycled row downloads its current item rather than an earlier
        // one.
        holder.downloadButton.setOnClickListener(createDownloadListener(data));
    }

    private void showOpenButton(ViewHolder holder, final CloudBookData bookData){
        holder.progressLayout.setVisibility(View.GONE);
        holder.openButton.setVisibility(View.VISIBLE);
        holder.downloadButton.setVisibility(View.GONE);

        // Records the event before the EDIT check, so the tap is logged even in edit mode. It then
        // looks the book up by id in the local repository; on a hit the Book is serialized to JSON
        // and passed to the reader route under the key "book".
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.recordEvent("js_9_1_4");
                if (listStatus == LIST_STATUS.EDIT) {
                    return;
                }
                Book book = BookRepository.getInstance().getBookById(bookData.getBookid());
                if(!EmptyUtils.isNull(book)){
                    ARouter.getInstance()
                            .build("/reader/open")
                            .withString("book", new Gson().toJson(book))
                            .navigation();
                }else{
                    // Runs the request on the io scheduler and delivers the result on the main
                    // thread, because the toast and navigation in the callbacks touch the UI.
                    Api.getBookService().getBookData(bookData.getBookid())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiSubscriber() {
                            @Override
                            public void onSuccess(IModel model) {
                                // Casts the model straight to BookDataResult, relying on this
                                // service call to return that type.
                                openReader((BookDataResult) model);
                            }

                            @Override
                            protected void onFail(NetError error) {
                                // Any failure, not only a missing connection, shows the no-network
                                // text.
                                ToastUtils.showToast(v.getContext(), v.getContext().getString(R.string.no_net_text));
                            }

                            public void openReader(BookDataResult bookDataResult) {
                                // Turns the fetched data into a Book so the reader receives the
                                // same JSON shape as in the local-hit branch.
                                Book book = BookHelper.wrapBookDataResult(bookDataResult);
                                ARouter.getInstance()
                                        .build("/reader/open")
                                        .withString("book", new Gson().toJson(book))
                                        .navigation();
                            }
                        });
                }
            }
        });
    }
}
