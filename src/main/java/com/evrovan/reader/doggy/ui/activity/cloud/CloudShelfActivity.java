/*
 * Cloud bookshelf screen that loads a signed-in user's cloud book list from CloudBookManager, 20
 * books per page, and shows it in a ListView through CloudBookListAdapter. Each book is marked
 * downloaded or not by looking it up in the local BookRepository. Requests go through
 * loadCloudBooks or loadMoreAndSync. Their CloudBookListSubscriber clears the shared loading flag,
 * updates the page counters and hands the items to handleListResult. Scrolling to the bottom and
 * stopping calls loadNextPage. The title bar switches an edit mode in which selected books can be
 * deleted on the server or queued for download, and RxBus download-success events mark a book as
 * downloaded and redraw the list.
 */
package com.evrovan.reader.doggy.ui.activity.cloud;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.evrovan.booklib.book.CloudBookManager;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.model.CloudBookData;
import com.evrovan.booklib.net.model.CloudBookListDataResult;
import com.evrovan.booklib.net.model.CloudBookResult;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.reader.doggy.manager.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 云书架
 */
public class CloudShelfActivity extends BaseActivity {

    /**
     * Views filled in by CloudShelfActivity_ViewBinding when the layout is bound. showProgress and
     * showContent switch between contentLayout and progressLayout.
     */
    @BindView(R.id.about_zone_forhelp)
    ListView bookListView;
    @BindView(R.id.about_zone_function)
    View contentLayout;
    @BindView(R.id.about_zone_policy)
    View progressLayout;
    @BindView(R.id.about_version)
    TitleBar titleBar;
    /**
     * These status views come from a ViewStub that ensureStatusViewInflated inflates on demand, so
     * they stay null until an empty or error state is first needed.
     */
    View statusLayout;
    ImageView statusImage;
    TextView statusText;
    TextView statusButton;

    /**
     * Created by setupAdapter when the first non-empty page arrives. Many methods check it for
     * null because it stays null until then.
     */
    private CloudBookListAdapter adapter;
    /**
     * Loading footer shown under the list while a later page is requested and removed when that
     * request ends.
     */
    private View footerView;

    /**
     * Blocks overlapping list requests. It is set when a request starts and cleared at the top of
     * both subscriber callbacks.
     */
    private boolean loading = false;
    /**
     * 1-based number of the most recently requested page. It goes up before a later page is
     * requested and back down if that request fails.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    private int totalCount = 0;
    /**
     * Set by onScroll when the last row is visible, and used up by onScrollStateChanged once
     * scrolling stops.
     */
    private boolean scrolledToBottom = false;
    /**
     * True while loadMoreAndSync walks the remaining pages, downloading each page's items as it
     * arrives.
     */
    private boolean loadingAllPages = false;
    /**
     * When set, the next non-empty page replaces the adapter contents instead of being appended.
     * handleListResult resets it after every non-empty page.
     */
    private boolean refreshOnNextLoad = false;
    private boolean firstLoadDone = false;

