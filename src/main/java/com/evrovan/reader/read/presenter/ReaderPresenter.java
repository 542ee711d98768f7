/*
 * Presenter between the reading screen's view contract and the page controller; it builds a
 * ReaderController whose page factory swaps in a payment page for pages of type 3, then reacts to
 * the controller's page, chapter, menu, share, purchase and auto-read callbacks. It starts and
 * stops reading-time recording, sends menu actions to other screens through ARouter, and after a
 * purchase refreshes the chapter list and reopens the current chapter. A local broadcast receiver
 * registered in the constructor relays chapter-preload requests and purchase-success notices from
 * other screens; destroy() unregisters it and closes the book. Shared state is turnCount, which
 * decides at close whether the book is marked as added, and the preloading flag, checked before a
 * preload starts and cleared when its background download reports back.
 */
package com.evrovan.reader.read.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.chapter.model.Chapter;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.book.page.view.PageAdapter;
import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.booklib.book.page.view.ReaderController;
import com.evrovan.booklib.book.page.view.page.BookPage;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.ReadTimeRecord;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.ContentDownloader;
import com.evrovan.booklib.net.model.BuyChapterResult;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.booklib.net.model.LinkStatus;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.settings.WebConfig;
import com.evrovan.commonlib.thread.ThreadManager;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.net.ServerBase;
import com.evrovan.commonlib.net.XApi;
import com.evrovan.novel.loginsdk.PlatformType;
import com.evrovan.novel.loginsdk.SocialApi;
import com.evrovan.novel.loginsdk.listener.ShareListener;
import com.evrovan.novel.loginsdk.share_media.ShareWebMedia;
import com.evrovan.reader.R;
import com.evrovan.reader.read.view.ReadingViewContract;
import com.evrovan.reader.readtime.ReadTimeManager;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * One instance serves as both the controller's page listener and the listener of every payment
 * page it generates, so purchase actions and page events arrive at the same object.
 */
public class ReaderPresenter implements PageAdapter.PageListener, PaymentPageView.PaymentActionListener
{
    /** The host of the reader's web pages (error report, share, batch purchase), with the server.base setting applied. */
    private static final String READER_HOST = ServerBase.rebase("http://reader.example");

    private ReadingViewContract      view;
    private ReaderController         controller;
    /**
     * Counts chapter turns in either direction since this presenter was created; closeBook
     * compares it with 5.
     */
    private int                      turnCount;
    private ReaderReceiver           receiver;
    /**
     * Set on the calling thread when a preload starts and cleared on the serial executor thread
     * when it ends; volatile makes that cleared value visible to later checks from other threads.
     */
    private volatile boolean         preloading = false;

