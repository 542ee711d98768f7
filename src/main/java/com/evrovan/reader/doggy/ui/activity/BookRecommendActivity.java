/*
 * Shows a book-recommendation screen opened with a book's id, name, cover and status in the Intent
 * extras. initData reads those extras and fills the header text from the signed-in user's name and
 * the current time. It sets up two grids, each with a RecommendBookAdapter, then chooses a local
 * or remote path from the publish and loc extras. The remote path requests books by the same
 * author and books from the same sort; the local path hides the author section and asks for a
 * generic recommendation. Each list has its nulls removed, is cut to four random books and is
 * shown; an empty or failed result hides its section.
 */
package com.evrovan.reader.doggy.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.NoScrollGridView;
import com.evrovan.commonlib.base.view.scrollview.ObservableScrollView;
import com.evrovan.commonlib.base.view.scrollview.ScrollViewListener;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.novel.loginsdk.share_media.ShareWebMedia;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.UserInfo;
import com.evrovan.reader.doggy.net.KHostApi;
import com.evrovan.reader.doggy.net.model.RecommendBookStatus;
import com.evrovan.reader.doggy.ui.adapter.RecommendBookAdapter;
import com.evrovan.reader.doggy.ui.base.TitleBarView;
import com.evrovan.reader.doggy.ui.view.ShareSelectView;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BookRecommendActivity extends BaseActivity {

    @BindView(com.evrovan.reader.doggy.R.id.search_button)
    TitleBarView titleBar;
    @BindView(R.id.scan_rubbish_num)
    ObservableScrollView scrollView;
    @BindView(R.id.start_clean_size)
    ImageView bookCoverImg;
    @BindView(R.id.empty)
    TextView bookCoverName;
    @BindView(R.id.scan_status)
    TextView finishText;
    @BindView(R.id.scan_rubbish_unit)
    ImageView finishImage;
    @BindView(R.id.recommend_layout)
    TextView finishDetailText;
    @BindView(R.id.author_book_grid)
    NoScrollGridView authorGrid;
    @BindView(R.id.progress)
    NoScrollGridView otherGrid;
    @BindView(R.id.discover_more)
    Button discoverButton;
    @BindView(R.id.ll_title_bar)
    Button shareButton;
    @BindView(R.id.change_batch)
    TextView changeBatchText;
    @BindView(R.id.content)
    FrameLayout adContainer;

    @BindView(com.evrovan.reader.doggy.R.id.showHome)
    TextView leftMark;
    @BindView(com.evrovan.reader.doggy.R.id.disableHome)
    TextView rightMark;

    /**
     * Copied from the launching Intent in initData. bookId and bookName go to the recommendation
     * requests and also build the share link and title.
     */
    private String bookId;
    private String loc;
    private String md;
    private String bookName;
    private String coverUrl;
    private int bookStatus;
    /**
     * True only for loc 98, 99 or 100 when publish is not 1. It decides which sections load and
     * which request fills the other-books grid.
     */
    private boolean isLocal = false;
    private int publishStatus;
    private RecommendBookAdapter authorBookAdapter;
    private RecommendBookAdapter otherBookAdapter;

    /**
     * Two instances of one listener class. Each reads the clicked book from its own grid's
     * adapter, so the same code serves either grid.
     */
    private AdapterView.OnItemClickListener authorItemClickListener = new BookItemClickListener();
    private AdapterView.OnItemClickListener otherItemClickListener = new BookItemClickListener();

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.activity_recommend_book;
    }

    @OnClick(R.id.change_batch)
    void changeBatch() {
        // Requests the other-books list again. showOtherBooks draws four at random, so a new batch
        // can differ even when the server returns the same list.
        loadSortRecommend();
    }

    @OnClick(R.id.ll_title_bar)
    void share(){
        // Builds a web share for the current book from fields set in initData: the cover, a title
        // formatted with the book name, and a link made by appending bookId to the share URL. The
        // picker is shown at the bottom of the window's root view.
        ShareSelectView shareSelectView = new ShareSelectView(this);
        ShareWebMedia shareWebMedia = new ShareWebMedia();
        shareWebMedia.setCoverUrl(coverUrl);
        shareWebMedia.setTitle(getString(com.evrovan.reader.doggy.R.string.book_name, bookName));
        shareWebMedia.setDescription(getString(com.evrovan.reader.doggy.R.string.finish_book_share_detail));
        shareWebMedia.setWebPageUrl(ApiUrls.copyrightShareUrl+bookId);
        shareSelectView.setShareWebMedia(shareWebMedia);
        shareSelectView.showAtBottom(findViewById(android.R.id.content).getRootView());
    }

    @OnClick(R.id.discover_more)
    void discover() {
        // Opens the main screen with its tab extra set to bookstore, then closes this screen so
        // back does not return here.
        ARouter.getInstance().build("/app/main").withString("tab", "bookstore").navigation();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        super.initView();
        titleBar.setTitleText(getString(com.evrovan.reader.doggy.R.string.recommend_book));
        titleBar.setLeftImageListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        titleBar.setTransParent(true);
        // Keeps the title bar transparent over the cover until the scroll offset passes the bar's
        // height. For a 120 px bar, y = 150 makes it opaque and scrolling back to y = 100 makes it
        // transparent again.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScroll(ObservableScrollView view, int x, int y, int oldX, int oldY) {
                if (y > titleBar.getHeight()) {
                    titleBar.setTransParent(false);
                } else {
                    titleBar.setTransParent(true);
                }
            }
        });
        ImageLoader2.get(this).load(coverUrl, bookCoverImg);
    }

    /**
     * Used by the title bar's left image. It plays the same slide animation as the system back key
     * in onBackPressed.
     */
    private void back() {
        finish();
        overridePendingTransition(com.evrovan.reader.doggy.R.anim.activity_in_from_left,
                com.evrovan.reader.doggy.R.anim.activity_out_to_right);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(com.evrovan.reader.doggy.R.anim.activity_in_from_left,
                com.evrovan.reader.doggy.R.anim.activity_out_to_right);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        bookId = intent.getStringExtra("id");
        loc = intent.getStringExtra("loc");
        md = intent.getStringExtra("md");
        bookName = intent.getStringExtra("name");
        coverUrl = intent.getStringExtra("cover_url");
        // Missing int extras default to 0. A status of 0 selects the second branch below, and a
        // publish value of 0 leaves the local choice to loc.
        bookStatus = intent.getIntExtra("status", 0);
        publishStatus = intent.getIntExtra("publish", 0);
        int messageId = com.evrovan.reader.doggy.R.string.finish_book_detail;
        // A nonzero status shows the text view and hides the image. Zero shows the image, removes
        // both marks and switches the detail message to the update wording.
        if (bookStatus != 0) {
            finishText.setVisibility(View.VISIBLE);
            finishImage.setVisibility(View.INVISIBLE);
        } else {
            finishText.setVisibility(View.INVISIBLE);
            finishImage.setVisibility(View.VISIBLE);
            leftMark.setVisibility(View.GONE);
            rightMark.setVisibility(View.GONE);
            messageId = com.evrovan.reader.doggy.R.string.finish_update_detail;
        }
        // The name falls back from the nickname to the user id and stays empty when no user is
        // signed in. The name and the formatted current time fill the chosen message's two format
        // arguments.
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        String name = "";
        if (userInfo != null) {
            name = userInfo.getNickName();
            if (TextUtils.isEmpty(name)) {
                name = userInfo.getUserId();
            }
        }
        finishText.setText(bookName);
        finishDetailText.setText(getString(messageId, name, UrlUtils.formatChineseDate(System.currentTimeMillis())));

        authorBookAdapter = new RecommendBookAdapter(this, false);
        otherBookAdapter = new RecommendBookAdapter(this, true);
        authorGrid.setAdapter(authorBookAdapter);
        otherGrid.setAdapter(otherBookAdapter);
        // Transparent selectors remove the grids' default press highlight.
        authorGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        otherGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        authorGrid.setOnItemClickListener(authorItemClickListener);
        otherGrid.setOnItemClickListener(otherItemClickListener);
        adContainer = (FrameLayout) findViewById(com.evrovan.reader.doggy.R.id.ad_layout);
        // The checks run in order, so publish 1 wins over loc: publish 1 with loc 99 is still
        // remote. Loc 4 and any unlisted loc are remote. Only 98, 99 or 100 are local, and that
        // case also shows the book name over the cover.
        if (publishStatus == 1) {
            isLocal = false;
        } else if ("4".equals(loc)) {
            isLocal = false;
        } else if ("99".equals(loc) || "100".equals(loc) || "98".equals(loc)) {
            isLocal = true;
            bookCoverName.setText(bookName);
        } else {
            isLocal = false;
        }
        loadRecommend();
    }

    private void loadRecommend() {
        // Local books skip the author request entirely and hide its section; both paths then load
        // the other-books list.
        if (isLocal) {
            hideView(com.evrovan.reader.doggy.R.id.author_book_layout);
        } else {
            loadAuthorRecommend();
        }
        loadSortRecommend();
    }

    void showAuthorBooks(List<BookDataResult.BookInfo> infos) {
        // removeNullItems edits the server's list in place before the empty check, so a list of
        // only nulls hides the section.
        removeNullItems(infos);
        if (CollectionUtils.isCollectionEmpty(infos)) {
            hideView(com.evrovan.reader.doggy.R.id.author_book_layout);
        } else {
            // More than four books are cut to four chosen at random; four or fewer are shown as
            // they come.
            if (infos.size() > 4) {
                infos = randomSubList(infos, 4);
            }
            authorBookAdapter.setItems(infos);
            authorBookAdapter.notifyDataSetChanged();
        }
    }

    void showOtherBooks(List<BookDataResult.BookInfo> infos) {
        removeNullItems(infos);
        if (CollectionUtils.isCollectionEmpty(infos)) {
            hideView(com.evrovan.reader.doggy.R.id.other_book_layout);
        } else {
            if (infos.size() > 4) {
                infos = randomSubList(infos, 4);
            }
            otherBookAdapter.setItems(infos);
            otherBookAdapter.notifyDataSetChanged();
        }
    }

    private void loadAuthorRecommend() {
        // On success the server's book list goes to showAuthorBooks. On failure the error is
        // logged and the author section is hidden.
        KHostApi.getService().getAuthorRecommendBook(bookId, bookName)
                .compose(XApi.<RecommendBookStatus>getFlowableScheduler())
                .subscribe(new ApiSubscriber() {
                    @Override
                    protected void onSuccess(IModel model) {
                        RecommendBookStatus bookStatus = (RecommendBookStatus) model;
                        handleStatus(bookStatus);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        Logger.e(error.getMessage());
                        hideView(com.evrovan.reader.doggy.R.id.author_book_layout);
                    }

                    protected void handleStatus(RecommendBookStatus bookStatus) {
                        List<BookDataResult.BookInfo> infos = bookStatus.getBooklist();
                        showAuthorBooks(infos);
                    }
                });
    }

    private void loadSortRecommend() {
        if (isLocal) {
            // The local path uses a Single with a plain SingleObserver, so a null result is routed
            // by hand to onError, which hides the other-books section. The disposable given to
            // onSubscribe is not kept.
            KHostApi.getService().getShelfEmptyRecommend("original")
                    .compose(XApi.<RecommendBookStatus>getSingleScheduler())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSuccess(Object model) {
                            RecommendBookStatus bookStatus = (RecommendBookStatus) model;
                            handleStatus(bookStatus);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        public void handleStatus(RecommendBookStatus bookStatus) {
                            if (bookStatus != null) {
                                List<BookDataResult.BookInfo> infos = bookStatus.getBooklist();
                                showOtherBooks(infos);
                            } else {
                                onError(null);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideView(com.evrovan.reader.doggy.R.id.other_book_layout);
                        }
                    });
        } else {
            // The remote path also applies XApi's API transformer before the ApiSubscriber
            // receives the result.
            KHostApi.getService().getSortRecommendBook(bookId, bookName)
                    .compose(XApi.<RecommendBookStatus>getFlowableScheduler())
                    .compose(XApi.<RecommendBookStatus>getApiTransformer())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        protected void onSuccess(IModel model) {
                            RecommendBookStatus bookStatus = (RecommendBookStatus) model;
                            handleStatus(bookStatus);
                        }

                        @Override
                        protected void onFail(NetError error) {
                            Logger.e(error.getMessage());
                            hideView(com.evrovan.reader.doggy.R.id.other_book_layout);
                        }

                        protected void handleStatus(RecommendBookStatus bookStatus) {
                            List<BookDataResult.BookInfo> infos = bookStatus.getBooklist();
                            showOtherBooks(infos);
                        }
                    });
        }
    }

    /**
     * Returns num distinct elements picked by random index, or src itself when it has fewer than
     * num. A repeated index undoes the step with i--, so the loop runs until num distinct indexes
     * are drawn. For example, drawing 2, 5, 2, 0, 6 from seven books gives books 2, 5, 0 and 6.
     * When src has exactly num items, the result holds all of them in random order.
     */
    public static List randomSubList(List src, int num) {
        if (src.size() < num) {
            return src;
        }
        Random random = new Random();

        List newIndexes = new ArrayList<Integer>();
        List newList = new ArrayList();
        for (int i = 0; i < num; i++) {
            int index = random.nextInt(src.size());
            if (!newIndexes.contains(index)) {
                newIndexes.add(index);
                newList.add(src.get(index));
            } else {
                i--;
            }
        }
        return newList;
    }

    private void hideView(@IdRes int resId) {
        // The id must exist in the current layout, or findViewById returns null and setVisibility
        // throws.
        findViewById(resId).setVisibility(View.GONE);
    }

    /**
     * Changes the passed list in place and returns early when the collection check reports it
     * empty.
     */
    public static void removeNullItems(List list) {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            Object book = list.get(i);
            // Because book is typed Object, this calls the remove(Object) overload, which deletes
            // the first null in the list rather than the element at index i. Each null slot
            // visited removes one null.
            if (book == null) {
                list.remove(book);
            }
        }
    }

    class BookItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clicks do nothing offline. Online, a book with an empty bkey is also ignored;
            // otherwise the detail screen gets the bkey and a detail URL carrying it as a query
            // parameter.
            if (NetworkUtils.isNetworkAvailable(BookRecommendActivity.this)) {
                BookDataResult.BookInfo bookInfo = (BookDataResult.BookInfo) parent.getAdapter().getItem(position);
                if (!TextUtils.isEmpty(bookInfo.bkey)) {
                    String url = ApiUrls.detailUrl + "?bkey=" + bookInfo.bkey;
                    ARouter.getInstance().build("/app/detail").withString("bkey", bookInfo.bkey).withString("url", url).navigation();
                }
            }
        }
    }
}