    private View editLayout;
    private View editDeleteLayout;
    private View editDownloadLayout;

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_cloudshelf;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // The event subscription is registered whether or not the user is signed in. The list
        // itself is requested only for a signed-in user.
        subscribeDownloadEvents();
        if (UserManager.getInstance().isLoggedIn()) {
            loadCloudBooks();
        }
    }

    private void subscribeDownloadEvents() {
        // Events are observed on the main thread because the handler redraws the adapter.
        addDisposable(RxBus.getInstance().toObservable(CloudBookManager.CloudBookDownloadSuccEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The Consumer is raw, so the event arrives as Object and is cast here.
                        CloudBookManager.CloudBookDownloadSuccEvent event = (CloudBookManager.CloudBookDownloadSuccEvent) o;
                        onDownloadSuccess(event);
                    }
                }));
    }

    /**
     * Status 1 is the same downloaded state that handleListResult gives books already stored
     * locally.
     */
    private void onDownloadSuccess(CloudBookManager.CloudBookDownloadSuccEvent event) throws Exception {
        if (event != null) {
            event.book.setStatus(1);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadCloudBooks() {
        if (!loading) {
            loading = true;
            showProgress();
            // A call made while another request is pending is ignored, so at most one page request
            // runs at a time.
            CloudBookManager.getInstance().getCloudBookList(currentPage, 20, new CloudBookListSubscriber());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the screen when the activity started with request code 10 returns any result
        // other than RESULT_OK.
        if (requestCode == 10 && resultCode != Activity.RESULT_OK) {
            finish();
        }
    }

    private void deleteSelectedBooks() {
        // Builds a comma-separated id string with a trailing comma, so ids 5 and 9 give "5,9,".
        // The selected books are also copied, so the later removal uses the books that were
        // selected when the request started.
        StringBuilder sb = new StringBuilder();
        final List<CloudBookData> selected = new ArrayList<>();
        for (CloudBookData data : adapter.getSelectedItems()) {
            sb.append(data.getBookid());
            sb.append(",");
            selected.add(data);
        }
        resetToNormalMode();
        CloudBookManager.getInstance().deleteCloudBooks(sb.toString(), new ApiSubscriber<CloudBookResult>() {
            @Override
            protected void onFail(NetError error) {

            }

            @Override
            protected void onSuccess(CloudBookResult result) {
                // Books are removed only when the server's data field is the string "true". On
                // failure, nothing is removed.
                if (!EmptyUtils.isNull(result) && "true".equals(result.getData())) {
                    adapter.getDataList().removeAll(selected);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Books already at status 1 are skipped, and the rest are set to 2 and handed to the cloud
     * download in one call. For example, statuses 1, 0 and 2 queue only the second and third
     * books.
     */
    private void downloadBooks(List<CloudBookData> list){
        List<CloudBookData> downloadList = new ArrayList<>();
        for (CloudBookData data : list) {
            if (data.getStatus() != 1) {
                data.setStatus(2);
                downloadList.add(data);
            }
        }
        adapter.notifyDataSetChanged();
        CloudBookManager.getInstance().downloadCloudBooks(downloadList);
        adapter.notifyDataSetChanged();
        resetToNormalMode();
    }
    /**
     * Same steps as downloadBooks, applied to the adapter's current selection instead of a given
     * list.
     */
    private void downloadAllBooks() {
        List<CloudBookData> downloadList = new ArrayList<>();
        for (CloudBookData data : adapter.getSelectedItems()) {
            if (data.getStatus() != 1) {
                data.setStatus(2);
                downloadList.add(data);
            }
        }
        adapter.notifyDataSetChanged();
        CloudBookManager.getInstance().downloadCloudBooks(downloadList);
        adapter.notifyDataSetChanged();
        resetToNormalMode();
    }

    protected void loadNextPage() {
        // Does nothing on the last known page or while a request is pending. The footer is removed
        // before it is added, so it appears only once.
        if (currentPage < totalPages) {
            if (!loading) {
                currentPage++;
                bookListView.removeFooterView(footerView);
                bookListView.addFooterView(footerView);
                loadCloudBooks();
            }
        }
    }


    @Override
    protected void initView() {
        editLayout = findViewById(com.evrovan.reader.doggy.R.id.cloudshelf_editlayout);
        editDeleteLayout = findViewById(com.evrovan.reader.doggy.R.id.cloudshelf_edit_delete_layout);
        editDownloadLayout = findViewById(com.evrovan.reader.doggy.R.id.cloudshelf_edit_download_layout);
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                onLeftClick();
            }
        });
        editDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.recordEvent("js_9_2_1");
                // Each edit action needs at least one selected book. Otherwise a toast reports
                // that nothing is selected.
                if (hasSelectedBooks()) {
                    deleteWithNetCheck();
                } else {
                    ToastUtils.showToast(CloudShelfActivity.this, getResources().getString(com.evrovan.reader.doggy.R.string.cloudshelf_selected_null));
                }
            }
        });
        editDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.recordEvent("js_9_2_2");
                if (hasSelectedBooks()) {
                    downloadWithNetCheck();
                } else {
                    ToastUtils.showToast(CloudShelfActivity.this, getResources().getString(com.evrovan.reader.doggy.R.string.cloudshelf_selected_null));
                }
            }
        });
        titleBar.setRightListener(new TitleBar.RightClickListener() {
            @Override
            public void onClick() {
                onRightClick();
            }
        });
    }

    final void onLeftClick() {
        // In any list mode other than NORMAL, the left title button acts as select-all. In NORMAL
        // mode it closes the screen.
        if (adapter != null && adapter.getListStatus() != CloudBookListAdapter.LIST_STATUS.NORMAL) {
            adapter.selectAll();
        } else {
            finish();
            EventTracker.recordEvent("js_9_1_0");
        }
    }

    final void onRightClick() {
        // Does nothing until the adapter exists, that is, until a non-empty page has been loaded.
        if (adapter != null) {
            if (adapter.getListStatus() == CloudBookListAdapter.LIST_STATUS.NORMAL) {
                enterEditMode();
                EventTracker.recordEvent("js_9_1_1");
            } else {
                resetToNormalMode();
                EventTracker.recordEvent("js_9_2_0");
            }
        }
    }

    private boolean hasSelectedBooks() {
        return adapter != null && adapter.getSelectedItems().size() > 0;
    }

    /**
     * The null checks let this run before the adapter or views exist. It restores the back arrow,
     * clears the left text and sets the right label back to "choose".
     */
    private void resetToNormalMode() {
        if (adapter != null) {
            adapter.setListStatus(CloudBookListAdapter.LIST_STATUS.NORMAL);
        }
        if (titleBar != null) {
            titleBar.setRightText(com.evrovan.reader.doggy.R.string.cloudshelf_chose);
        }
        if (editLayout != null) {
            editLayout.setVisibility(View.GONE);
        }
        if (titleBar != null) {
            titleBar.setLeftDrawableResId(com.evrovan.reader.doggy.R.drawable.back_dark);
            titleBar.setLeftText(null);
        }
    }

    private void enterEditMode() {
        // Expects the adapter and edit views to exist. onRightClick calls this only after its
        // adapter null check.
        adapter.setListStatus(CloudBookListAdapter.LIST_STATUS.EDIT);
        titleBar.setRightText(com.evrovan.reader.doggy.R.string.cloudshelf_finish);
        editLayout.setVisibility(View.VISIBLE);
        titleBar.setLeftText(com.evrovan.reader.doggy.R.string.cloudshelf_select_all);
        titleBar.setLeftDrawableResId(ContextCompat.getColor(this, com.evrovan.reader.doggy.R.color.transparent));
    }

    private void handleListResult(CloudBookListDataResult data) {
        // Null page data shows the error state. An empty item list shows the empty state only on
        // page 1, so an empty later page leaves the list unchanged.
        if (EmptyUtils.isNull(data)) {
            ensureStatusViewInflated();
            showErrorState();
        } else if (EmptyUtils.isListEmpty(data.items)) {
            if (isFirstPage()) {
                ensureStatusViewInflated();
                showEmptyState();
            }
        } else {
            if (statusLayout != null) {
                statusLayout.setVisibility(View.GONE);
            }
            // Each book gets status 1 if a local book with the same id exists, otherwise 0, so
            // download marks always follow local storage at load time.
            for (CloudBookData book : data.items) {
                Logger.i("cloud", book.toString());
                Book localBook = BookRepository.getInstance().getBookById(book.getBookid());
                // a local book that is not only browsed counts as downloaded
                boolean downloaded = !EmptyUtils.isNull(localBook) && !"browse".equals(localBook.getDisplayStatus());
                if (downloaded) {
                    book.setStatus(1);
                } else {
                    book.setStatus(0);
                }
            }
            // The first non-empty page creates the adapter, and later pages are appended to it.
            if (adapter == null) {
                setupAdapter(data.items);
            } else {
                if (refreshOnNextLoad) {
                    adapter.clearData();
                }
                adapter.addData(data.items);
            }
            refreshOnNextLoad = false;
        }
    }
    private void setupAdapter(List<CloudBookData> bookList) {
        adapter = new CloudBookListAdapter(this);
        if (footerView == null) {
            footerView = getLayoutInflater().inflate(com.evrovan.reader.doggy.R.layout.cloudbook_listfooter, null);
        }
        // Adding the footer before setAdapter makes the ListView wrap the adapter so it can take
        // footers, which lets loadNextPage add this footer again later. It is removed at once so
        // nothing shows yet.
        bookListView.addFooterView(footerView);
        bookListView.setAdapter(adapter);
        bookListView.removeFooterView(footerView);
        adapter.addData(bookList);

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The bottom is reached when the first visible index plus the visible count equals
                // the total, for example 12 + 8 == 20. An empty list never counts.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    scrolledToBottom = true;
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrolledToBottom) {
                    // The next page is requested only once scrolling stops, and the flag is then
                    // cleared, so each arrival at the bottom triggers at most one request.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        loadNextPage();
                        scrolledToBottom = false;
                    }
                }
            }
        };
        bookListView.setOnScrollListener(scrollListener);
    }

    private void ensureStatusViewInflated() {
        // A ViewStub can be inflated only once, so the inflated layout and its children are kept
        // in fields and later calls do nothing.
        if (statusLayout == null) {
            statusLayout = ((ViewStub) findViewById(com.evrovan.reader.doggy.R.id.cloudshelf_status)).inflate();
            statusImage = (ImageView) statusLayout.findViewById(com.evrovan.reader.doggy.R.id.cloud_status_image);
            statusText = (TextView) statusLayout.findViewById(com.evrovan.reader.doggy.R.id.cloud_status_text);
            statusButton = (TextView) statusLayout.findViewById(com.evrovan.reader.doggy.R.id.cloud_status_button);
        }
    }

    private void showEmptyState() {
        statusLayout.setVisibility(View.VISIBLE);
        statusImage.setImageResource(com.evrovan.reader.doggy.R.drawable.empty_bg);
        statusText.setText(com.evrovan.reader.doggy.R.string.cloudshelf_empty);
        statusButton.setText(com.evrovan.reader.doggy.R.string.go_to_store_text);
        // The empty state's button opens the main screen on its book store tab and closes this
        // screen.
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyStoreClick(v);
            }
        });
    }

    final void onEmptyStoreClick(View view) {
        ARouter.getInstance().build("/app/main").withString("tab", "bookstore").navigation();
        finish();
    }

    private void showErrorState() {
        // Only visibility and the button action change here. The image and texts keep whatever the
        // layout or an earlier state gave them.
        statusLayout.setVisibility(View.VISIBLE);
        statusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetryClick(v);
            }
        });
    }

    final void onRetryClick(View view) {
        // Retries the current page number. The loading flag still prevents a duplicate request.
        loadCloudBooks();
    }

    private void showProgress() {
        // Only the first page swaps the whole content for the progress view. Later pages show the
        // list footer instead.
        if (isFirstPage()) {
            progressLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    private boolean isFirstPage() {
        return currentPage == 1;
    }

    protected void handleBack() {
        // Back leaves edit mode first. Only outside edit mode does it close the screen.
        if (adapter != null && adapter.getListStatus() == CloudBookListAdapter.LIST_STATUS.EDIT) {
            resetToNormalMode();
            return;
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    class CloudBookListSubscriber extends ApiSubscriber<CloudBookResult> {
        @Override
        public void onSuccess(CloudBookResult result) {
            loading = false;
            // A response status of 1 is handled as a sign-in problem: the server's message is
            // shown and the login screen is opened.
            if (result.getStatus() == 1) {
                ToastUtils.showToast(CloudShelfActivity.this,result.getErrorMsg());
                ARouter.getInstance().build("/app/login").navigation();
            } else if (!EmptyUtils.isBlank(result.getData())) {
                // The data field holds a JSON string. Total pages and count are stored before the
                // items are handled, so loadNextPage sees the new limit.
                CloudBookListDataResult data = new Gson().fromJson(result.getData(), CloudBookListDataResult.class);
                totalPages = data.totalPages;
                totalCount = data.total;
                handleListResult(data);
                // In load-all mode, each page is downloaded as it arrives. The walk continues
                // until the server's current page equals its total page count.
                if (loadingAllPages) {
                    downloadBooks(data.items);
                    if (data.curPage == data.totalPages) {
                        loadingAllPages = false;
                    } else {
                        loadMoreAndSync();
                    }
                }
            }
            // A first-page response switches from progress to content. A later page only drops the
            // footer.
            if (isFirstPage()) {
                firstLoadDone = true;
                showContent();
            } else {
                if (!isFirstPage()) {
                    if (footerView != null) {
                        bookListView.removeFooterView(footerView);
                    }
                }
            }
        }

        @Override
        protected void onFail(NetError error) {
            loading = false;
            // A failed first page shows the content area with the error state. A failed later page
            // takes back the currentPage increase so scrolling asks for it again.
            if (isFirstPage()) {
                showContent();
                ensureStatusViewInflated();
                showErrorState();
            } else {
                // the page was not loaded; the next scroll asks for it again
                currentPage--;
                if (footerView != null) {
                    bookListView.removeFooterView(footerView);
                }
            }
            // Error type 4 opens the login screen only when its API exception reports an invalid
            // user.
            if (error.getType() == 4) {
                if (error.getApiException().isInvalidUser()) {
                    ARouter.getInstance().build("/app/login").navigation();
                }
            }
        }
    }

    /**
     * Downloads everything loaded so far and requests the remaining pages one by one. With 3 pages
     * and page 1 loaded, the loaded list is queued and page 2 requested. The subscriber queues
     * page 2's items and calls back here, and because load-all mode is now on the list is not
     * queued again. Page 3 is then requested, and its arrival ends the walk.
     */
    private void loadMoreAndSync() {
        final List<CloudBookData> list = new ArrayList<>();
        list.addAll(adapter.getDataList());
        if (currentPage >= totalPages) {
            downloadBooks(list);
            resetToNormalMode();
        } else {
            if (!loadingAllPages) {
                downloadBooks(list);
            }

            // Load-all mode starts only with a request that is actually sent. The subscriber has
            // already cleared the loading flag by the time it calls back here.
            if (!loading) {
                loading = true;
                loadingAllPages = true;
                currentPage++;
                CloudBookManager.getInstance().getCloudBookList(currentPage, 20, new CloudBookListSubscriber() {

                });
            }
        }
    }

    protected void deleteWithNetCheck() {
        // Deletion needs a network connection. Without one, only a toast is shown.
        if (!NetworkUtils.isConnected(CloudShelfActivity.this)) {
            ToastUtils.showToast(CloudShelfActivity.this, getString(com.evrovan.reader.doggy.R.string.no_net_text));
        } else {
            deleteSelectedBooks();
        }
    }

    protected void downloadWithNetCheck() {
        // Downloading needs a connection and at least one selected book still at status 0. If
        // every selected book is downloaded or queued, a toast says no download is needed.
        if (!NetworkUtils.isConnected(CloudShelfActivity.this)) {
            ToastUtils.showToast(CloudShelfActivity.this, getString(com.evrovan.reader.doggy.R.string.no_net_text));
        } else if (hasUndownloadedBooks()) {
            downloadAllBooks();
        } else {
            ToastUtils.showToast(CloudShelfActivity.this, getString(com.evrovan.reader.doggy.R.string.cloudshelf_selected_noneed_download));
        }
    }
    private boolean hasUndownloadedBooks() {
        // Only status 0 counts, so books already queued with status 2 are not queued again.
        for (CloudBookData data : adapter.getSelectedItems()) {
            if (data.getStatus() == 0) {
                return true;
            }
        }
        return false;
    }
}
