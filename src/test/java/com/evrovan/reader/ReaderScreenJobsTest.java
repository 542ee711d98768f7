package com.evrovan.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.booklib.book.page.view.PageView;
import com.evrovan.booklib.book.page.view.ReadingEngineTest;
import com.evrovan.booklib.book.page.view.page.ADPageView;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.novel.adsdk.DialogActivity;
import com.evrovan.pay.PayActivity;
import com.evrovan.novel.adsdk.LandingPageActivity;
import com.evrovan.novel.adsdk.view.DownloaderWebView;
import com.evrovan.reader.book.view.OpenBookAnimationActivity;
import com.evrovan.reader.doggy.SampleApplication;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.ui.activity.BookRecommendActivity;
import com.evrovan.reader.doggy.ui.activity.MainActivity;
import com.evrovan.reader.doggy.ui.activity.StoreBookDetailActivity;
import com.evrovan.reader.doggy.ui.base.BookWebBridge;
import com.evrovan.reader.doggy.ui.base.widget.WebViewLayout;
import com.evrovan.reader.read.view.ReadingActivity;
import com.google.gson.Gson;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ReaderBookBackend;
import stubserver.StubServer;

/** The reader's book screens (detail, reading, payment, offline download, recommendations, ads) as the app opens them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleApplication.class, shadows = ReadingEngineTest.TextBreakingPaint.class)
public class ReaderScreenJobsTest {

    @Before
    public void server() throws Exception {
        StubServer.shared();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the book as the shelf does (/reader/open with the book's JSON) and returns the reading screen it goes on to. */
    public static ActivityController<ReadingActivity> open(Book book) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenBookAnimationActivity.class)
                .putExtra("book", new Gson().toJson(book));
        Robolectric.buildActivity(OpenBookAnimationActivity.class, intent).setup();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(ReadingActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(ReadingActivity.class, next[0]).setup();
    }

    public static Book storeBook(String bookKey) {
        return BookHelper.wrapBookDataResult(Api.getBookService().getBookData(bookKey).blockingFirst());
    }

    /** RD8: reading opens at the saved progress, turns pages with the volume key and changes chapter from the index. */
    @Test
    public void rd8_readingOpensAtSavedProgressTurnsPagesAndChangesChapter() throws Exception {
        Book book = storeBook("1001");
        book.setDisplayStatus("add");
        BookRepository.getInstance().saveBook(book);
        BookRepository.getInstance().saveReadProgress(new ReadProgress(book.getBookId(), 2, 0));
        BookConfig.setAnimationType(0);
        BookConfig.setVolumeTurnPage(true);

        ActivityController<ReadingActivity> reader = open(book);
        ReadingActivity activity = reader.get();
        PageManager pages = PageManager.getInstance();
        assertEquals(2, pages.getCurrentChapterIndex());
        int page = pages.getCurrentPage().getPageNum();
        PageView pageView = find(activity.getWindow().getDecorView(), PageView.class);
        pageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(page + 1, pages.getCurrentPage().getPageNum());

        ListView index = activity.findViewById(R.id.reader_index_list);
        index.performItemClick(null, 3, 3);
        await(() -> pages.getCurrentChapterIndex() == 4);
        reader.pause().stop().destroy();
        assertEquals(4, BookRepository.getInstance().getReadProgress(book.getBookId()).getChapterIndex());
    }

    /** RD10: an unpaid chapter shows the payment page; once the account has money and auto-pay is on, the next paid chapter is bought and shown. */
    @Test
    public void rd10_unpaidChapterShowsThePaymentPageAndAutoPayBuysTheNext() throws Exception {
        Book book = storeBook("1002");
        book.setDisplayStatus("add");
        BookRepository.getInstance().saveBook(book);
        BookRepository.getInstance().saveReadProgress(new ReadProgress(book.getBookId(), 3, 0));

        ActivityController<ReadingActivity> reader = open(book);
        ReadingActivity activity = reader.get();
        PageManager pages = PageManager.getInstance();
        assertEquals(3, pages.getCurrentPage().getPageType());
        Button buy = activity.findViewById(R.id.page_payment_buy);
        assertEquals(activity.getString(R.string.page_payment_balance_not_enough), buy.getText().toString());
        activity.findViewById(R.id.page_payment_batch1).performClick(); // the batch offer goes to the pay module (/pay/buy)
        PayActivity pay = Robolectric.buildActivity(PayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(pay::isFinishing);
        assertEquals(3, pages.getCurrentPage().getPageType()); // unpaid: nothing was bought

        ReaderBookBackend.credit("", 100);
        ((CheckBox) activity.findViewById(R.id.page_payment_auto)).performClick();
        assertTrue(BookConfig.isAutoPay());
        ListView index = activity.findViewById(R.id.reader_index_list);
        index.performItemClick(null, 3, 3);
        await(() -> pages.getCurrentChapterIndex() == 4 && pages.getCurrentPage().getPageType() == 2);
        assertEquals(90, ReaderBookBackend.balance(""));
        reader.pause().stop().destroy();
    }

    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The detail page of a book, as the store, the shelf header and pushes open it (/app/detail with bkey). */
    static StoreBookDetailActivity detail(String bookKey) throws InterruptedException {
        Book held = BookRepository.getInstance().getBookById(bookKey);
        if (held != null) {
            BookRepository.getInstance().deleteBook(held); // the database outlives each test of this class
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreBookDetailActivity.class).putExtra("bkey", bookKey);
        StoreBookDetailActivity activity = Robolectric.buildActivity(StoreBookDetailActivity.class, intent).setup().get();
        await(() -> BookRepository.getInstance().isBookExisted(bookKey));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** What the server answers to a URL the app loads, escaped as a WebView sends it. */
    public static String page(String url) throws Exception {
        try (Scanner in = new Scanner(new URL(new URI(url.replace(" ", "%20")).toASCIIString()).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** RD7: the detail page shows the server's book and its chapter list; the book it adds is on the shelf when that shows again. */
    @Test
    public void rd7_detailPageShowsTheServersBookAndAddsItToTheShelf() throws Exception {
        StoreBookDetailActivity activity = detail("1002");
        UserPrefs.setGender(0); // the reader's main screen, under the detail page, opens on the shelf
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        assertTrue(shows(activity.getWindow().getDecorView(), "茶馆旧事"));
        WebView web = ((WebViewLayout) activity.findViewById(R.id.book_detail_webview)).getWebView();
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("<li onclick='send({dir:{}})'>第4章 雨夜</li>"));
        ((BookWebBridge) shadowOf(web).getJavascriptInterface("sogoureader")).todetail(0, "{\"dir\":{}}");
        ListView chapters = activity.findViewById(R.id.chapter_listview);
        await(() -> chapters.getAdapter() != null && chapters.getAdapter().getCount() == 4);
        TextView add = activity.findViewById(R.id.book_add);
        assertEquals(activity.getString(R.string.book_add), add.getText().toString());
        assertFalse(BookRepository.getInstance().isBookOnShelf("1002"));
        add.performClick();
        assertTrue(BookRepository.getInstance().isBookOnShelf("1002"));
        assertEquals(activity.getString(R.string.book_added), add.getText().toString());
        assertFalse(add.isEnabled());
        RecyclerView shelf = main.restart().start().resume().get().findViewById(R.id.rv_shelf);
        shelf.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shelf.layout(0, 0, 1080, 1920);
        assertTrue(shows(shelf, "茶馆旧事"));
    }

    /** RD11: the detail page's download stores every chapter of the book for reading offline. */
    @Test
    public void rd11_downloadStoresTheChaptersOffline() throws Exception {
        StoreBookDetailActivity activity = detail("1001");
        List<ChapterListDataResult.ChapterInfo> chapters = Api.getBookService().getChapterList("1001", "", 0).blockingFirst().getChapter();
        activity.findViewById(R.id.book_buy).performClick();
        await(() -> chapters.stream().allMatch(c -> new File(FilePaths.getBookSgndFile("1001", c.md5)).isFile()));
        assertEquals(5, chapters.size());
    }

    /** RD22: the end of a book (the extras the reading screen routes to /app/recommend) shows the server's recommendations. */
    @Test
    public void rd22_endOfBookShowsTheServersRecommendations() throws Exception {
        Book book = storeBook("1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookRecommendActivity.class)
                .putExtra("id", book.getBookId()).putExtra("loc", book.getLoc()).putExtra("name", book.getName())
                .putExtra("cover_url", book.getCover()).putExtra("status", 1).putExtra("publish", book.getPublishBookType());
        BookRecommendActivity activity = Robolectric.buildActivity(BookRecommendActivity.class, intent).setup().get();
        GridView authors = activity.findViewById(R.id.author_book_grid);
        GridView others = activity.findViewById(R.id.other_book_grid);
        await(() -> authors.getAdapter().getCount() > 0 && others.getAdapter().getCount() > 0);
        for (GridView grid : new GridView[] {authors, others}) { // the author's other book; the other book of its category
            assertEquals(1, grid.getAdapter().getCount());
            assertEquals("溪边人家", ((BookDataResult.BookInfo) grid.getAdapter().getItem(0)).name);
        }
        assertTrue(shows(activity.getWindow().getDecorView(), "山路行记"));
    }

    /** RD26: the reading screen's ad page, at the end of a chapter, shows the ad that the ad SDK hands back. */
    @Test
    public void rd26_readingShowsTheAdPageAtTheEndOfAChapter() throws Exception {
        Book book = storeBook("1001");
        book.setDisplayStatus("add");
        BookRepository.getInstance().saveBook(book);
        BookRepository.getInstance().saveReadProgress(new ReadProgress(book.getBookId(), 1, 0));
        BookConfig.setAnimationType(0);
        BookConfig.setVolumeTurnPage(true);
        ActivityController<ReadingActivity> reader = open(book);
        PageManager pages = PageManager.getInstance();
        PageView pageView = find(reader.get().getWindow().getDecorView(), PageView.class);
        for (int turns = 0; pages.getCurrentPage().getPageType() != 4; turns++) {
            assertEquals(1, pages.getCurrentChapterIndex());
            pageView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
            assertTrue(turns < 50);
        }
        ADPageView adPage = find(pageView, ADPageView.class);
        await(() -> shows(adPage, "广告"));
        reader.pause().stop().destroy();
    }

    /** RD28: a download that an ad's landing page starts off Wi-Fi is asked about first, in the ad download dialog; confirmed, the APK downloads. */
    @Test
    public void rd28_landingPageDownloadOffWifiAsksInTheDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true,
                NetworkInfo.State.CONNECTED));
        String base = StubServer.shared().base();
        Intent intent = new Intent(app, LandingPageActivity.class).putExtra("param_url", base + "/news/article/1")
                .putExtra("param_title", "广告");
        LandingPageActivity landing = Robolectric.buildActivity(LandingPageActivity.class, intent).setup().get();
        DownloaderWebView page = landing.findViewById(R.id.webview_layout);
        shadowOf(page).getDownloadListener().onDownloadStart(base + "/news/apk/game.apk", "", "", "application/vnd.android.package-archive", 0);

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, ask).setup();
        DialogActivity dialog = controller.get();
        assertEquals(dialog.getString(R.string.dialog_content, "4G"), ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        controller.pause().stop().destroy();
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }
}
