/*
 * Coordinates a book detail screen through two child presenters: a StoreBookPresenter for the
 * store page and a ChapterListPresenter for the chapter drawer. Extras from the launching Intent
 * give an origin type, a bkey, a page URL and a source address. When only a bkey is given, the URL
 * is built from the detail endpoint. A Umeng click event is recorded when a platform and message
 * id are present. Lifecycle calls are forwarded to the children, and the store child later stores
 * the fetched Book and BookDataResult here. fetchChapters then merges the chapter list with the
 * bought-chapter set into shared chapter state.
 */
package com.evrovan.reader.doggy.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.booklib.net.model.BoughtChapterSetResult;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.booklib.net.model.PaymentInfo;
import com.evrovan.commonlib.base.BasePresenter;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.detail.contract.StoreBookDetailContract;
import com.evrovan.reader.doggy.net.KHostApi;
import com.evrovan.reader.doggy.ui.view.ChapterListView;
import com.evrovan.reader.doggy.ui.view.StoreBookDetailView;
import com.evrovan.reader.doggy.utils.UrlParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.DisposableSubscriber;

public class StoreBookDetailPresenter extends BasePresenter<StoreBookDetailContract.StoreBookDetailView2>
                         implements StoreBookDetailContract.StoreBookDetailPresenter{
    private Context mContext;
    private StoreBookDetailView storeView;
    private ChapterListView chapterView;
    private StoreBookPresenter storeBookPresenter;
    private ChapterListPresenter chapterListPresenter;

    private String bookUrl;
    private int fromType;

    private String bkey;
    private String fromAddress;

    private BookDataResult bookDataResult;
    /**
     * Null until setBook is called, and fetchChapters reads its id, so chapters can only be
     * fetched after book info has loaded.
     */
    private Book book;
    /**
     * One shared list that each fetchChapters call clears and refills, and callbacks receive this
     * same reference rather than a copy.
     */
    private List<Chapter> chapters = new ArrayList<>();

    public StoreBookDetailPresenter(StoreBookDetailView storeBookView, ChapterListView chapterListView, Intent intent, Context context){
        // Context is assigned before parseIntent because parseIntent may send an analytics event
        // with it.
        this.mContext = context;
        // The Intent is parsed before the children are built because StoreBookPresenter reads
        // getBookUrl in its own constructor.
        parseIntent(intent);
        this.storeView = storeBookView;
        this.chapterView = chapterListView;
        storeBookPresenter = new StoreBookPresenter(storeView, this, mContext);
        chapterListPresenter = new ChapterListPresenter(chapterView, this, mContext);

        // With neither a url nor a bkey extra there is no page to show, so the screen is closed,
        // though both children already exist by now.
        if(TextUtils.isEmpty(bookUrl)){
            storeView.finish();
            return;
        }
    }

    /**
     * Every extra-derived field is overwritten on each call, so a later Intent lacking an extra
     * resets that field to null, or to 0 for from.
     */
    private void parseIntent(Intent intent) {
        fromType = intent.getIntExtra("from", 0);
        bkey = intent.getStringExtra("bkey");
        bookUrl = intent.getStringExtra("url");
        fromAddress = intent.getStringExtra("from_address");

        // For example, bkey abc with no url yields the detail URL with common parameters followed
        // by &bkey=abc, while a given url is kept as is.
        if(TextUtils.isEmpty(bookUrl) && !TextUtils.isEmpty(bkey)){
            bookUrl = UrlParams.appendCommonParams(ApiUrls.detailUrl)+ "&bkey=" + bkey;
        }

        //友盟事件统计
        String platform = intent.getStringExtra("platform");
        // -1 marks a missing messageId, so the event fires only with a non-empty platform and a
        // supplied id, named platform plus _click with the id as itemid.
        int messageId = intent.getIntExtra("messageId", -1);
        if (!TextUtils.isEmpty(platform) && messageId != -1) {
            HashMap<String, String> params = new HashMap<>();
            params.put("itemid", String.valueOf(messageId));
            MobclickAgent.onEvent(mContext, platform + "_click", params);
        }
    }

    @Override
    public void start() {
        storeBookPresenter.start();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // A purchase-success Intent goes only to the store child and leaves the parsed fields
        // untouched, while any other Intent is re-parsed before the store child reloads the page.
        boolean isFromBuySucc = intent.getBooleanExtra("fromBuySucc", false);
        if(isFromBuySucc){
            storeBookPresenter.onBuySuccess(intent);
            return;
        }

        parseIntent(intent);
        storeBookPresenter.onNewIntent(intent);
    }

    @Override
    public void onResume() {
        // The chapter drawer is closed on each resume before the store child refetches book info.
        view.closeDrawer();
        storeBookPresenter.onResume();
    }

    @Override
    public void stop() {
        storeBookPresenter.stop();
        chapterListPresenter.stop();
    }

    @Override
    public void startChapterList() {
        chapterListPresenter.start();
        view.openDrawer();
    }

    public String getBkey(){
        return bkey;
    }

    public String getBookUrl(){
        return bookUrl;
    }

    public Book getBook(){
        return book;
    }

    public void setBook(Book book){
        this.book = book;
    }

    public void setBookDataResult(BookDataResult bookDataResult){
        this.bookDataResult = bookDataResult;
    }

    /**
     * onChaptersLoaded may run twice for one fetch, first with already held chapters and again
     * after the network result.
     */
    interface ChapterLoadCallback {
        void onChaptersLoaded(List<Chapter> chapters);
        void onLoadFail();
    }

    /**
     * When chapters are already held they are answered at once, and the chapter list and bought
     * set are still always requested. Both requests run on the io scheduler and the callbacks
     * arrive on the Android main thread.
     */
    public void fetchChapters(final ChapterLoadCallback callback) {

        if (!CollectionUtils.isCollectionEmpty(chapters)) {
            callback.onChaptersLoaded(chapters);
        }
        Api.getBookService()
                .getChapterList(book.getBookId(), "",0)
                .zipWith(KHostApi.getService().getBoughtChapter(bkey), new BiFunction() {
                    @Override
                    public Object apply(Object chapterResult, Object setResult) throws Exception {
                        return buildChapters((ChapterListDataResult)chapterResult, (BoughtChapterSetResult) setResult);
                    }

                    public Object buildChapters(ChapterListDataResult chapterResult, BoughtChapterSetResult setResult) throws Exception {
                        // The shared list is cleared and refilled on the io thread, while a caller
                        // of the earlier immediate answer may still hold the same list.
                        if (!CollectionUtils.isCollectionEmpty(chapters)) {
                            chapters.clear();
                        }

                        // Chapter numbers start at 1 in server order, so the third entry becomes
                        // chapter 3.
                        int num = 1;
                        for (ChapterListDataResult.ChapterInfo info : chapterResult.getChapter()) {
                            Chapter chapter = new Chapter(book, info, num++);
                            // Each chapter gets a fresh PaymentInfo, and status becomes 0 only
                            // when its md5 appears in the bought set, which is scanned in full for
                            // every chapter.
                            chapter.setPaymentInfo(new PaymentInfo());
                            // chapters already bought are marked as paid
                            for (String md5 : setResult.getSet()) {
                                if (md5.equals(info.md5)) {
                                    chapter.getPaymentInfo().status = 0;
                                }
                            }
                            chapters.add(chapter);
                        }
                        return chapters;
                    }
                }, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribeWith(new DisposableSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // The shared field is passed instead of o, and o is that same list
                        // returned by buildChapters.
                        callback.onChaptersLoaded(chapters);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // This covers errors from either request and from building the list.
                        callback.onLoadFail();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
