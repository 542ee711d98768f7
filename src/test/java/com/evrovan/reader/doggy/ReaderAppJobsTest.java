package com.evrovan.reader.doggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.reader.doggy.prefs.AppPrefs;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.ui.dialog.GenderChooseView;
import com.evrovan.reader.doggy.ui.view.ShelfHeaderView;
import com.evrovan.reader.doggy.ui.view.VerticalTextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The reader app layer's jobs as the app starts them (SampleApplication), against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleApplication.class) // the reader part of the manifest's SGSearchApplication, without the SDKs it adds
public class ReaderAppJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** RD2: the first-run gender pick puts the server's first-shelf books of that gender on the shelf. */
    @Test
    public void genderPickSeedsTheShelfWithTheServersBooks() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        await(() -> !AppPrefs.getInnerBookGirl().isEmpty());
        assertEquals(-1, UserPrefs.getGender());
        GenderChooseView view = new GenderChooseView(activity, null);
        view.findViewById(R.id.girl_button).performClick();
        assertEquals(1, UserPrefs.getGender());
        List<String> keys = Arrays.asList(AppPrefs.getInnerBookGirl().split(","));
        await(() -> BookRepository.getInstance().getAllDisplayBooks().size() == keys.size());
        List<String> shelf = new ArrayList<>();
        for (Book book : BookRepository.getInstance().getAllDisplayBooks()) {
            shelf.add(book.getBookId());
        }
        assertTrue(shelf.containsAll(keys));
    }

    /** RD3: the shelf header greets the reader and shows the server's broadcast lines. */
    @Test
    public void shelfHeaderShowsTheServersBroadcast() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShelfHeaderView header = new ShelfHeaderView(activity);
        activity.setContentView(header);
        VerticalTextView lines = header.findViewById(R.id.recommend_title);
        await(() -> lines.getCurrentView() != null && ((TextView) lines.getCurrentView()).getText().toString().contains("："));
        assertEquals("山路行记：一个少年走出山村的故事。", ((TextView) lines.getCurrentView()).getText().toString());
    }
}
