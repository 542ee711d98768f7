package com.evrovan.booklib.book.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Paint;
import android.os.Looper;

import com.evrovan.booklib.StorageUtils;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.page.model.Line;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.DaoManager;
import com.evrovan.booklib.db.DbSaveHelper;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.ContentDownloader;
import com.evrovan.booklib.net.model.ChapterListDataResult;
import com.evrovan.booklib.net.model.LinkStatus;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.Md5Utils;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

import stubserver.ReaderBookBackend;
import stubserver.StubServer;

/** RD8, RD9, RD10, RD19 through BookManager and the page classes of the reading screen, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ReadingEngineTest.TextBreakingPaint.class) // the engine alone, without the app's start
public class ReadingEngineTest {

    /** Robolectric's Paint breaks text over its whole buffer; this one breaks the chars asked for, one pixel each as it measures them. */
    @Implements(Paint.class)
    public static class TextBreakingPaint extends ShadowPaint {
        @Implementation
        protected static int nBreakText(long paint, char[] text, int index, int count, float maxWidth, int bidiFlags, float[] measured) {
            int fit = Math.min(count, (int) maxWidth);
            if (measured != null) {
                measured[0] = fit;
            }
            return fit;
        }
    }

    private final BookManager manager = BookManager.getInstance();
    private final PageManager pages = PageManager.getInstance();
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.shared();
        app = RuntimeEnvironment.getApplication();
        new DeviceUtils2().init(app);
        new StorageUtils().init(app);
        DaoManager.getInstance().init(app);
        manager.init(app, new HashMap<>());
        // the reading screen's listener, registered as it is without a page view
        new PageAdapter((PageAdapter.PageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PageAdapter.PageListener.class}, (proxy, method, args) -> null), true);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the book (at the progress, if one is given) and returns BookManager's status; the pages are then ready. */
    private int open(Book book, ReadProgress progress) throws InterruptedException {
        int[] status = {-1};
        manager.openBook(book, progress, new BookManager.OpenBookCallBack() {
            @Override
            public void onSuccess() {
                status[0] = BookManager.BOOK_STATUS_SUCCESS;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                status[0] = errorCode;
            }
        });
        await(() -> status[0] >= 0);
        pages.prepareData();
        return status[0];
    }

    private static String text(Page page) {
        StringBuilder text = new StringBuilder();
        for (Line line : page.getLines()) {
            text.append(line.sentence);
        }
        return text.toString();
    }

    private static Book storeBook(String bookKey) {
        return BookHelper.wrapBookDataResult(Api.getBookService().getBookData(bookKey).blockingFirst());
    }

    @Test
    public void rd19_localTxtInUtf8AndGbkIsImportedAndPaginated() throws Exception {
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            content.append("第").append(i).append("段，河水绕过石桥，缓缓向东流去。\n");
        }
        for (String charset : new String[] {"UTF-8", "GBK"}) {
            File file = new File(app.getFilesDir(), charset + ".txt");
            Files.write(file.toPath(), content.toString().getBytes(Charset.forName(charset)));
            boolean[] saved = {false};
            BookRepository.getInstance().saveLocalBook(file, new DbSaveHelper.RepositoryListener() {
                @Override
                public void onSuccess(Object result) {
                    saved[0] = true;
                }

                @Override
                public void onFail(Object error) {
                }
            });
            await(() -> saved[0]);
            Book book = BookRepository.getInstance().getBookById(Md5Utils.MD5(file.getAbsolutePath()));
            assertEquals(BookManager.BOOK_STATUS_SUCCESS, open(book, null));
            assertTrue(manager.getCachedChapter(1).getPages().size() > 1);
            assertTrue(charset, text(pages.getCurrentPage()).startsWith("第0段，河水绕过石桥"));
            manager.closeBook();
        }
    }

    @Test
    public void rd8_rd9_serverBookIsReadPageByPageWithBookmarksAndProgress() throws Exception {
        Book book = storeBook("1001");
        assertEquals(BookManager.BOOK_STATUS_SUCCESS, open(book, null));
        assertEquals(1, pages.getCurrentPage().getPageType()); // the copyright page opens chapter 1
        int turns = 0;
        while (pages.getCurrentChapterIndex() == 1) {
            pages.getNextPage();
            assertTrue(++turns < 50);
        }
        assertTrue(turns > 2);
        assertTrue(text(pages.getCurrentPage()).startsWith("第2章 集市"));
        pages.getPreviousPage();
        assertEquals(1, pages.getCurrentChapterIndex());
        pages.getNextPage();
        pages.getNextPage();
        int offset = pages.getCurrentPage().getLines().get(0).getLineStartOffset();

        assertTrue(manager.addLabel());
        assertTrue(manager.hasLabel());
        assertEquals(1, manager.getAllLbaels(book.getBookId()).size());
        assertEquals(2, (int) manager.getAllLabels().get(0).first);
        manager.removeLabel();
        assertTrue(manager.getAllLbaels(book.getBookId()).isEmpty());

        manager.closeBook();
        ReadProgress saved = BookRepository.getInstance().getReadProgress(book.getBookId());
        assertEquals(2, saved.getChapterIndex());
        assertEquals(offset, saved.getContentOffset());
        assertEquals(BookManager.BOOK_STATUS_SUCCESS, open(book, null));
        assertEquals(2, pages.getCurrentChapterIndex());
        assertEquals(offset, pages.getCurrentPage().getLines().get(0).getLineStartOffset());
        manager.closeBook();
    }

    @Test
    public void rd8_chapterUpdateFromTheServerMarksTheBookAndExtendsItsChapters() throws Exception {
        Book book = storeBook("1002");
        BookRepository.getInstance().saveBook(book);
        // the client holds the first two chapters of the server's four
        ChapterListDataResult held = Api.getBookService().getChapterList(book.getBookId(), "", 0).blockingFirst();
        held.getChapter().subList(2, held.getChapter().size()).clear();
        CRC32 crc = new CRC32();
        held.getChapter().forEach(chapter -> crc.update(chapter.md5.getBytes()));
        held.setNewCrc(Long.toHexString(crc.getValue()));
        BookRepository.getInstance().saveChapterInfo(held, book.getBookId());

        assertEquals(BookManager.BOOK_STATUS_SUCCESS, open(book, new ReadProgress(book.getBookId(), 1, 0)));
        assertEquals(2, manager.getChapterCount());
        manager.checkUpdate();
        await(() -> manager.getChapterCount() == 4);
        assertTrue(BookRepository.getInstance().getBookById(book.getBookId()).getIsUpdate());
        assertEquals(held.getChapter().get(1).md5, manager.getChapterInfo(2).md5);
        manager.closeBook();
        assertEquals(4, BookRepository.getInstance().getChapterByBkey(book.getBookId()).getChapter().size());
    }

    @Test
    public void rd10_unpaidChapterReachesThePaymentPageUntilBought() throws Exception {
        Book book = storeBook("1002");
        assertEquals(BookManager.BOOK_STATUS_SUCCESS, open(book, new ReadProgress(book.getBookId(), 3, 0)));
        assertTrue(manager.getCachedChapter(3).isPaymentChapter());
        assertEquals(3, pages.getCurrentPage().getPageType());
        String md5 = manager.getChapterInfo(3).md5;
        manager.closeBook();

        assertEquals(LinkStatus.ERROR_DOWNLOAD_UN_PAIED, ContentDownloader.getInstance().fetchContent("1002", md5, 1).getStatus());
        assertFalse(BookHelper.buyChapterSync("1002", md5).isSuccess()); // the billing stand-in answers unpaid
        ReaderBookBackend.credit("", 10);
        assertTrue(BookHelper.buyChapterSync("1002", md5).isSuccess());
        assertEquals(LinkStatus.STATUS_OK, ContentDownloader.getInstance().fetchContent("1002", md5, 1).getStatus());
    }
}
