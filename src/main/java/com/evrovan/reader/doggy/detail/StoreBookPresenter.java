/*
 * Drives the store detail page: it loads the page URL into the view, fetches book info by bkey on
 * each resume, and handles add-to-shelf, open-reader, share and chapter preload actions. Book
 * state lives in the parent StoreBookDetailPresenter, read through getBook and filled through
 * setBook when book info arrives. A preload starts from the download action or from a local
 * broadcast and fetches chapters through the parent. It then picks the first chapter of each batch
 * and downloads the batches on a task pool thread, reporting the result on the serial executor.
 * The broadcast receiver is registered in the constructor and unregistered only by stop.
 */
package com.evrovan.reader.doggy.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.ContentDownloader;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.booklib.net.model.ContentDataResult;
import com.evrovan.booklib.net.model.LinkStatus;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.commonlib.thread.ThreadManager;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.novel.loginsdk.share_media.ShareWebMedia;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.detail.contract.DetailContract;
import com.evrovan.reader.doggy.ui.view.ShareSelectView;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class StoreBookPresenter implements DetailContract.Presenter {

    private final DetailContract.View view;
    private StoreBookDetailPresenter detailPresenter;
    private Context mContext;

    /**
     * The parent must already hold its parsed Intent, since its book URL is read here.
     */
    public StoreBookPresenter(DetailContract.View view, StoreBookDetailPresenter presenter, Context context) {
        this.view = view;
        this.view.setPresenter(this);
        this.detailPresenter = presenter;
        this.mContext = context;

        // An empty URL finishes the view, but construction goes on, so the receiver below is still
        // registered.
        if(TextUtils.isEmpty(detailPresenter.getBookUrl())){
            view.finish();
        }
        // The page counts as lacking a loaded response until showBookInfo sets this true.
        view.setHttpResponseResult(false);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(preloadReceiver, new
                IntentFilter("com.evrovan.reader.doggy.ACTION_BOOK_PRELOAD"));
    }

    public void start() {
        loadPage(detailPresenter.getBookUrl());
    }


    public void onNewIntent(Intent intent) {
        // The response flag is reset and the page reloads from the parent's URL, which the parent
        // re-parses just before this call.
        view.setHttpResponseResult(false);
        start();
    }

    public void onResume() {
        // Book info is refetched on every resume while a bkey is known, and with only a url extra
        // nothing is fetched here.
        if (!TextUtils.isEmpty(detailPresenter.getBkey())) {
            loadBookInfo(detailPresenter.getBkey());
        }
    }

    @Override
    public void onViewPause() {
    }

    @Override
    public void onDataLoaded(Object data) {
    }

    /**
     * Only unregisters the preload receiver, so it belongs once per construction.
     */
    public void stop() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(preloadReceiver);
    }

    private void loadPage(String url) {
        view.loadUrl(url);
    }

    private void loadBookInfo(String bkey) {

        // XApi's flowable scheduler transformer is applied. Success stores and shows the data, and
        // failure toasts the error message and closes the screen.
        Api.getBookService()
                .getBookData(bkey)
                .compose(XApi.<BookDataResult>getFlowableScheduler())
                .subscribe(new
                        ApiSubscriber() {
                            @Override
                            public void onSuccess(IModel data) {
                                BookDataResult result = (BookDataResult) data;
                                handleBookInfo(result);
                            }

                            @Override
                            protected void onFail(NetError error) {
                                ToastUtils.showToast(mContext,error.getMessage());
                                view.finish();
                            }

                            public void handleBookInfo(BookDataResult result) {
                                showBookInfo(result);
                            }
                        });
    }

    @Override
    public void addBookToShelf() {
        // The parent's book is dereferenced here, so book info must have loaded first. The book is
        // stamped, saved with status add, and the add button is disabled.
        Book book = detailPresenter.getBook();

        book.setLastReadTime(System.currentTimeMillis());
        book.setDisplayStatus("add");
        BookRepository.getInstance().saveBook(book);
        ToastUtils.showToastRes(mContext,R.string.toast_add_book_succ);
        view.setAddButtonText(R.string.book_added, false);
    }

    private void showBookInfo(BookDataResult result) {
        // The book and result go to the parent before anything else, so later actions such as
        // share and download see this book.
        Book book = BookHelper.wrapBookDataResult(result);
        detailPresenter.setBook(book);
        detailPresenter.setBookDataResult(result);
        // A book not yet shelved is still saved with status browse and keeps the add button
        // enabled, while a shelved book is not saved again here.
        if (BookRepository.getInstance().isBookOnShelf(book.getBookId())) {
            view.setAddButtonText(R.string.book_added, false);
        } else {
            book.setDisplayStatus("browse");
            BookRepository.getInstance().saveBook(book);
            view.setAddButtonText(R.string.book_add, true);
        }
        view.showTitle(result.getBookInfo().name, 0);
        // Set last, once the title is shown, so the page counts as having a response.
        view.setHttpResponseResult(true);
    }

    @Override
    public void showBook() {
        // Status browse is saved only when no record exists, so a stored book keeps its status
        // when the reader opens.
        if(!BookRepository.getInstance().isBookExisted(detailPresenter.getBook().getBookId())) {
            Book book = detailPresenter.getBook();
            book.setDisplayStatus("browse");
            BookRepository.getInstance().saveBook(book);
        }
        view.openBookReader(detailPresenter.getBook());
    }


    public void onBuySuccess(Intent intent) {
    }

    @Override
    public void share() {
        Book book = detailPresenter.getBook();
        // This local name view hides the presenter's view field for the rest of the method.
        ShareSelectView view = new ShareSelectView(mContext);
        ShareWebMedia shareWebMedia = new ShareWebMedia();
        shareWebMedia.setCoverUrl(book.getCover());
        shareWebMedia.setTitle(mContext.getString(R.string.book_name, book.getName()));
        shareWebMedia.setDescription(book.getIntro());
        shareWebMedia.setWebPageUrl(ApiUrls.copyrightShareUrl + book.getBookId());
        view.setShareWebMedia(shareWebMedia);
        // mContext must be an Activity for this cast, and the panel is anchored to the root of its
        // content view.
        view.showAtBottom(((Activity)mContext).findViewById(android.R.id.content).getRootView());
    }

    @Override
    public void downloadChapters() {
        Book book = detailPresenter.getBook();

        // Three cases: preloading turned off after all files were found cached shows the cached
        // toast, an idle presenter starts a whole-book preload, and a running preload shows a
        // downloading toast.
        if(!preloadEnabled){
            ToastUtils.showToastRes(mContext,com.evrovan.booklib.R.string.preload_cached);
        }else if (!preloading) {
            // An empty chapterId with amount -1 asks preloadChapters for the whole book.
            preloadChapters(book.getBookId(), "", -1);
        }else{
            ToastUtils.showToast(mContext, "正在下载");
        }
    }

    private void preloadChapters(final String bookId, final String chapterId, final int amount) {
        detailPresenter.fetchChapters(new StoreBookDetailPresenter.ChapterLoadCallback() {
            // Held chapters answer at once and the network again; only the first answer preloads.
            private boolean answered;

            @Override
            public void onChaptersLoaded(List<Chapter> chapters) {
                if (answered) {
                    return;
                }
                answered = true;
                // For the whole-book request, e.g. 120 chapters gives a preload from the first
                // chapter's md5 with amount 120. The next line then runs with the empty id and -1,
                // which startPreload only logs.
                if (TextUtils.isEmpty(chapterId) && amount == -1) {
                    startPreload(bookId, chapters.get(0).getChapterInfo().md5, chapters.size(), chapters);
                }
                startPreload(bookId, chapterId, amount, chapters);
            }

            @Override
            public void onLoadFail() {
                ToastUtils.showToastRes(mContext,com.evrovan.reader.R.string.preload_fail);
            }
        });
    }

    private void startPreload(final String bookId, final String chapterId, final int amount, List<Chapter> chapters) {
        // Bad arguments are only logged, e.g. a broadcast lacking chapterId with an amount of 5.
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterId) || amount <= 0) {
            Logger.e("Preload fail params invalid bookId = " + bookId + " chapterId = " + chapterId + " amount = " + amount);
            return;
        }

        // Every chapter of the book is checked, not just the requested range, and once all files
        // exist preloading stays off for later download taps.
        if (!hasUncachedChapter(bookId, chapters)) {
            ToastUtils.showToastRes(mContext,com.evrovan.booklib.R.string.preload_cached);
            preloadEnabled = false;
            return;
        }

        if (!NetworkUtils.isNetworkConnected(mContext)) {
            ToastUtils.showToastRes(mContext,com.evrovan.reader.R.string.preload_fail);
            return;
        }

        // Batch size is 50 on Wi-Fi and 10 otherwise, and round = ceil(amount / batch), e.g.
        // amount 120 gives 12 rounds on mobile and ceil(2.4) = 3 on Wi-Fi.
        int preloadAmount = NetworkUtils.isWifi(mContext) ? 50 : 10;
        int round = (int) Math.ceil(1.0 * amount / preloadAmount);
        final String[] md5List = new String[round];

        // start stays 0 when chapterId is not in the list, so the batches then begin at the first
        // chapter.
        int start = 0;
        for (int j = 0; j < chapters.size(); j++) {
            if (chapterId.equals(chapters.get(j).getChapterInfo().md5)) {
                start = j;
                break;
            }
        }

        // first chapter of each batch
        for (int i = 0 ; i < round; i++) {
            // For example, start 5 with batch 50 gives indices 5, 55 and 105.
            int index = start + i * preloadAmount;
            // Batch starts are counted from the requested chapter. When amount exceeds the list,
            // later rounds reuse the last chapter.
            if (index >= chapters.size()) {
                index = chapters.size() - 1;
            }
            md5List[i] = chapters.get(index).getChapterInfo().md5;
        }

        ToastUtils.showToastRes(mContext,com.evrovan.reader.R.string.preload_start);
        final ThreadManager threadManager = ThreadManager.getInstance();
        final int finalPreloadAmount = preloadAmount;
        // Set before the task is queued so a second download tap already sees it, and cleared only
        // in the report after the rounds.
        preloading = true;
        threadManager.getTaskPool().execute(new Runnable() {
            @Override
            public void run() {
                final ContentDownloader contentDownloader = ContentDownloader.getInstance();
                // Holds how many rounds succeeded in a row from the first, since the first failed
                // round ends the loop and later rounds are skipped.
                final AtomicInteger successRound = new AtomicInteger(0);
                for (int i = 0; i < md5List.length; i++) {
                    String md5 = md5List[i];
                    // Each call runs synchronously on the pool thread and asks for
                    // finalPreloadAmount chapters starting at this md5.
                    ContentDataResult status = contentDownloader.fetchContent(bookId, md5, finalPreloadAmount);
                    if (status.getStatus() == LinkStatus.STATUS_OK) {
                        successRound.set(i + 1);
                    } else {
                        break;
                    }
                }

                threadManager.getSerialExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Whole batches are counted, e.g. 3 Wi-Fi rounds give 150, which meets an
                        // amount of 120 and reports finish, while 1 mobile round against 120
                        // reports 10 chapters.
                        int chapterNum = finalPreloadAmount * successRound.get();
                        if (chapterNum >= amount) {
                            ToastUtils.showToastRes(mContext,com.evrovan.reader.R.string.preload_finish);
                            EventTracker.recordEvent("js_DetailPage_DownloadOK");
                        } else {
                            ToastUtils.showToast(mContext, "为您预读" + chapterNum + "章");
                        }
                        preloading = false;
                    }
                });
            }
        });
    }

    private boolean hasUncachedChapter(String bookId, List<Chapter> chapters) {
        for (Chapter chapter : chapters) {
            String path = FilePaths.getBookSgndFile(bookId, chapter.getChapterInfo().md5);
            if (!FileUtils.isFileExists(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reacts only to the preload action sent with from == 2. The parent's bkey is passed as the
     * book id together with the broadcast's chapterId and amount, with -1 when amount is absent.
     */
    class PreloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.evrovan.reader.doggy.ACTION_BOOK_PRELOAD".equals(intent.getAction())) {
                int from = intent.getIntExtra("from", -1);
                if (from == 2) {
                    String bkey = detailPresenter.getBkey();
                    String chapterId = intent.getStringExtra("chapterId");
                    int amount = intent.getIntExtra("amount", -1);
                    preloadChapters(bkey, chapterId, amount);
                }
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so the receiver exists when the
     * constructor registers it.
     */
    private PreloadReceiver preloadReceiver = new PreloadReceiver();
    /**
     * Written on the serial executor and read by downloadChapters, so the flag is volatile.
     */
    private volatile boolean preloading = false;
    /**
     * Turns false once every chapter file is found cached, and nothing in this class sets it back
     * to true.
     */
    private boolean preloadEnabled = true;
}