    public ReaderPresenter(ReadingViewContract view)
    {
        this.view = view;
        // Anonymous subclass so page view creation can be intercepted per page while the
        // controller keeps its default behaviour for other page types.
        this.controller = new ReaderController(this.view.getActivity(), this)
        {
            @Override
            protected BookPage generateView(Page page)
            {
                // payment page
                if (page.getPageType() == 3)
                {
                    // The payment page reports its actions to this presenter through setListener;
                    // pages of any other type fall through to the controller's own view.
                    PaymentPageView pageView = new PaymentPageView(view.getActivity(), page);
                    pageView.setListener(ReaderPresenter.this);
                    return pageView;
                }
                return super.generateView(page);
            }
        };
        this.turnCount = 0;
        // The receiver is given the activity but keeps only its application context for toasts.
        receiver = new ReaderReceiver(this.view.getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrovan.reader.doggy.ACTION_BOOK_PRELOAD");
        filter.addAction("com.evrovan.reader.doggy.ACTION_BUY_SUCCESS");
        // Registered through LocalBroadcastManager, so it receives only broadcasts sent inside
        // this app process; destroy() must unregister it or the receiver stays registered after
        // the screen goes away.
        LocalBroadcastManager.getInstance(ReaderPresenter.this.view.getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * Starts a reading-time session: when user info lacks ppid or sgid, onStartRead(null) is
     * called; when both keys exist but ppid is empty, the method returns before starting any
     * session and before adjusting orientation.
     */
    public void startReadTimer()
    {
        Map<String, String> userInfo = BookManager.getInstance().getUserInfo();
        boolean isLogin = false;

        if (userInfo.containsKey("ppid") && userInfo.containsKey("sgid"))
        {
            String ppid = userInfo.get("ppid");
            if (TextUtils.isEmpty(ppid))
            {
                return;
            }

            isLogin = true;
            // The record carries the user, the book and the start time in milliseconds; the
            // read-time manager receives it whole.
            ReadTimeRecord record = new ReadTimeRecord();
            record.setUserId(ppid);

            Book book = BookManager.getInstance().getBook();
            record.setBookId(book.getBookId());
            record.setStartTime(System.currentTimeMillis());

            // Type is derived from loc and publish type: loc "4" with publish type 1 gives 3, loc
            // "4" with any other publish type gives 4, and every other loc gives 0.
            if ("4".equals(book.getLoc()))
            {
                if (book.getPublishBookType() == 1)
                {
                    record.setType(3); // 全本
                }
                else
                {
                    record.setType(4); // 连载
                }
            }
            else
            {
                record.setType(0); // 本地书
            }

            ReadTimeManager.getInstance().onStartRead(record);
        }

        if (!isLogin)
        {
            ReadTimeManager.getInstance().onStartRead(null);
        }

        // Run after the timer starts so a book opened in landscape on a payment chapter has its
        // layout adjusted at once.
        adjustOrientation();
    }

    public void onStopRead()
    {
        ReadTimeManager.getInstance().onStopRead();
    }

    public ReaderController getController()
    {
        return controller;
    }

    @Override
    public void onLoadDataBegin()
    {

    }

    @Override
    public void onLoadDataFinish()
    {

    }

    @Override
    public void onError(int code, String message)
    {
        // Codes 1 and 2 show the message and close the reader, code 5 is ignored silently, and
        // every other code only shows the message.
        switch (code)
        {
            case 1:
            case 2:
                showToast(message);
                this.view.onQuit();
                break;
            case 5:
                break;
            default:
                showToast(message);
                break;
        }
    }

    @Override
    public void onTurnToEnd(boolean start)
    {
        // start is true when turning back past the first chapter, which only shows a toast;
        // otherwise the reader has run past the last chapter.
        if (start)
        {
            showToast("已经是第一章");
            return;
        }
        // 从最后一章往后翻页
        Log.d("Reading", "onTurnToEnd: " + Log.getStackTraceString(new Throwable()));
        Book book = BookManager.getInstance().getBook();

        // Opens the recommend screen with the current book's cover, id, loc, MD5, name and publish
        // type, and a fixed status of 1, sliding in from the right.
        ARouter.getInstance()
               .build("/app/recommend")
               .withString("cover_url", book.getCover())
               .withString("id", book.getBookId())
               .withString("loc", book.getLoc())
               .withString("md", book.getLocalBookMD5())
               .withString("name", book.getName())
               .withInt("status", 1)
               .withInt("publish", book.getPublishBookType())
               .withTransition(
                       R.anim.activity_in_from_right, R.anim.activity_out_to_left
               )
               .navigation(view.getActivity());
    }

    @Override
    public void onTurnPage(int pageIndex, boolean nextPage)
    {
        // The event name depends only on the direction of the turn; pageIndex is not used.
        EventTracker.recordEvent(nextPage ? "js_7_1_1" : "js_7_1_0");
    }

    @Override
    public void onTurnChapter(int targetChapter, boolean next)
    {
        // Every chapter turn counts, backward ones too, so five turns back and forth also reach
        // the bookcase threshold in closeBook.
        ++turnCount;
        controller.turnChapter(next);
        // The chapter just reached may be a payment chapter, which needs the landscape handling.
        adjustOrientation();
    }

    private void adjustOrientation()
    {
        // Only when the screen is landscape, a current chapter exists and that chapter is a
        // payment chapter is the controller told about the orientation; the null check keeps this
        // from failing before any chapter is loaded.
        if (BookConfig.isScreenLandscape() && PageManager.getInstance().getCurrentChapter() != null
                && PageManager.getInstance().getCurrentChapter().isPaymentChapter())
        {
            controller.onOrientationChange();
        }
    }

    @Override
    public void onDisplayMenu()
    {
        view.enterFullScreen();
        EventTracker.recordEvent("js_7_2_0");
    }

    @Override
    public void onHideMenu()
    {
        view.refreshStatusBar();
    }

    private void showToast(String message)
    {
        Toast.makeText(this.view.getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Formats the string resource with params before showing it, so resources with format
     * placeholders must be given matching arguments.
     */
    private void showResToast(int resId, Object... params)
    {
        showToast(this.view.getActivity().getResources().getString(resId, params));
    }

    /**
     * index 1 opens reader settings, 2 opens the chapter error report, 3 opens the book detail and
     * closes the reader, 4 starts a preload from the current chapter; any other index does
     * nothing.
     */
    @Override
    public void onStartActivity(int index)
    {
        BookManager bm = BookManager.getInstance();
        Book book = bm.getBook();
        switch (index)
        {
            case 1:
            {
                // Request code 1 here is the one onActivityResult checks to apply changed
                // settings.
                ARouter.getInstance().build("/app/reader_setting").navigation(view.getActivity(), 1);
                EventTracker.recordEvent("js_7_12_5");
            }
                break;
            case 2:
            {
                // The error report is offered only for books with loc "4"; other books get a toast
                // instead.
                if (!"4".equals(book.getLoc()))
                {
                    showResToast(R.string.report_local_book);
                }
                else
                {
                    ChapterListDataResult.ChapterInfo chapterInfo = bm.getCurrentChapterInfo();
                    StringBuilder sb = new StringBuilder();
                    // Each value is passed through Uri.encode so names containing spaces,
                    // ampersands or equals signs stay inside their own query parameter.
                    sb.append(READER_HOST + "/s/app/android/v3/wrongback")
                      .append("?book=")
                      .append(Uri.encode(book.getName()))
                      .append("&author=")
                      .append(Uri.encode(book.getAuthor()))
                      .append("&chapter=")
                      .append(Uri.encode(chapterInfo.name));

                    // Every user info entry is appended as an extra query parameter after book,
                    // author and chapter.
                    for (Map.Entry<String, String> entry : bm.getUserInfo().entrySet())
                    {
                        sb.append("&").append(Uri.encode(entry.getKey())).append("=").append(Uri.encode(entry.getValue()));
                    }

                    ARouter.getInstance().build("/app/category").withString("url", sb.toString()).withString("title", "章节错误反馈").navigation(view.getActivity());
                    EventTracker.recordEvent("js_7_5_3");
                }
            }
                break;
            case 3:
            {
                ARouter.getInstance().build("/app/detail").withString("bkey", book.getBookId()).navigation(view.getActivity());
                EventTracker.recordEvent("js_7_5_2");

                // The reader activity is finished after the detail screen is opened, so going back
                // does not return to the reader.
                view.getActivity().finish();
            }
                break;
            case 4:
            {
                EventTracker.recordEvent("js_7_2_2");
                EventTracker.recordEvent("js_7_3_0");
                // The whole chapter count is passed as the amount; preloadChapters clamps indexes
                // past the end to the last chapter.
                int total = bm.getChapters().size();
                String chapterId = bm.getCurrentChapterInfo().md5;
                // If a preload is already running, only a toast is shown and no second download
                // starts.
                if (!preloading)
                {
                    preloadChapters(book.getBookId(), chapterId, total);
                }
                else
                {
                    ToastUtils.showToast(view.getActivity(), "正在下载");
                }
                break;
            }
        }
    }

    @Override
    public void onShare(int channel)
    {
        // One-element array so the anonymous consumer can assign the platform while the captured
        // reference stays final.
        final PlatformType[] platformType = new PlatformType[1];
        final ShareWebMedia shareMedia = new ShareWebMedia();
        Book book = BookManager.getInstance().getBook();
        shareMedia.setTitle(book.getName());
        shareMedia.setDescription(book.getIntro());
        shareMedia.setWebPageUrl(READER_HOST + "/ttds/android/v1/wxshare/copyright?bkey=" + book.getBookId());

        // The work runs on the io scheduler because the Glide get() calls below block until the
        // bitmap is loaded.
        io.reactivex.Observable.just(channel).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer()
        {
            @Override public void accept(Object target) throws Exception
            {
                handleShare((Integer)target);
            }

            public void handleShare(Integer target) throws Exception
            {
                // Targets 1 and 0 map to the two WEIXIN platforms with a 90 by 120 centre-cropped
                // cover bitmap as thumbnail; targets 3 and 2 map to QZONE and QQ and pass the
                // cover URL instead.
                String shareTarget = null;
                if (target == 1)
                {
                    platformType[0] = PlatformType.WEIXIN_CIRCLE;
                    shareTarget = "1";
                    try
                    {
                        // If the thumbnail load is interrupted or fails, the error is printed and
                        // sharing continues without a thumbnail.
                        Bitmap bitmap = Glide.with(view.getActivity()).load(book.getCover()).asBitmap().centerCrop().into(90, 120).get();
                        shareMedia.setThumb(bitmap);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ExecutionException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (target == 0)
                {
                    platformType[0] = PlatformType.WEIXIN;
                    shareTarget = "0";
                    try
                    {
                        Bitmap bitmap = Glide.with(view.getActivity()).load(book.getCover()).asBitmap().centerCrop().into(90, 120).get();
                        shareMedia.setThumb(bitmap);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    catch (ExecutionException e)
                    {
                        e.printStackTrace();
                    }
                }
                else if (target == 3)
                {
                    platformType[0] = PlatformType.QZONE;
                    shareTarget = "3";
                    shareMedia.setCoverUrl(book.getCover());
                }
                else if (target == 2)
                {
                    platformType[0] = PlatformType.QQ;
                    shareTarget = "2";
                    shareMedia.setCoverUrl(book.getCover());
                }
                else
                {
                    Logger.w("Unknown platform " + target);
                    ReaderPresenter.this.showResToast(R.string.share_fail);
                }

                // The share event is recorded only for the four known targets.
                if (shareTarget != null)
                {
                    EventTracker.onEvent("mj_7_6", shareTarget);
                }

                // Success and cancel each show a toast from the listener; an error callback shows
                // nothing.
                SocialApi.get(view.getActivity().getApplicationContext()).doShare(view.getActivity(), platformType[0],
                                                                         shareMedia, new ShareListener()
                {
                    @Override
                    public void onComplete(PlatformType platformType)
                    {
                        ReaderPresenter.this.showResToast(R.string.share_success);
                    }

                    @Override
                    public void onError(PlatformType platformType, String message)
                    {

                    }

                    @Override
                    public void onCancel(PlatformType platformType)
                    {
                        ReaderPresenter.this.showResToast(R.string.share_cancel);
                    }
                });
            }
        }, new Consumer<Throwable>()
        {
            // Runs when handleShare throws; the toast is posted to the UI thread because the
            // subscription runs on an io thread.
            @Override public void accept(Throwable throwable) throws Exception
            {
                Logger.w("Share failed " + throwable);
                view.getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ReaderPresenter.this.showResToast(R.string.share_fail);
                    }
                });
            }
        });
    }

    @Override
    public void onScreenOrientationChange(boolean landscape)
    {
        view.onScreenOrientationChange(landscape);
        // Records 1 for landscape and 0 for portrait after the view has been told about the
        // change.
        EventTracker.onEvent("mj_7_15", landscape ? "1" : "0");
    }

    @Override
    public void onQuit()
    {
        this.view.onQuit();
        EventTracker.recordEvent("js_7_2_1");
    }

    @Override
    public void onAnimationChange(int index)
    {
    }

    @Override
    public void onAutoReadPause()
    {
        EventTracker.recordEvent("js_7_19_0");
    }

    @Override
    public void onAutoReadStart()
    {
        // Keeps the screen on while auto reading; onAutoReadQuit clears the same flag, and both
        // skip the step when the activity has no window.
        Window window = view.getActivity().getWindow();
        if (window != null)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        EventTracker.recordEvent("js_7_12_4");
    }

    @Override
    public void onAutoReadQuit()
    {
        Window window = view.getActivity().getWindow();
        if (window != null)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        EventTracker.recordEvent("js_7_19_2");
    }

    @Override
    public void onLastPage(boolean isLastChapter)
    {

    }

    @Override
    public void onLastChapter()
    {

    }

    @Override
    public void onException(boolean islocal)
    {
        if (!BookManager.getInstance().isUserLogin())
        {

        }
    }

    /**
     * Marks the book as added once at least five chapter turns happened in this session, then lets
     * the controller close the book.
     */
    public void closeBook()
    {
        if (turnCount >= 5)
        {
            // save bookcase
            markBookAdded();
        }
        controller.closeBook();
    }

    @Override
    public void onInsufficientBalance()
    {
        ARouter.getInstance().build("/pay/recharge").navigation(view.getActivity());
    }

    @Override
    public void onPurchase(String bookId, String chapterId, boolean isWholeBook)
    {
        // The loading indicator is hidden here only on failure; on success refresh() reopens the
        // chapter.
        controller.showLoading();

        if (isWholeBook)
        {
            // Whole-book purchase reads the raw response on the main thread; a status of 0 means
            // success, and a missing status defaults to -1 and counts as failure.
            Api.getBookService().buyWholeBook(bookId)
               .subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(new Consumer<ResponseBody>()
               {
                   @Override
                   public void accept(ResponseBody responseBody) throws Exception
                   {
                       handleBuyResponse(responseBody);
                   }

                   public void handleBuyResponse(ResponseBody responseBody) throws Exception
                   {
                       // A body that is not valid JSON throws here and is handled by the error
                       // consumer below, which shows the failure toast.
                       JSONObject response = new JSONObject(responseBody.string());
                       int status = response.optInt("status", -1);
                       if (status == 0)
                       {
                           refresh();
                           markBookAdded();
                       } else {
                           showResToast(R.string.buy_fail);
                           controller.hideLoading();
                       }
                   }
               }, new Consumer<Throwable>()
               {
                   @Override
                   public void accept(Throwable throwable) throws Exception
                   {
                       showResToast(R.string.buy_fail);
                       controller.hideLoading();
                   }
               });
        }
        else
        {
            // A single-chapter purchase (count 1) goes through the shared XApi scheduler, and
            // ApiSubscriber splits the result into onFail and onSuccess.
            Api.getBookService().buyChapter(bookId, chapterId, 1)
               .compose(XApi.<BuyChapterResult>getFlowableScheduler())
               .subscribe(new ApiSubscriber<BuyChapterResult>()
               {
                   @Override
                   protected void onFail(NetError error)
                   {
                       showResToast(R.string.buy_fail);
                       controller.hideLoading();
                   }

                   @Override
                   protected void onSuccess(BuyChapterResult data)
                   {
                       refresh();
                       markBookAdded();
                   }
               });
            // Recorded when the request is sent, whatever its result.
            EventTracker.recordEvent("js_7_1_2");
        }
    }

    @Override
    public void onBatchPurchase(String bookId, String startchapterKey, String begin, String end, int discountCode,
                                int discountAmount, int discountData, boolean isWholeBook, int jsVersionIndex)
    {
        // The batch purchase is done on a web page; the chapter range and discount values are
        // passed as query parameters.
        String url = READER_HOST + "/s/ttds/wv/android/v1/buy/multiple?bkey=" + bookId
                + "&ckey=" + startchapterKey + "&fc=" + begin + "&lc=" + end
                + "&dc=" + discountCode + "&amount=" + discountAmount
                + "&discount=" + discountData;
        ARouter.getInstance().build("/pay/buy").withInt("from", 1).withString("url", url).
                navigation(view.getActivity());
        // jsVersionIndex must be a valid index into the jsVersions table, which supplies the event
        // name.
        EventTracker.recordEvent(WebConfig.JsVersions.jsVersions[jsVersionIndex]);
    }

    @Override
    public void refresh()
    {
        // 先释放未支付部分章节的内容
        BookManager.getInstance().releaseUnpaidCache();
        // 再刷新章节列表
        BookManager.getInstance().refreshChapterList();
        // 购买后使用refresh恢复阅读状态
        int index = PageManager.getInstance().getCurrentChapterIndex();
        // The index is read after the chapter list refresh, so the same chapter position is
        // reopened with the content now paid for.
        controller.turnToChapter(index);
    }

    /**
     * Saves the book only when it exists and its display status is not yet "add", so repeated
     * calls after several purchases write at most once.
     */
    private void markBookAdded()
    {
        Book book = BookManager.getInstance().getBook();
        if (book != null && !"add".equals(book.getDisplayStatus()))
        {
            book.setDisplayStatus("add");
            BookRepository.getInstance().saveBook(book);
        }
    }

    public void destroy()
    {
        // The receiver is unregistered before the book closes, so no preload or purchase broadcast
        // can arrive during or after closing.
        LocalBroadcastManager.getInstance(view.getActivity()).unregisterReceiver(receiver);
        closeBook();
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // requestCode 1 pairs with the settings screen opened in onStartActivity and result 100
        // means settings changed; returning true tells the caller the result was handled.
        if (requestCode == 1 && resultCode == 100)
        {
            // 阅读设置变化
            controller.onConfigChange();
            return true;
        }
        return false;
    }

    /**
     * Inner (non-static) class so it can read preloading and call refresh, markBookAdded and
     * preloadChapters on the presenter.
     */
    class ReaderReceiver extends BroadcastReceiver {
        private Context mContext;
        public ReaderReceiver(Context context) {
            // The application context is kept so toasts shown here do not depend on the activity
            // passed in.
            mContext = context.getApplicationContext();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.evrovan.reader.doggy.ACTION_BOOK_PRELOAD".equals(action)) {
                // Only broadcasts with from equal to 1 are acted on; others are ignored.
                int from = intent.getIntExtra("from", -1);
                Book book = BookManager.getInstance().getBook();
                if (from == 1) {
                    if (book == null) {
                        Logger.e("From ReadingPresenter but book is null");
                        return;
                    }

                    String bookId = book.getBookId();
                    String chapterId = intent.getStringExtra("chapterId");
                    // A missing amount defaults to -1, which preloadChapters rejects as invalid.
                    int amount = intent.getIntExtra("amount", -1);
                    if(!preloading){
                        preloadChapters(bookId, chapterId, amount);
                    }else{
                        ToastUtils.showToast(view.getActivity(), "正在下载");
                    }
                }
            } else if ("com.evrovan.reader.doggy.ACTION_BUY_SUCCESS".equals(action)) {
                // As with preload, only from equal to 1 is handled.
                int from = intent.getIntExtra("from", -1);
                if (from == 1) {
                    String toast = intent.getStringExtra("toast");
                    // When no toast text is supplied, one is built from the costGl, costVoucher
                    // and amount extras, with whole-book wording when the book's publish type is
                    // 1.
                    if (TextUtils.isEmpty(toast)) {
                        String costString = "花费" + intent.getIntExtra("costGl", 0) + "搜豆和"
                                + intent.getIntExtra("costVoucher", 0) + "书券";
                        Book book = BookManager.getInstance().getBook();
                        if (book.getPublishBookType() == 1) {
                            toast = "您已成功购买了全本," + costString;
                        } else {
                            toast = "您已成功购买了" + intent.getIntExtra("amount", 0) + "章," + costString;
                        }
                    }
                    ToastUtils.showToast(mContext, toast);
                    // Same follow-up as a direct purchase: reopen the current chapter with paid
                    // content, then mark the book as added.
                    refresh();
                    markBookAdded();
                }
            }
        }
    }

    /**
     * Downloads chapter content in the background in batches starting from startChapterId, after
     * checking parameters, the start chapter, the cache and the network; each failed check returns
     * with a log line or toast and leaves preloading unchanged.
     */
    private void preloadChapters(String bookId, String startChapterId, int amount) {
        if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(startChapterId) || amount <= 0) {
            Logger.e("Preload fail params invalid bookId = " + bookId +
                    " chapterId = " + startChapterId + " amount = " + amount);
            return;
        }

        int startIndex = -1;
        Chapter chapter = PageManager.getInstance().getCurrentChapter();
        List<ChapterListDataResult.ChapterInfo> chapterInfoList = BookManager.getInstance().getChapters();
        // When the start is the chapter being read, its own index is used; otherwise the chapter
        // list is searched by md5.
        if (startChapterId.equals(chapter.getChapterInfo().md5)) {
            // 以当前页为起点
            startIndex = chapter.getIndex();
        } else {
            // 以preload的起点为开始
            for (int i = 0; i < chapterInfoList.size(); ++i) {
                if (startChapterId.equals(chapterInfoList.get(i).md5)) {
                    startIndex = i;
                }
            }
        }
        if (startIndex < 0) {
            Logger.e("Preload fail chapter not found chapterId = " + startChapterId);
            return;
        }

        // If every chapter of the book already has a file on disk, nothing is downloaded and a
        // cached toast is shown.
        if (!hasUncachedChapters(bookId, chapterInfoList)) {
            ToastUtils.showToastRes(view.getActivity(), com.evrovan.booklib.R.string.preload_cached);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(view.getActivity())) {
            ToastUtils.showToastRes(view.getActivity(), com.evrovan.booklib.R.string.preload_fail);
            return;
        }

        // Batch size is 10 chapters per request on mobile data and 50 on Wi-Fi.
        int batch = 10;
        if(NetworkUtils.isWifi(view.getActivity())){
            batch = 50;
        }

        // For example, amount 25 with batch 10 gives 3 requests, and amount 25 on Wi-Fi gives 1.
        int times = (int) Math.ceil(amount * 1.0 / batch);
        final int fromIndex = startIndex;
        final int batchSize = batch;
        final String[] chapterMd5s = new String[times];
        for (int i = 0; i < chapterMd5s.length; ++i) {
            // Each request starts batchSize chapters after the previous one; with start 40, batch
            // 10 and 3 requests the start indexes are 40, 50 and 60, and any index past the end
            // becomes the last chapter.
            int chapterIndex = fromIndex + i * batchSize;
            if (chapterIndex >= chapterInfoList.size()) {
                chapterIndex = chapterInfoList.size() - 1;
            }
            chapterMd5s[i] = chapterInfoList.get(chapterIndex).md5;
        }
        ToastUtils.showToastRes(view.getActivity(), com.evrovan.booklib.R.string.preload_start);
        final ThreadManager threadManager = ThreadManager.getInstance();
        // Set before the task is queued so a second request arriving meanwhile sees a preload in
        // progress.
        preloading = true;
        threadManager.getTaskPool().execute(new Runnable(){
            @Override
            public void run() {
                ContentDownloader downloader = ContentDownloader.getInstance();
                AtomicInteger count = new AtomicInteger(0);
                for (int i = 0; i < chapterMd5s.length; ++i) {
                    String md5 = chapterMd5s[i];
                    // Each call asks for batchSize chapters from the given md5; the first non-OK
                    // status stops the remaining requests.
                    if (downloader.fetchContent(bookId, md5, batchSize).getStatus() != LinkStatus.STATUS_OK) {
                        break;
                    }
                    // Holds the number of batches that succeeded before any failure, so it equals
                    // i + 1 after each success.
                    count.set(i + 1);
                }
                // The result is reported through the serial executor, which also clears
                // preloading, so the flag stays set until the outcome is shown.
                threadManager.getSerialExecutor().execute(new Runnable(){

                    @Override
                    public void run() {
                        // Estimated as batchSize times successful batches: with amount 25 and
                        // batch 10, three successes give 30, which is at least 25, so the finished
                        // toast shows; a failure on the third gives 20 and the partial count is
                        // shown.
                        int finished = batchSize * count.get();
                        if(finished >= amount){
                            ToastUtils.showToastRes(view.getActivity(), com.evrovan.booklib.R.string.preload_finish);
                        }else {
                            ToastUtils.showToast(view.getActivity(), "为您预读" + finished + "章");
                        }
                        preloading = false;
                    }
                });
            }
        });
    }

    /**
     * Returns true at the first chapter with no content file on disk; an empty chapter list
     * returns false, which preloadChapters treats as fully cached.
     */
    private boolean hasUncachedChapters(String bookId, List<ChapterListDataResult.ChapterInfo> chapters) {
        boolean needPreload = false;
        for (ChapterListDataResult.ChapterInfo chapterInfo : chapters) {
            if (!FileUtils.isFileExists(FilePaths.getBookSgndFile(bookId, chapterInfo.md5))) {
                needPreload = true;
                break;
            }
        }
        return needPreload;
    }
}
