/*
 * Shows the user's bookshelf as a three-column grid of books and folders, with a header ad view, a
 * footer spacer and an empty view, and drives an edit mode for multi-select delete and move. Taps,
 * long presses and menu clicks from the adapter, popups and dialogs all come back into this
 * fragment, which passes data changes to the presenter and reloads or redraws the grid when the
 * presenter calls back through onShelfChanged, onGroupsLoaded or onBookAdded. Edit state is shared
 * between the adapter's edit flag and checked-book set, the lazily built bottom bar popup and the
 * title bar views. The groupDialogShowing and consoleShowing flags stop dialogs from stacking and
 * tell handleBackPress what to close first.
 */
package com.evrovan.reader.doggy.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.booklib.ChapterUpdateManager;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.commonlib.base.BaseMvpFragment;
import com.evrovan.commonlib.base.MvpContract;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.novel.loginsdk.SocialApi;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.detail.ShelfPresenter;
import com.evrovan.reader.doggy.detail.shelf.ShelfActions;
import com.evrovan.reader.doggy.event.GenderChangeEvent;
import com.evrovan.reader.doggy.event.ShelfUpdateEvent;
import com.evrovan.reader.doggy.model.ShelfBookGroup;
import com.evrovan.reader.doggy.ui.adapter.ShelfAdapter;
import com.evrovan.reader.doggy.ui.base.widget.VerticalRefreshLayout;
import com.evrovan.reader.doggy.ui.dialog.BookSharePopup;
import com.evrovan.reader.doggy.ui.dialog.ShelfConsolePopup;
import com.evrovan.reader.doggy.ui.dialog.ShelfGroupDialog;
import com.evrovan.reader.doggy.ui.view.ShelfEmptyView;
import com.evrovan.reader.doggy.ui.view.ShelfHeaderAdView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the shelf view for the presenter and as every click, check and ad callback for the
 * adapter, header view, console popup and group dialogs, so all shelf interaction arrives here.
 */
