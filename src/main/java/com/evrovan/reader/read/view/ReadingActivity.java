package com.evrovan.reader.read.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import butterknife.BindView;

import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.chapter.ChapterData;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.view.ReaderView;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.util.ScreenUtils;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.NetworkUtils;
import com.evrovan.reader.R;
import com.evrovan.reader.read.presenter.ReaderPresenter;
import com.evrovan.reader.read.view.dialog.AddBookPopup;

/**
 * Reader screen. The book and the open chapter come from the BookManager singleton, and the
 * presenter is built in initComponents.
 */
public class ReadingActivity extends BaseActivity implements ReadingViewContract {

    @BindView(R.id.reading_page_view)
    ReaderView mPageView;

    private PowerManager.WakeLock wakeLock;

    private AddBookPopup addBookPopup;

    private ReaderPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 数据校验失败且存在保存状态时，通过路由重新打开阅读器并关闭当前页面
        if (!BookManager.getInstance().checkData()
            && openFromSavedState(savedInstanceState)) {
            // Reached only when book data fails the check and a saved bundle exists. The route
            // call has already opened a new reader, so this instance closes without setting up the
            // page view.
            finish();
        } else {
            // Invalid data with no saved bundle still comes here; initComponents then finishes the
            // screen if no book is loaded.
            refreshNetState();
            initComponents();
            setupReader();
            ScreenUtils.setStatusBarColor(this, getResources().getColor(R.color.reader_menu_background));
        }
    }

    /**
     * Pushes the current connectivity into the page config; this runs on every create.
     */
    public void refreshNetState() {
        if (NetworkUtils.isNetworkConnected(this)) {
            // 有网
            BookConfig.getPageConfig().refreshNetConnect(true);
        } else {
            // 无网
            BookConfig.getPageConfig().refreshNetConnect(false);
        }
    }

    /**
     * Opens a fresh reader through the "/reader/open" route. The extra names must match what the
     * route target reads.
     */
    private void openReader(String bookId, int chapterIndex, int readOffset) {
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/reader/open")
                .withString("book_id", bookId)
                .withInt("read_offset", readOffset)
                .withInt("chapter_index", chapterIndex)
                .navigation();
    }

    /**
     * Returns true whenever a bundle exists, even if the keys were never written. In that case
     * getString gives null and getInt gives 0.
     */
    private boolean openFromSavedState(Bundle savedInstanceState) {
        boolean result = false;
        if (!EmptyUtils.isNull(savedInstanceState)) {
            openReader(savedInstanceState.getString("book_id"),
                    savedInstanceState.getInt("chapter_index"),
                    savedInstanceState.getInt("page_index"));
            result = true;
        }
        return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the keys that openFromSavedState reads back. Each key is skipped when its source
        // is null.
        if (!EmptyUtils.isNull(outState)) {
            if (!EmptyUtils.isNull(BookManager.getInstance().getBook())) {
                outState.putString("book_id", BookManager.getInstance().getBook().getBookId());
            }
            ChapterData chapterData = BookManager.getInstance().getOpenChapterData();
            if (!EmptyUtils.isNull(chapterData)) {
                outState.putInt("chapter_index", chapterData.getCurrentChapterIndex());
                outState.putInt("page_index", chapterData.getCurrentPageIndex());
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The system UI is not hidden while the menu view is showing, and the hide runs before
        // super.onResume.
        if (!mPageView.isShowMenuView()) {
            hideSystemUi();
        }
        super.onResume();
        if (wakeLock != null) {
            // Releasing first restarts the timeout on each resume. The lock is not
            // reference-counted, so one release clears it.
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            long millisecond = BookConfig.getScreenOnMillisecond();
            // A screen-on time of zero or less leaves the lock released.
            if (millisecond > 0) {
                wakeLock.acquire(millisecond);
            }
        }
        presenter.startReadTimer();
    }

    @Override
    protected void onPause() {
        // The wake lock is released on every pause, and onStopRead ends the current read-time
        // interval.
        super.onPause();
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        presenter.onStopRead();

    }

    private void setupReader() {
        int orientation = getRequestedOrientation();
        // This only forces landscape; the switch back to portrait happens in
        // onScreenOrientationChange.
        if (BookConfig.isScreenLandscape() && orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 设置屏幕为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        mPageView.setController(presenter.getController());
        disableNightMode();
    }

    private void initComponents() {
        // The base initData runs before the presenter exists.
        super.initData();
        presenter = new ReaderPresenter(this);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // FULL_WAKE_LOCK is acquired only in onResume, and always with a timeout.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "lock");
            wakeLock.setReferenceCounted(false);
        }
        // Finishing here does not stop onCreate, so setupReader still runs with the presenter
        // already built.
        if (null == BookManager.getInstance().getBook()) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reading;
    }

    @Override
    protected void onDestroy() {
        // presenter is null when onCreate finished early through the saved-state path.
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onScreenOrientationChange(boolean isLandscape) {
        // The isLandscape argument is not read. The target orientation comes from BookConfig and
        // is requested only when it differs from the current request.
        int orientation = getRequestedOrientation();
        if (BookConfig.isScreenLandscape() && orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // 设置屏幕为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (!BookConfig.isScreenLandscape() && orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void showAddBookDialog() {
        // One popup per activity, created on the first quit attempt.
        if(addBookPopup==null) {
            addBookPopup = new AddBookPopup(this);
        }
        addBookPopup.abR();
    }

    @Override
    public void onQuit() {
        // A book not on the shelf gets the add prompt instead of closing; the popup finishes the
        // activity itself.
        if (isBookNotOnShelf()) {
            showAddBookDialog();
        } else {
            finish();
        }
    }

    @Override
    public void enterFullScreen() {
        ScreenUtils.setFullScreen(this);
        showSystemUi();
    }

    @Override
    public void refreshStatusBar() {
        hideSystemUi();
    }

    @Override
    public BaseActivity getActivity() {
        return ReadingActivity.this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter.onActivityResult(requestCode, resultCode, data)) {

        }
    }

    /**
     * A missing book counts as on the shelf, so back and quit then close normally.
     */
    private boolean isBookNotOnShelf() {
        Book book = BookManager.getInstance().getBook();
        if (book == null) {
            return false;
        } else {
            return !BookRepository.getInstance().isBookOnShelf(book.getBookId());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back is consumed only for a book not on the shelf; every other key gets the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && isBookNotOnShelf()) {
            showAddBookDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
