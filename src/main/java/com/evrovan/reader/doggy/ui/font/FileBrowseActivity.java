/*
 * Lists a directory as a file browser and imports the file a user picks: a font into the font
 * directory, or a .txt book into the shelf. The subscription set up in initView receives
 * FileBrowseEvents on the main thread and routes them to path navigation, file opening or a full
 * scan. Background work, the recursive scan and the font import, runs on the ThreadManager pool.
 * It reports back through handler messages, which update the adapter, hide the loading overlay,
 * toast or finish the activity. The volatile state field is shared between those threads to start
 * and cancel a scan.
 */
package com.evrovan.reader.doggy.ui.font;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.view.menu.FontInfo;
import com.evrovan.booklib.book.page.view.menu.FontManager;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.DbSaveHelper;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.thread.ThreadManager;
import com.evrovan.commonlib.util.EllipsizeUtils;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.Md5Utils;
import com.evrovan.commonlib.util.PathUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.reader.doggy.event.FileBrowseEvent;
import com.evrovan.reader.doggy.event.ShelfUpdateEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Vector;

/**
 * Browses storage from the FilePaths root. In font mode (browseMode 1), picking a .ttf or .ttc
 * file imports it into the font directory; in book mode (0), a .txt file is imported to the shelf. All navigation goes through
 * FileBrowseEvent posts on RxBus.
 */
public class FileBrowseActivity extends BaseActivity implements openFileManagerBroadcastReceiver.FileManagerCallback {

    // Path stack for use with the BACK button.
    private Vector<String> pathStack;

    // This is our current path
    private String currentPath;
    // Root path
    private String rootPath;

    // This is the current index into the path stack
    private int stackIndex;

    // The ListView in the layout
    private ListView fileListView;
    private TextView filePathText;

    /**
     * Overlay shown while a scan or import runs; initView makes it clickable so it absorbs taps on
     * the list beneath.
     */
    private FrameLayout loadingView;
    /**
     * 1 for fonts, 0 for books; read by onResourceRequested and scanFiles.
     */
    private int browseMode;
    /**
     * Kept so onDestroy can end the RxBus subscription.
     */
    private Disposable fileBrowseDisposable;

    /**
     * Assigned by FileBrowseActivity_ViewBinding, which looks the view up by its own id.
     */
    @BindView(R.id.rl_search_tv)
    TitleBar titleBar;