public class ShelfFragment extends BaseMvpFragment implements View.OnClickListener, ShelfActions.AdCallback, ShelfAdapter.BookClickListener, ShelfAdapter.GroupClickListener, ShelfAdapter.GroupLongClickListener, ShelfAdapter.BookCheckListener {
    @BindView(R.id.book_shelf_title)
    TextView bookShelfTitle;   //标题
    @BindView(R.id.menu_more_iv)
    View ivMenu;               //菜单
    @BindView(R.id.refresh_shelf)
    VerticalRefreshLayout refreshLayout;
    @BindView(R.id.rv_shelf)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_iv)
    View ivSearch;            //搜索
    @BindView(R.id.select_all_btn)
    TextView selectAllBtn;    //书架全选
    @BindView(R.id.edit_shelf_title)
    TextView tvEditTitle;     //编辑书架
    @BindView(R.id.complete_edit_shelf_book)
    TextView tvEditComplete;  //书架编辑完成
    @BindView(R.id.v_title_bg)
    View vTitleBarBg;
    @BindView(R.id.title_bottom_divider)
    View vTitleDivider;
    private ShelfAdapter adapter;
    private ShelfHeaderAdView headerAdView;
    private ShelfEmptyView emptyView;
    private View footerView;
    /**
     * Holds this same fragment; it is handed to the adapter, header ad view and the group dialog
     * opened from a folder tap as their callback.
     */
    private ShelfActions.AdCallback shelfCallback;
    private ShelfConsolePopup consolePopup;
    private PopupWindow menuPopup;
    private View menuView;
    private TextView editMenuBtn;
    private TextView importLocalBtn;
    private TextView feedbackBtn;
    private PopupWindow bottomPopup;
    private View bottomView;
    private TextView deleteBtn;
    private TextView moveBtn;
    /**
     * Replaced with a new dialog on each folder tap or move request; only one is open at a time
     * because of groupDialogShowing.
     */
    public ShelfGroupDialog groupDialog;
    /**
     * Set just before a group dialog is shown and cleared in its dismiss listener, so fast
     * repeated taps cannot open a second dialog.
     */
    private boolean groupDialogShowing = false;
    /**
     * Tracks whether the long-press console is up so handleBackPress can close it; reset by
     * hideConsole and dismissPopups.
     */
    private boolean consoleShowing = false;

    @Override
    protected MvpContract.Presenter createPresenter() {
        return createShelfPresenter();
    }

    public static ShelfFragment newInstance() {
        return new ShelfFragment();
    }

    /**
     * Overridable hook; createPresenter delegates to it, and the rest of the fragment casts the
     * presenter to ShelfActions.Presenter or ShelfPresenter.
     */
    protected ShelfActions.Presenter createShelfPresenter() {
        return new ShelfPresenter();
    }

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.fragment_shelf;
    }

    @Override
    protected void initView() {
        super.initView();
        shelfCallback = this;
        // Three columns, so books and folders fill the grid three per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(manager);
        adapter = new ShelfAdapter();
        adapter.setItemListener(shelfCallback);
        headerAdView = new ShelfHeaderAdView(getActivity(), shelfCallback);
        emptyView = new ShelfEmptyView(getActivity());
        // 60 dp tall, the same height as the bottom bar offset used in showBottomBar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils2.dpToPx(60));

        footerView = new LinearLayout(getActivity());
        footerView.setLayoutParams(params);
        footerView.setBackgroundColor(Color.WHITE);

        adapter.setHeaderView(headerAdView);
        adapter.setFooterView(footerView);
        adapter.setEmptyView(emptyView);
        adapter.setGroupLongClickListener(this);
        adapter.setBookClickListener(this);
        adapter.setGroupClickListener(this);
        adapter.setBookCheckListener(this);
        mRecyclerView.setAdapter(adapter);
        ivSearch.setOnClickListener(this);
        ivMenu.setOnClickListener(this);

        selectAllBtn.setOnClickListener(this);
        tvEditComplete.setOnClickListener(this);
        // The refresh spinner scales in and comes to rest 120 dp from the top.
        refreshLayout.setProgressViewEndTarget(true, DeviceUtils2.dpToPx(120));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                EventTracker.recordEvent("js_3_7_0");//下拉刷新书架
                syncBooks();
            }
        });

        // Both bus subscriptions deliver on the main thread because they touch the presenter and
        // views.
        Disposable shelfUpdateDisposable = RxBus.getInstance().toObservable(ShelfUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        handleUpdate((ShelfUpdateEvent) event);
                    }

                    public void handleUpdate(ShelfUpdateEvent event) throws Exception {
                        // Action 1 adds the event's book through the presenter, action 0 reloads
                        // the whole shelf, and any other value is ignored.
                        if (event.action == 1) {
                            ((ShelfActions.Presenter) presenter).addBookToShelf(event.book);
                        } else if (event.action == 0) {
                            reloadShelf();
                        }
                    }
                });
        Disposable genderDisposable = RxBus.getInstance().toObservable(GenderChangeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        handleGenderChange((GenderChangeEvent) event);
                    }

                    public void handleGenderChange(GenderChangeEvent event) throws Exception {
                        // The header image gets true only when the stored gender value is exactly
                        // 1.
                        boolean isGirlMode = UserPrefs.getGender() == 1;
                        if (headerAdView != null) {
                            headerAdView.updateHeaderImage(isGirlMode);
                        }
                    }
                });
        // Registering both subscriptions with the base class ties their lifetime to it rather than
        // leaving them to run on their own.
        addDisposable(shelfUpdateDisposable);
        addDisposable(genderDisposable);
    }

    /**
     * Asks the presenter for fresh shelf data; results come back through onGroupsLoaded.
     */
    public void reloadShelf() {
        ((ShelfActions.Presenter) presenter).loadShelf();
    }

    @Override
    protected void initPresenter() {
        // The shelf cache is cleared only after the base class has set up the presenter, because
        // the call goes through that presenter.
        super.initPresenter();
        ((ShelfActions.Presenter) presenter).clearShelfCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in other screens such as the reader or import
        // show up on return.
        reloadShelf();
    }

    @Override
    public void onDestroy() {
        // The header ad is torn down before the base class runs its own destroy.
        if (headerAdView != null) {
            headerAdView.destroyAd();
        }
        super.onDestroy();
    }

    @Override
    public void onShelfChanged() {
        hideConsole();
        adapter.notifyDataSetChanged();
        if (adapter.isEditMode()) {
            // In edit mode the bottom bar already exists, because enterEditMode created it through
            // showBottomBar. It is dismissed here and shown again 500 ms later through
            // onDelayElapsed, which resets the button states from the new checked set.
            bottomPopup.dismiss();
            Observable.timer(500, TimeUnit.MILLISECONDS).compose(XApi.getObservableTransformer())
                    .subscribe(this::onDelayElapsed);
        }
    }

    final void onDelayElapsed(Long tick) throws Exception {
        // The timer's tick value is not used; only the delay matters.
        showBottomBar();
    }

    @Override
    public void onBookAdded(Book book) {
        // Adds one book straight into the adapter instead of reloading the whole shelf.
        adapter.addBook(book);
    }

    /**
     * 同步书架数据
     */
    private void syncBooks() {
        // With no network the user gets a toast and the spinner stops at once; nothing else runs.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastUtils.showToast(getContext(), getString(com.evrovan.reader.doggy.R.string.no_net_text));
            refreshLayout.setRefreshing(false);
            return;
        }
        try {
            // Any exception is printed and swallowed so the finally block still stops the spinner.
            ChapterUpdateManager.getInstance().updateRecentBooks(getContext(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs whether the update succeeded or threw: after 600 ms it stops the spinner and
            // reloads the shelf on the main thread, and a timer error is only logged.
            Observable.timer(600, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object tick) throws Exception {
                            onRefreshDelayed((Long) tick);
                        }

                        public void onRefreshDelayed(Long tick) throws Exception {
                            refreshLayout.setRefreshing(false);
                            reloadShelf();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e(throwable.getMessage());
                        }
                    });
        }
    }

    @Override
    public void saveShelf() {
        ((ShelfPresenter) presenter).saveShelf();
    }

    @Override
    public void onGroupsLoaded(List<ShelfBookGroup> data) {
        // Replaces the adapter's groups; the adapter shows the empty view when the list is empty.
        adapter.setGroups(data);
    }

    @Override
    public void onBookClick(Book book) {
        // Books whose loc is "0" do nothing when tapped; all others open the reader.
        if (!"0".equals(book.getLoc())) {
            // The whole book is serialized to JSON and passed as the "book" string extra of the
            // reader route.
            String bookJson = new Gson().toJson(book);
            ARouter.getInstance().build("/reader/open").withString("book", bookJson).navigation();
            // Local and other books are tracked under different events after navigation starts.
            if (BookHelper.isLocalBook(book)) {
                EventTracker.recordEvent("js_3_4_2");//本地书籍点击
            } else {
                EventTracker.recordEvent("js_3_4_0");//书架书籍点击
            }
        }
    }

    @Override
    public void onBookChecked(boolean checked, Book book) {
        adapter.setBookChecked(checked, book);
        updateBottomBar();
    }

    @Override
    public void onGroupClick(ShelfBookGroup group) {
        // Ignores the tap while a group dialog is already up.
        if (!groupDialogShowing) {
            if (adapter.isEditMode()) {
                EventTracker.recordEvent("js_3_2_10");
            } else {
                EventTracker.recordEvent("js_3_4_4");
            }
            // The dialog gets all groups, the tapped group, the current edit flag and the checked
            // books, so it can show the folder's contents and act on the selection.
            groupDialog = new ShelfGroupDialog(getContext(), com.evrovan.reader.doggy.R.style.DialogFullScreen
                    , adapter.getGroups()
                    , group
                    , adapter.isEditMode()
                    , adapter.getCheckedBooks()
                    , shelfCallback);
            groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    groupDialogShowing = false;
                }
            });
            groupDialogShowing = true;
            groupDialog.show();
        }
    }

    @Override
    public void onGroupLongClick(ShelfBookGroup group) {
        // Long pressing a folder does nothing; only single-book entries open the console.
        if (group.isBook()) {
            showConsole(group.getBook());
            EventTracker.recordEvent("js_3_5_0");//长按书籍
        }
    }

    @Override
    public void onBookLongClick(Book book) {
        showConsole(book);
    }

    @Override
    public void onGroupTopToggle(ShelfBookGroup group) {
        // Unpinning is always allowed, while pinning needs a free slot. For example, with six
        // groups already pinned canSetTop is false, so only already pinned groups can be toggled
        // off. The new order is saved and the open console is refreshed with the changed group.
        if (group.isTop() || canSetTop()) {
            group.setTop(!group.isTop());
            adapter.notifyDataSetChanged();
            saveShelf();
            if (consolePopup != null) {
                consolePopup.setBookGroup(group);
            }
        }
    }

    @Override
    public boolean canSetTop() {
        // Caps pinned groups at six: a count of 0 to 5 allows one more pin, 6 or more does not.
        return adapter.getTopCount() < 6;
    }

    /**
     * Returns true when it closed something. Edit mode is left first, because its bottom bar is
     * checked before the console. False means the back press was not used here.
     */
    public boolean handleBackPress() {
        if (bottomPopup != null && bottomPopup.isShowing()) {
            exitEditMode();
        } else if (consoleShowing) {
            hideConsole();
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void onGroupRenamed(String newName, ShelfBookGroup group) {
        ((ShelfActions.Presenter) presenter).renameGroup(newName, group);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void enterEditMode() {
        adapter.clearSelection();
        adapter.setEditMode(true);
        showBottomBar();
        setEditMode(true);
        refreshLayout.setEnabled(false);
        mRecyclerView.setPadding(0, DeviceUtils2.dpToPx(73), 0, 0);
        mRecyclerView.scrollToPosition(0);
        dismissPopups();
    }

    /**
     * Mirrors enterEditMode: clears the selection, puts the header ad view back, hides the bottom
     * bar, restores the title bar, re-enables refresh and removes the top padding.
     */
    private void exitEditMode() {
        adapter.clearSelection();
        adapter.setHeaderView(headerAdView);
        adapter.setEditMode(false);
        dismissBottomBar();
        setEditMode(false);
        refreshLayout.setEnabled(true);
        mRecyclerView.setPadding(0, 0, 0, 0);
    }

    /**
     * 设置编辑模式方法
     */
    private void setEditMode(boolean editMode) {
        // The two modes show opposite sets of the same six title views: search, menu and title in
        // normal mode; select-all, edit title and done in edit mode.
        if (editMode) {
            ivSearch.setVisibility(View.GONE);
            ivMenu.setVisibility(View.GONE);
            bookShelfTitle.setVisibility(View.GONE);
            selectAllBtn.setVisibility(View.VISIBLE);
            tvEditTitle.setVisibility(View.VISIBLE);
            tvEditComplete.setVisibility(View.VISIBLE);
        } else {
            ivSearch.setVisibility(View.VISIBLE);
            ivMenu.setVisibility(View.VISIBLE);
            bookShelfTitle.setVisibility(View.VISIBLE);
            selectAllBtn.setVisibility(View.GONE);
            tvEditTitle.setVisibility(View.GONE);
            tvEditComplete.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses a single console popup, dismissing it before showing it again. When the book sits in
     * a group that is not a folder, the console gets that group so pin state can be shown and
     * toggled; otherwise it gets only the book.
     */
    private void showConsole(Book book) {
        if (consolePopup == null) {
            consolePopup = new ShelfConsolePopup(getContext());
            consolePopup.setListener(this);
        } else {
            consolePopup.dismiss();
        }
        if (adapter.findGroupOf(book) != null && !adapter.findGroupOf(book).isDir()) {
            consolePopup.setBookGroup(adapter.findGroupOf(book));
        } else {
            consolePopup.setBook(book);
        }
        consolePopup.showPopupWindow();
        consoleShowing = true;
    }

    /**
     * The flag is cleared even if the console was never created.
     */
    private void hideConsole() {
        if (consolePopup != null) {
            consolePopup.dismiss();
        }
        consoleShowing = false;
    }

    /**
     * Builds the bottom bar once and reuses it afterwards. It is neither focusable nor
     * outside-touchable, so the grid and title bar keep taking touches while it is shown.
     */
    private void showBottomBar() {
        if (bottomPopup == null) {
            bottomPopup = new PopupWindow(getContext());
            bottomPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            bottomPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bottomView = LayoutInflater.from(getContext()).inflate(com.evrovan.reader.doggy.R.layout.view_shelf_bottom, null);
            deleteBtn = bottomView.findViewById(com.evrovan.reader.doggy.R.id.delete_btn);
            moveBtn = bottomView.findViewById(com.evrovan.reader.doggy.R.id.move_btn);
            deleteBtn.setOnClickListener(this);
            moveBtn.setOnClickListener(this);

            bottomPopup.setContentView(bottomView);
            bottomPopup.setOutsideTouchable(false);
            bottomPopup.setFocusable(false);
            bottomPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        bottomView.setVisibility(View.VISIBLE);
        // Select-all is disabled when there are no books to select.
        if (CollectionUtils.isCollectionEmpty(adapter.getBooks())) {
            selectAllBtn.setEnabled(false);
        } else {
            selectAllBtn.setEnabled(true);
        }

        // Both buttons start disabled, and updateBottomBar enables them again when the checked set
        // is not empty.
        deleteBtn.setEnabled(false);
        moveBtn.setEnabled(false);
        updateBottomBar();

        // Anchored to the refresh layout with a -60 dp vertical offset and bottom gravity.
        PopupWindowCompat.showAsDropDown(bottomPopup, refreshLayout, 0
                , -DeviceUtils2.dpToPx(60), Gravity.BOTTOM);

    }

    public void dismissBottomBar() {
        if (bottomPopup != null && bottomPopup.isShowing()) {
            bottomPopup.dismiss();
        }
    }

    /**
     * Does nothing until the bottom bar exists. It recomputes the select-all label, the delete
     * count text and whether delete and move are enabled from the adapter's current checked set.
     */
    private void updateBottomBar() {
        if (bottomPopup != null) {
            selectAllBtn.setTextColor(getResources().getColor(com.evrovan.reader.doggy.R.color.shelf_dir_select_btn_color));
            // For example, with 3 books and 3 checked the label becomes the deselect-all text;
            // with 3 books and 2 checked it is select-all. With 0 books and 0 checked the sizes
            // also match.
            if (adapter.getBooks().size() == adapter.getCheckedBooks().size()) {
                selectAllBtn.setText("取消全选");
            } else {
                selectAllBtn.setText("全选");
            }
            // With no groups at all, the label is forced back to select-all and greyed, overriding
            // the choice above.
            if (CollectionUtils.isCollectionEmpty(adapter.getGroups())) {
                selectAllBtn.setText("全选");
                selectAllBtn.setTextColor(getResources().getColor(com.evrovan.reader.doggy.R.color.shelf_dir_select_btn_color_gray));
            }

            if (adapter.getCheckedBooks().size() > 0) {
                deleteBtn.setEnabled(true);
                // The delete label is built from a format string with the checked count, for
                // example 2 when two books are checked; it falls back to 0 and disabled when
                // nothing is checked.
                deleteBtn.setText(String.format(getString(com.evrovan.reader.doggy.R.string.shelf_delete_text), adapter.getCheckedBooks().size()));
            } else {
                deleteBtn.setEnabled(false);
                deleteBtn.setText(String.format(getString(com.evrovan.reader.doggy.R.string.shelf_delete_text), 0));
            }

            if (adapter.getCheckedBooks().size() > 0) {
                moveBtn.setEnabled(true);
            } else {
                moveBtn.setEnabled(false);
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.evrovan.reader.doggy.R.id.search_iv) {
            EventTracker.recordEvent("js_3_1_0");//书架搜索的点击
            openSearch();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.menu_more_iv) {
            EventTracker.recordEvent("js_3_2_0");//菜单点击
            showMenu();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.select_all_btn) {
            EventTracker.recordEvent("js_3_2_4");//编辑页面，全选书籍
            selectAll();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.complete_edit_shelf_book) {
            EventTracker.recordEvent("js_3_2_6");//完成编辑书架
            exitEditMode();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.delete_btn) {
            EventTracker.recordEvent("js_3_2_7");//编辑模式删除书籍点击
            deleteSelected();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.move_btn) {
            EventTracker.recordEvent("js_3_2_8");//移动到分组
            moveSelected();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.shelf_edit_tv) {
            EventTracker.recordEvent("js_3_2_1");//书架编辑按钮点击
            enterEditMode();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.shelf_feedback_tv) {
            EventTracker.recordEvent("js_3_2_3");//反馈点击
            openFeedback();
        } else if (v.getId() == com.evrovan.reader.doggy.R.id.shelf_import_local_book_tv) {
            EventTracker.recordEvent("js_3_2_2");//书架导入本地书籍
            openImport();
        }
    }

    private void openSearch() {
        ARouter.getInstance().build("/app/search").navigation(getActivity());
    }

    /**
     * Builds the overflow menu popup once and reuses it; because it is focusable it takes focus
     * while shown.
     */
    private void showMenu() {
        if (menuPopup == null) {
            menuPopup = new PopupWindow(getContext());
            menuPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuView = LayoutInflater.from(getContext()).inflate(com.evrovan.reader.doggy.R.layout.view_shelf_menu, null);
            editMenuBtn = menuView.findViewById(com.evrovan.reader.doggy.R.id.shelf_edit_tv);
            importLocalBtn = menuView.findViewById(com.evrovan.reader.doggy.R.id.shelf_import_local_book_tv);
            feedbackBtn = menuView.findViewById(com.evrovan.reader.doggy.R.id.shelf_feedback_tv);
            editMenuBtn.setOnClickListener(this);
            importLocalBtn.setOnClickListener(this);
            feedbackBtn.setOnClickListener(this);
            menuPopup.setContentView(menuView);
            menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            menuPopup.setOutsideTouchable(false);
            menuPopup.setFocusable(true);
        }

        // The edit entry is disabled, greyed and given the disabled icon whenever the shelf has no
        // groups, and is enabled again otherwise, each time the menu opens.
        if (CollectionUtils.isCollectionEmpty(adapter.getGroups())) {
            editMenuBtn.setClickable(false);
            editMenuBtn.setEnabled(false);
            editMenuBtn.setTextColor(getContext().getResources().getColor(com.evrovan.reader.doggy.R.color.menu_unable));
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                    com.evrovan.reader.doggy.R.drawable.shelf_edit_img_disable, null);
            editMenuBtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
        } else {
            editMenuBtn.setClickable(true);
            editMenuBtn.setEnabled(true);
            editMenuBtn.setTextColor(getContext().getResources().getColor(com.evrovan.reader.doggy.R.color.menu_enable));
            Drawable drawable = ResourcesCompat.getDrawable(getContext().getResources(),
                    com.evrovan.reader.doggy.R.drawable.shelf_edit_img, null);
            editMenuBtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
                    null, null, null);
        }
        PopupWindowCompat.showAsDropDown(menuPopup, ivMenu, 0, 0, 5);


    }

    /**
     * Closes the menu and the console but leaves the bottom bar and any group dialog open.
     */
    private void dismissPopups() {
        if (menuPopup != null) {
            menuPopup.dismiss();
        }

        if (consolePopup != null) {
            consolePopup.dismiss();
        }
        consoleShowing = false;
    }

    private void selectAll() {
        // Works as a toggle: when everything is already selected it clears the selection,
        // otherwise it selects all.
        if (adapter.isAllSelected()) {
            adapter.clearSelection();
        } else {
            adapter.selectAll();
        }

        updateBottomBar();
    }

    @Override
    public void deleteSelected() {
        ArrayList<Book> books = new ArrayList<>();
        for (int i = 0; i < adapter.getCheckedBooks().size(); i++) {
            books.add(adapter.getCheckedBooks().valueAt(i));
        }

        adapter.getCheckedBooks().clear();
        ((ShelfActions.Presenter) presenter).deleteBooks(books);
        updateBottomBar();
    }

    @Override
    public void moveSelected() {
        if (!groupDialogShowing) {
            groupDialog = new ShelfGroupDialog(getContext(), com.evrovan.reader.doggy.R.style.DialogFullScreen
                    , adapter.getGroups()
                    , adapter.getCheckedBooks()
                    , this);
            groupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    groupDialogShowing = false;
                }
            });
            groupDialogShowing = true;
            groupDialog.show();
        }
    }

    private void openFeedback() {
        // Popups are closed before leaving so they are not still showing on return.
        dismissPopups();
        ARouter.getInstance().build("/app/feedback").navigation();
    }

    private void openImport() {
        dismissPopups();
        // Opens the import screen with browse_mode set to 0.
        ARouter.getInstance().build("/app/import").withInt("browse_mode", 0).navigation();
    }

    @Override
    public void onBookShare(Book book) {
        // A new share popup is created for every share request.
        new BookSharePopup(getActivity(), book).showPopupWindow();
    }

    @Override
    public void hideKeyboard() {
        DeviceUtils2.hideKeyboard(getActivity());
    }

    @Override
    public void scrollToTop() {
        // The grid may not be bound yet, so the call is skipped while it is null.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to SocialApi after the base class has handled
        // it.
        SocialApi.get(getContext()).onActivityResult(requestCode, resultCode, data);
    }

    class ShelfScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (adapter.isEditMode()) {
                super.onScrolled(recyclerView, dx, dy);
            } else {
                super.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    ShelfScrollListener scrollListener = new ShelfScrollListener();

}
