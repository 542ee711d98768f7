package com.evrovan.reader.doggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.model.ShelfBookJson;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.reader.doggy.prefs.AppPrefs;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.ui.activity.MainActivity;
import com.evrovan.reader.doggy.ui.base.BookWebBridge;
import com.evrovan.reader.doggy.ui.base.widget.WebViewLayout;
import com.evrovan.reader.doggy.ui.fragment.ShelfFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The bookshelf and the web store's bridge in the reader's main screen (RD3 to RD6), against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleApplication.class) // the reader part of the manifest's SGSearchApplication, without the SDKs it adds
public class ReaderShelfJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    /** The server's books of the keys on the shelf, as the store adds them; the shelf starts empty (the database outlives a test). */
    private static List<Book> shelve(String... keys) {
        BookRepository repository = BookRepository.getInstance();
        repository.deleteBooks(repository.getAllDisplayBooks());
        repository.saveShelfJson(Collections.<ShelfBookJson>emptyList());
        List<Book> books = new ArrayList<>();
        for (String key : keys) {
            new File(FilePaths.getChapterFile(key)).delete(); // no chapter list fetched yet
            Book book = BookHelper.wrapBookDataResult(Api.getBookService().getBookData(key).blockingFirst());
            book.setDisplayStatus("add");
            repository.saveBook(book);
            books.add(book);
        }
        return books;
    }

    /** The reader's main screen (a reader who has picked a gender opens it on the shelf), then on a tab as /app/main opens it. */
    private static MainActivity main(String tab) {
        UserPrefs.setGender(0);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.newIntent(new Intent().putExtra("tab", tab));
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static ShelfFragment shelf(MainActivity main) {
        return (ShelfFragment) main.getSupportFragmentManager().findFragmentByTag(ShelfFragment.class.getName());
    }

    /** The names of the shelf's single books that show the view of the id. */
    private static List<String> shown(ShelfFragment shelf, int id) {
        RecyclerView list = shelf.getView().findViewById(R.id.rv_shelf);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.book_name);
            View marker = list.getChildAt(i).findViewById(id);
            if (name instanceof TextView && marker != null && marker.getVisibility() == View.VISIBLE) {
                names.add(((TextView) name).getText().toString());
            }
        }
        Collections.sort(names);
        return names;
    }

    /** RD3: a main screen closed before it starts (its shelf has no view yet) closes cleanly. */
    @Test
    public void mainScreenClosedBeforeItStarts() {
        UserPrefs.setGender(0);
        Robolectric.buildActivity(MainActivity.class).create().destroy();
    }

    /** RD3: the shelf tab lists the books on the shelf. */
    @Test
    public void shelfListsItsBooks() throws Exception {
        shelve("1001", "1002");
        ShelfFragment shelf = shelf(main("bookshelf"));
        assertEquals(Arrays.asList("山路行记", "茶馆旧事"), shown(shelf, R.id.book_name));
    }

    /** RD4: moving a book to a new folder, pinning a book and deleting it (its long-press console) change the stored shelf. */
    @Test
    public void editMovesPinsAndDeletes() throws Exception {
        List<Book> books = shelve("1001", "1002");
        ShelfFragment shelf = shelf(main("bookshelf"));
        shelf.enterEditMode(); // the menu's 编辑
        shelf.onBookChecked(false, books.get(0)); // a tap on the cover
        shelf.moveSelected(); // 移动
        GridView folders = ShadowDialog.getLatestDialog().findViewById(R.id.gv_shelf_rv_group);
        folders.performItemClick(null, folders.getAdapter().getCount() - 1, 0); // 创建新文件夹
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<ShelfBookJson> stored = BookRepository.getInstance().getShelfJson();
        assertEquals("文件夹1", stored.get(stored.get(0).bookId.equals("1001") ? 0 : 1).group);

        shelf.onBookLongClick(books.get(1));
        console().findViewById(R.id.ll_console_ding).performClick();
        assertEquals(Collections.singleton("1002"), AppPrefs.getShelfTops());
        shelf.onBookLongClick(books.get(1));
        console().findViewById(R.id.ll_console_del).performClick();
        List<Book> left = BookRepository.getInstance().getAllDisplayBooks();
        assertEquals(1, left.size());
        assertEquals("1001", left.get(0).getBookId());
        assertEquals(1, BookRepository.getInstance().getShelfJson().size());
    }

    private static View console() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** RD5: pulling the shelf down marks the book whose chapters on the server the reader lacks, not the one it has in full. */
    @Test
    public void pullToRefreshMarksTheUpdatedBook() throws Exception {
        shelve("1001", "1002");
        ShelfFragment shelf = shelf(main("bookshelf")); // the main screen fetches the shelf's chapter lists
        BookRepository repository = BookRepository.getInstance();
        ReaderAppJobsTest.await(() -> repository.getBookById("1001").getIsUpdate() && repository.getBookById("1002").getIsUpdate());
        for (String key : new String[] {"1001", "1002"}) { // read since
            repository.getBookById(key).setIsUpdate(false);
            repository.saveBook(repository.getBookById(key));
        }
        ChapterListDataResult held = repository.getChapterByBkey("1002"); // the server has a chapter more than the reader
        held.getChapter().remove(held.getChapter().size() - 1);
        repository.saveChapterInfo(held, "1002");

        SwipeRefreshLayout refresh = shelf.getView().findViewById(R.id.refresh_shelf);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what a pull calls when released
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        ReaderAppJobsTest.await(() -> repository.getBookById("1002").getIsUpdate() && !refresh.isRefreshing());
        assertFalse(repository.getBookById("1001").getIsUpdate());
        assertEquals(Collections.singletonList("茶馆旧事"), shown(shelf, R.id.ll_book_update));
    }

    /** RD6: the store page's add2Shelf puts the book on the shelf and getShelf answers with it. */
    @Test
    public void storeBridgeAddsToShelfAndAnswersTheShelf() throws Exception {
        shelve();
        MainActivity main = main("bookstore");
        WebView page = ((WebViewLayout) main.findViewById(R.id.fragment_webview)).getWebView();
        BookWebBridge bridge = (BookWebBridge) shadowOf(page).getJavascriptInterface("sogoureader");
        bridge.todetail(0, "{\"add2Shelf\":{\"keys\":[\"1002\"],\"succCallback\":\"added\"}}");
        ReaderAppJobsTest.await(() -> "javascript:Acb.added([\"1002\"])".equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("add", BookRepository.getInstance().getBookById("1002").getDisplayStatus());
        bridge.todetail(0, "{\"getShelf\":{\"callback\":\"shelf\"}}");
        assertEquals("javascript:Acb.shelf({\"copyright\":[\"1002\"],\"pirated\":[]})", shadowOf(page).getLastLoadedUrl());
    }
}