    // 此处主线程
    public final Handler handler = new Handler() {

        // Runs on the looper of the thread that built the activity. Worker threads send messages
        // here instead of touching views or the adapter themselves.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // MSG_TOAST has no break, so after its toast it runs on into STATE_CANCELLING and
                // also hides the loading overlay.
                case MSG_TOAST: {
                    ToastUtils.showToast(getContext(), msg.obj.toString());
                }
                // Sent by reloadFileList when a scan finishes or is cancelled.
                case STATE_CANCELLING: {
                    loadingView.setVisibility(View.GONE);
                    break;
                }
                // Used as the end-of-import message: it toasts the result string in obj, hides the
                // overlay and closes the activity, for success and failure alike.
                case STATE_SCANNING: {
                    ToastUtils.showToast(getContext(), msg.obj.toString());
                    loadingView.setVisibility(View.GONE);
                    finish();
                    break;
                }
                // A message with a null obj, as scanFiles sends on cancel, only refreshes the
                // list.
                case MSG_ADD_FILE: {
                    FileBrowserAdapter adapter = (FileBrowserAdapter) fileListView
                            .getAdapter();
                    if (msg.obj != null)
                        adapter.add((File) msg.obj);
                    adapter.notifyDataSetChanged();
                    break;
                }

                case MSG_OPEN_FAILED: {
                    showOpenBookFailed();
                    break;
                }
                // Relists currentPath by posting an ACTION_ROOT event.
                case STATE_IDLE:
                    RxBus.getInstance().post(new FileBrowseEvent(ACTION_ROOT, currentPath));
                    break;

            }
        }
    };

    // message IDs
    private final int STATE_IDLE = 1;
    private final int MSG_OPEN_FAILED = 10;
    private final int MSG_ADD_FILE = 5;

    /**
     * Each of these is final with a constant initializer, which makes it a constant variable and
     * lets handleMessage use it as a case label. The STATE_ values also serve as the scan states
     * stored in state.
     */
    private final int STATE_CANCELLING = 3;
    private final int STATE_SCANNING = 2;
    private final int MSG_TOAST = 4;

    // FileBrowseEvent actions
    private static final int ACTION_BACK = 1;
    private static final int ACTION_UP = 2;
    private static final int ACTION_ROOT = 3;
    private static final int ACTION_RESOURCE = 4;
    private static final int ACTION_SCAN = 5;

    /**
     * Volatile because the pool thread writes it in reloadFileList and reads it in scanFiles,
     * while the main thread sets SCANNING in loadDirectory and CANCELLING in cancelScan.
     */
    private volatile int state = STATE_IDLE;


    private void cancelScan() {
        // scanFiles checks this before each entry and stops. The overlay is hidden at once rather
        // than after reloadFileList finishes.
        state = STATE_CANCELLING;
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public void onBackPressed() {
        // While a scan runs, back only cancels it. Otherwise it leaves at the root (a path ending
        // in rootPath) and moves up one level anywhere else.
        if (state == STATE_SCANNING)
            this.cancelScan();
        else {
            if (currentPath.endsWith(rootPath)) {
                super.onBackPressed();
            } else {
                goUp();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return com.evrovan.reader.doggy.R.layout.file_browse_activity;
    }

    @Override
    protected void initData() {
        // 1 is font mode: only .ttf and .ttc files are scanned and imported. Mode 0 (the intent's
        // browse_mode, as the local book import opens it) lists .txt, .umd and .epub files: a txt
        // file is imported to the shelf, the others are opened by MIME type.
        browseMode = getIntent().getIntExtra("browse_mode", 1);
        currentPath = FilePaths.getStorageRoot();
        // rootPath is fixed here; it bounds goToParentDirectory and is the starting point of every
        // full scan.
        rootPath = currentPath;
        pathStack = new Vector<>();
    }

    @Override
    public void initView() {
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        titleBar.setRightListener(new TitleBar.RightClickListener() {
            @Override
            public void onClick() {
                // The check refuses a second scan while one runs; loadDirectory sets SCANNING
                // before it hands the work to the pool.
                if (state != STATE_SCANNING) {
                    loadingView.setVisibility(View.VISIBLE);
                    RxBus.getInstance().post(new FileBrowseEvent(ACTION_SCAN, rootPath));
                }
            }
        });

        // Built once for the start path and reused for every later listing and scan.
        final FileBrowserAdapter adapter = this.createAdapter(currentPath);


        filePathText = (TextView) findViewById(com.evrovan.reader.doggy.R.id.file_path_text);
        EllipsizeUtils.setEllipsizedText(filePathText, currentPath);

        // Get the list for later use
        this.fileListView = (ListView) findViewById(android.R.id.list);
        this.fileListView.setLongClickable(true);
        this.fileListView.setAdapter(adapter);

        // Set a click listener
        this.fileListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int pos, long id) {
                        // Directories are entered with ACTION_ROOT; any other entry goes to
                        // onResourceRequested through ACTION_RESOURCE.
                        File file = (File) fileListView.getAdapter().getItem(pos);
                        openItem(file);
                    }
                });

        loadingView = (FrameLayout) findViewById(com.evrovan.reader.doggy.R.id.file_browse_loading_view);
        // Setting a listener, even a null one, makes the view clickable, so the visible overlay
        // consumes touches meant for the list.
        loadingView.setOnClickListener(null);


        // observeOn(mainThread) lets each handler below touch views, whatever thread posted the
        // event.
        fileBrowseDisposable = RxBus.getInstance().toObservable(FileBrowseEvent.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<FileBrowseEvent>() {
                    @Override
                    public void accept(FileBrowseEvent fileBrowseEvent) throws Exception {
                        handleEvent(fileBrowseEvent);
                    }

                    public void handleEvent(FileBrowseEvent event) throws Exception {
                        switch (event.action) {
                            case ACTION_BACK:
                            case ACTION_UP:
                            case ACTION_ROOT:
                                // For these three actions, resolvePath turns the action into the
                                // directory to list.
                                onPathActionRequested(event.path, event.action);
                                break;
                            case ACTION_RESOURCE:
                                onResourceRequested(event.path);
                                break;
                            case ACTION_SCAN:
                                onScanRequested(event.path);
                                break;
                        }
                    }
                });

    }

    private FileBrowserAdapter createAdapter(String path) {
        FileBrowserAdapter adapter = new FileBrowserAdapter(this, new File(path));
        return adapter;
    }

    private void openItem(File file) {
        if (file.isDirectory()) {
            RxBus.getInstance().post(new FileBrowseEvent(ACTION_ROOT, file.getPath()));
        } else {
            RxBus.getInstance().post(new FileBrowseEvent(ACTION_RESOURCE, file.getAbsolutePath()));
        }
    }

    @Override
    public void onScanRequested(String path) {
        // The path only needs to be non-null; the scan itself always starts at rootPath.
        loadDirectory(path);
    }

    @Override
    public void onPathActionRequested(String path, int action) {
        path = resolvePath(path, action);
        listDirectory(path);
    }

    @Override
    public void onResourceRequested(String path) {
        String fileExtension = UrlUtils.getFileExtension(path);
        // In font mode only .ttf and .ttc files are accepted; any other file gives the open-failed
        // toast.
        if (browseMode == 1) {
            if ("ttf".equalsIgnoreCase(fileExtension) || "ttc".equalsIgnoreCase(fileExtension)) {
                // A font that is already installed only toasts font_existed. Otherwise the copy
                // runs on the pool behind the overlay.
                if (isFontInstalled(path)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST;
                    msg.obj = getString(com.evrovan.reader.doggy.R.string.font_existed);
                    handler.sendMessage(msg);
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    ThreadManager.getInstance().getTaskPool().execute(() -> importFontFile(path));
                }
                return;
            } else {
                handler.sendEmptyMessage(MSG_OPEN_FAILED);
            }
        } else if ("txt".equalsIgnoreCase(fileExtension)) {
            loadingView.setVisibility(View.VISIBLE);
            // Both outcomes send STATE_SCANNING, which toasts the result and closes the browser.
            BookRepository.getInstance().saveLocalBook(new File(path), new DbSaveHelper.RepositoryListener() {
                @Override
                public void onSuccess(Object result) {
                    handler.sendMessage(handler.obtainMessage(STATE_SCANNING, getString(com.evrovan.reader.doggy.R.string.import_success)));
                    // Looks up the saved book by the MD5 of the file's absolute path.
                    RxBus.getInstance().post(new ShelfUpdateEvent(
                            BookRepository.getInstance().getBookById(Md5Utils.MD5(new File(path).getAbsolutePath()))));
                }

                @Override
                public void onFail(Object error) {
                    handler.sendMessage(handler.obtainMessage(STATE_SCANNING, getString(com.evrovan.reader.doggy.R.string.import_fail)));
                }
            });
        } else {
            // Other extensions, such as .umd or .epub in book mode, go to any app that handles
            // VIEW for the extension's MIME type. If there is no MIME type or no such app, the
            // user gets the open-failed toast.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(UrlUtils.getFileExtension(path));
            if (mimeType != null) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse("file://" + path), mimeType);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_OPEN_FAILED);
                }
            } else {
                handler.sendEmptyMessage(MSG_OPEN_FAILED);
            }
        }
    }

    /**
     * Runs on a pool thread, so it reports only through handler messages. After a successful copy
     * the font is registered with FontManager under its PathUtils.getName name and made the
     * current font through BookConfig. STATE_SCANNING then toasts and closes the browser.
     */
    final void importFontFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            // The copy keeps the file name, so a font picked as .../Foo.ttf lands at the font
            // directory path followed by Foo.ttf.
            boolean flag = FileUtils.copyFile(path, FilePaths.getNovelTtfDir() + file.getName());
            Message msg = Message.obtain();
            msg.what = STATE_SCANNING;
            if (flag) {
                msg.obj = getString(com.evrovan.reader.doggy.R.string.import_success);
                FontInfo font = new FontInfo(PathUtils.getName(file.getName()), "", "", 0);
                font.setPath(FilePaths.getNovelTtfDir() + file.getName());
                FontManager.getInstance().addFont(font);
                BookConfig.setFont(PathUtils.getName(file.getName()));
            } else {
                msg.obj = getString(com.evrovan.reader.doggy.R.string.import_fail);
            }
            handler.sendMessage(msg);
        } else {
            // A missing file sends MSG_TOAST, which also hides the overlay.
            Message msg = Message.obtain();
            msg.what = MSG_TOAST;
            msg.obj = getString(com.evrovan.reader.doggy.R.string.file_unexisted);
            handler.sendMessage(msg);
        }
    }

    /**
     * Returns true when the picked file already sits in the font directory, or when that directory
     * holds a same-named file with the same MD5. Example: with font directory /a/fonts, the path
     * /a/fonts/x.ttf passes the suffix check and returns true at once. From /b/x.ttf, it compares
     * /a/fonts/x.ttf with /b/x.ttf by hash.
     */
    private boolean isFontInstalled(String path) {
        // Paths from openItem come from getAbsolutePath, so they contain a '/' for lastIndexOf to
        // find.
        if (!new File(FilePaths.getNovelTtfDir()).getAbsolutePath().endsWith(path.substring(0, path.lastIndexOf("/")))) {
            File sourceFile = new File(path);
            File destFile = new File(FilePaths.getNovelTtfDir() + sourceFile.getName());
            return destFile != null && destFile.exists() && Md5Utils.md5File(destFile).equals(Md5Utils.md5File(sourceFile));
        }
        return true;
    }

    /**
     * Any other action leaves resolved null, which listDirectory ignores.
     */
    private String resolvePath(String path, int option) {
        String resolved = null;
        switch (option) {
            case ACTION_BACK:
                resolved = popPathStack(path);
                break;
            case ACTION_UP:
                resolved = goToParentDirectory();
                break;
            case ACTION_ROOT:
                resolved = setCurrentPath(path);
                break;
        }
        return resolved;
    }

    private String popPathStack(String path) {
        // With stackIndex at 0, the given path is returned unchanged.
        if (stackIndex > 0) {
            path = pathStack.get(stackIndex);
            stackIndex--;
        }
        return path;
    }

    private String goToParentDirectory() {
        String path = null;
        // At the root, going up closes the activity and returns null, so nothing is relisted.
        // Otherwise currentPath moves to its parent, including '/', and a path with no parent
        // yields null.
        if (rootPath.equalsIgnoreCase(currentPath)) {
            finish();
        } else {
            File currentDirectory = new File(currentPath);
            if (currentDirectory.getParent() != null) {
                if (!currentDirectory.getParent().equals("/")) {
                    path = currentDirectory.getParent();
                    currentPath = path;
                } else {
                    path = currentDirectory.getParent();
                    currentPath = path;
                }
            }
        }
        return path;
    }

    private String setCurrentPath(String path) {
        // A null path leaves currentPath as it was and returns null.
        if (path != null) {
            currentPath = path;
            path = currentPath;
        }
        return path;
    }

    @OnClick(com.evrovan.reader.doggy.R.id.file_browser_up)
    void goUp() {
        // Called by the up button through the view binding, and by onBackPressed below the root.
        RxBus.getInstance().post(new FileBrowseEvent(ACTION_UP, currentPath));
    }

    private void loadDirectory(final String path) {
        // SCANNING is set and the adapter cleared on the main thread before the pool task starts,
        // so the scan's MSG_ADD_FILE messages fill an empty list.
        if (path != null) {
            state = STATE_SCANNING;
            final FileBrowserAdapter adapter = (FileBrowserAdapter) fileListView.getAdapter();
            adapter.clear();
            adapter.notifyDataSetChanged();
            ThreadManager.getInstance().getTaskPool().execute(() -> reloadFileList(adapter));
        }
    }

    private void reloadFileList(final FileBrowserAdapter adapter) {
        scanFiles(adapter, rootPath);
        // Sent whether the scan completed or was cancelled, to hide the overlay. state returns to
        // IDLE only after scanFiles has returned.
        handler.sendEmptyMessage(STATE_CANCELLING);
        state = STATE_IDLE;
    }

    /**
     * Load the contents of a directory, and display it.
     *
     * @param path of the directory that we are displaying.
     */
    private void listDirectory(final String path) {
        if (path != null) {
            // run() is called directly rather than start(), so the listing happens synchronously
            // on this thread. That is the main thread when the call comes from the RxBus
            // subscription. The path label is updated after the list.
            FileScanThread fileScanThread = new FileScanThread(path, (FileBrowserAdapter) fileListView.getAdapter(), this);
            fileScanThread.run();
            EllipsizeUtils.setEllipsizedText(filePathText, currentPath);
        }
    }

    /* Scan through files in the given directory, recursing into directories, and post
     * the font files (font mode) or txt, umd and epub files (book mode) to the file list
	 */
    private void scanFiles(final FileBrowserAdapter adapter, final String path) {
        // Runs on a pool thread, so matching files go to the main thread as MSG_ADD_FILE messages
        // instead of being added to the adapter from here.
        final File[] files = FileUtils.listFiles(path);
        if (files == null || files.length <= 0) {
            return;
        }
        for (File file : files) {
            // Scans depth-first and checks for cancellation before each entry. On cancel, this
            // level sends an MSG_ADD_FILE with no file; reloadFileList resets state to IDLE.
            if (state != STATE_CANCELLING) {
                if (file.isDirectory()) {
                    scanFiles(adapter, file.getAbsolutePath());
                } else if ((file.getName().toLowerCase().endsWith(".ttf") || file.getName().toLowerCase().endsWith(".ttc")) && browseMode == 1) {
                    Message msg = Message.obtain();
                    msg.obj = file;
                    msg.what = MSG_ADD_FILE;
                    handler.sendMessage(msg);
                } else if (browseMode == 0 && (file.getName().toLowerCase().endsWith(".txt") || file.getName().toLowerCase().endsWith(".umd") || file.getName().toLowerCase().endsWith(".epub"))) {
                    Message msg = Message.obtain();
                    msg.obj = file;
                    msg.what = MSG_ADD_FILE;
                    handler.sendMessage(msg);
                }
            } else {
                handler.sendEmptyMessage(MSG_ADD_FILE);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (fileBrowseDisposable != null) {
            fileBrowseDisposable.dispose();
        }
        super.onDestroy();
    }

    // 打开失败提示
    private void showOpenBookFailed() {
        ToastUtils.showToast(this, getString(com.evrovan.reader.doggy.R.string.open_local_book_fail));
    }


}
