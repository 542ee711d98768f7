/*
 * Lets the user pick an avatar picture from image folders on external storage or take a new camera
 * shot, whose path is then handed to ClipHeadIconActivity. initView sets up the grid and starts
 * loadAlbums, whose background thread walks MediaStore images, groups them by parent folder into
 * albumDirs and picks the folder with the most pictures. onLoadFinished then posts to mHandler,
 * which on the main thread shows that folder's grid and builds the folder popup. Choosing a folder
 * in the popup calls onDirSelected to swap the grid's contents. A camera tap runs openCamera, and
 * onActivityResult resolves the photo's path, registers it with the media store and opens the
 * cropping screen.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.evrovan.booklib.StorageUtils;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.prefs.UserPrefs;
import com.evrovan.reader.doggy.ui.view.avatar.AlbumDir;
import com.evrovan.reader.doggy.ui.view.avatar.DirPopupWindow;
import com.evrovan.reader.doggy.ui.view.avatar.ImageGridAdapter;
import com.evrovan.reader.doggy.ui.view.avatar.parallaxlistview.ParallaxGridView;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * 从相册选取
 */
public class AlbumListActivity extends BaseActivity implements View.OnClickListener, ImageGridAdapter.Listener, DirPopupWindow.OnDirSelectedListener {
    /**
     * True when the grid shows the folder treated as the camera folder; setupGrid passes it to
     * ImageGridAdapter, so it must be set before that call.
     */
    private boolean isCameraDir = false;
    private ProgressDialog progressDialog;
    /**
     * Folder whose pictures the grid lists; if it is still null after the scan, no folder was
     * found, and showImages then offers only the camera.
     */
    private File currentDir;
    /**
     * Picture count of the fullest folder found by the scan; it starts at 0 and a folder replaces
     * the current pick only when strictly larger, so the first of equal-sized folders wins.
     */
    private int maxImageCount;
    private int mScreenHeight;
    private AlbumDir selectedDir = null;
    private ImageView headerCameraView;
    private ParallaxGridView gridView = null;
    private ImageGridAdapter adapter;
    private List<String> imageNames;
    private View gridContainer = null;
    private View headerView = null;
    private DirPopupWindow dirPopup;
    /**
     * Static so the target file of the last camera launch is still known when the result arrives;
     * onActivityResult prefers it over the returned intent.
     */
    private static File cameraFile;

    @BindView(R.id.shortcut)
    TitleBar titleBar;

    @BindView(R.id.radio)
    ImageView cameraImageView;

    @BindView(R.id.action_bar_root)
    LinearLayout mBottomLy;
    @BindView(R.id.action_mode_bar_stub)
    TextView mChooseDir;
    @BindView(R.id.action_mode_bar)
    TextView mImageCount;
    @BindView(R.id.submenuarrow)
    RelativeLayout mContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_list;
    }

    /**
     * Folder paths already turned into an AlbumDir during the scan; onLoadFinished sets it to null
     * once the scan ends.
     */
    private HashSet<String> seenDirs = new HashSet<>();
    /**
     * Held by the loader thread for the whole scan.
     */
    private Object lock = new Object();
    /**
     * Filled by the loader thread and read on the main thread only after the handler message,
     * which is sent once the loop has finished.
     */
    private List<AlbumDir> albumDirs = new ArrayList<>();
    /**
     * Sum of the on-disk picture counts over all folders the scan records.
     */
    int totalImages = 0;

    @Override
    public void initView() {
        // Screen height in pixels, kept so the folder popup can be sized to 70 percent of it.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
        // The standalone camera icon stays hidden unless the scan finds no folder.
        cameraImageView.setVisibility(View.GONE);
        // With attachToRoot true the returned view is mContainer itself, so the grid is looked up
        // inside it.
        gridContainer = getLayoutInflater().inflate(R.layout.list_album_gridview, mContainer, true);
        gridView = (ParallaxGridView) gridContainer.findViewById(R.id.view);
        headerView = getLayoutInflater().inflate(R.layout.list_album_header, gridView, false);
        headerCameraView = (ImageView) headerView.findViewById(R.id.imageCameraView);
        gridView.setParallaxView(headerView);
        titleBar.setTvTitle(getString(R.string.setting_user_avatar));
        // 顶部导航的返回
        titleBar.setLeftBtnVisiable(true);
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        // Shows a progress dialog and starts the background scan, returning at once.
        loadAlbums();
        // Runs before the asynchronous scan has produced any folders; the bottom bar ignores taps
        // until showDirPopup has created dirPopup.
        bindListeners();
    }

    /** The picture files that the grid lists. */
    private static final FilenameFilter IMAGE_FILTER = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            // Suffix checks are case sensitive: .jpg, .png, .JPG and .PNG match, .jpeg only in
            // lower case, and a name such as a.Jpg is rejected.
            return filename.endsWith(".jpg") || filename.endsWith(".png") ||
                    filename.endsWith(".jpeg") || filename.endsWith(".JPG") ||
                    filename.endsWith(".PNG");
        }
    };

    /**
     * Inflates a fresh header on each call and wires its camera view to onClick, because the
     * previous header may have been removed from the grid or replaced.
     */
    private View inflateHeader() {
        headerView = getLayoutInflater().inflate(R.layout.list_album_header, gridView, false);
        headerCameraView = (ImageView) headerView.findViewById(R.id.imageCameraView);
        if (headerCameraView != null)
            headerCameraView.setOnClickListener(this);
        return headerView;
    }

    private void showImages() {
        // No folder was chosen by the scan: the folder bar is hidden and only the camera entry
        // points are offered.
        if (currentDir == null) {
            mBottomLy.setVisibility(View.GONE);
            cameraImageView.setVisibility(View.VISIBLE);
            gridView.setParallaxView(inflateHeader());
            return;
        }
        gridView.setParallaxView(inflateHeader());
        mBottomLy.setVisibility(View.VISIBLE);
        // Arrays.asList wraps the array in a fixed-size list, which Collections.reverse can still
        // reorder in place, so the names show in the opposite order to what File.list returned.
        imageNames = Arrays.asList(currentDir.list(IMAGE_FILTER));
        // The initial folder is shown with the camera header, matching the header set just above.
        isCameraDir = true;
        Collections.reverse(imageNames);
        setupGrid();
        // setupGrid builds a new adapter, so the listener must be attached after it.
        adapter.setListener(this);
        // Example: a fullest folder of 42 pictures shows 42张.
        mImageCount.setText(maxImageCount + "张");
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there; the loader
     * thread reaches it only through onLoadFinished, and the message's what value is not checked.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog shown by loadAlbums before building the grid and popup from the
            // scan's results.
            progressDialog.dismiss();
            //显示图片
            showImages();
            //准备popupWindow
            showDirPopup();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void showDirPopup() {
        // With no folders found no popup is built, so dirPopup stays null and bottom-bar taps do
        // nothing.
        if (albumDirs.size() == 0) return;
        // Full width and 70 percent of screen height; on a 1920-pixel-high screen that is
        // (int)(1920 * 0.7) = 1344 pixels.
        dirPopup = new DirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), albumDirs,
                LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_album_dir, null), this);
        // Restores full window opacity, undoing the 0.3 dimming applied when the popup is opened
        // from the bottom bar.
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                AlbumListActivity.this.getWindow().setAttributes(lp);
            }
        });
        // Registers this activity, whose onDirSelected handles a chosen folder.
        dirPopup.setListener(this);
    }

    private void loadAlbums() {
        // Without mounted external storage there is nothing to scan: a toast is shown, the folder
        // bar is hidden and no dialog or thread is started, so mHandler never fires.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储,请开启~", Toast.LENGTH_SHORT).show();
            mBottomLy.setVisibility(View.GONE);
            return;
        }
        progressDialog = ProgressDialog.show(this, null, "正在加载...");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds lock for the whole scan, so a second concurrent loader would wait until
                // this one has finished.
                synchronized (lock) {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();
                    // Asks for JPEG and PNG rows sorted by modification time ascending, so the
                    // first path met for a folder, which becomes its cover, is its oldest matching
                    // row.
                    Cursor mCursor = mContentResolver.query(mImageUri, null,
                            MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

                    // A null cursor still goes through onLoadFinished, so the dialog is dismissed
                    // and showImages takes its no-folder path.
                    if (mCursor == null) {
                        onLoadFinished(mCursor);
                        return;
                    }

                    String firstImage = null;

                    while (mCursor.moveToNext()) {
                        // 获取图片的路径
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
                        // 拿到第一张图片的路径
                        if (firstImage == null)
                            firstImage = path;
                        // 获取该图片的父路径名
                        File parentFile = new File(path).getParentFile();
                        // A path without a parent cannot be grouped and is skipped.
                        if (parentFile == null)
                            continue;
                        String dirPath = parentFile.getAbsolutePath();
                        //利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
                        if (seenDirs.contains(dirPath)) {
                            // Each folder is handled once; later images in the same folder would
                            // only repeat the work of the first one.
                            continue;
                        }
                        // Marked seen before listing, so a folder that cannot be listed is not
                        // retried either.
                        seenDirs.add(dirPath);
                        //初始化AlbumDir
                        AlbumDir albumDir = new AlbumDir();
                        albumDir.setPath(dirPath);
                        // The current row becomes the folder's cover, which by the query's sort is
                        // its oldest matching image.
                        albumDir.setCoverPath(path);
                        // Counts files on disk with the same suffix rules as IMAGE_FILTER, so the
                        // count can differ from the number of MediaStore rows for that folder.
                        String[] list = parentFile.list(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                return filename.endsWith(".jpg") || filename.endsWith(".png") ||
                                        filename.endsWith(".jpeg") || filename.endsWith(".JPG") ||
                                        filename.endsWith(".PNG");
                            }
                        });
                        // A folder that cannot be listed gets no AlbumDir and adds nothing to
                        // totalImages.
                        if (list == null) continue;
                        int picSize = list.length;
                        totalImages += picSize;

                        albumDir.setCount(picSize);
                        albumDirs.add(albumDir);

                        // Keeps the fullest folder as the one first shown: for counts 5, 12, 12
                        // the folder with the first 12 stays, because the test is strictly
                        // greater.
                        if (picSize > maxImageCount) {
                            maxImageCount = picSize;
                            currentDir = parentFile;
                            selectedDir = albumDir;
                        }
                    }

                    // Called on the loader thread while lock is still held.
                    onLoadFinished(mCursor);
                }
            }
        }).start();
    }

    /**
     * Runs on the loader thread; it only closes the cursor, drops the scan state and hands off to
     * the main thread through mHandler.
     */
    private void onLoadFinished(Cursor cursor) {
        //扫描完成，辅助的HashSet也就可以释放内存了
        if (cursor != null)
            cursor.close();
        // Drops the seen-folder set now that the scan is over.
        seenDirs = null;
        mHandler.sendEmptyMessage(0x110);
    }

    private void bindListeners() {
        // Opens the folder popup below the bar and dims the window to 0.3 alpha; the popup's
        // dismiss listener restores it.
        mBottomLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dirPopup != null) {
                    dirPopup.setAnimationStyle(R.style.anim_popup_dir);
                    dirPopup.showAsDropDown(mBottomLy, 0, 0);
                    // 设置背景颜色变暗
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.alpha = .3f;
                    getWindow().setAttributes(lp);
                }
            }
        });
        // Attaches to the header inflated in initView; headers made later by inflateHeader get
        // their listener there.
        if (headerCameraView != null)
            headerCameraView.setOnClickListener(this);
        if (cameraImageView != null)
            cameraImageView.setOnClickListener(this);
    }

    @Override
    public void onDirSelected(AlbumDir dir) {
        // Rebuilds the grid from the chosen folder's path, listing its files again rather than
        // reusing the scan results.
        currentDir = new File(dir.getPath());
        imageNames = Arrays.asList(currentDir.list(IMAGE_FILTER));
        Collections.reverse(imageNames);
        // Only folders whose name contains Camera, case sensitive, keep the camera header; others
        // have it removed.
        if (dir.getName().contains("Camera")) {
            isCameraDir = true;
            gridView.setParallaxView(inflateHeader());
        } else {
            isCameraDir = false;
            gridView.removeParallaxView();
        }
        setupGrid();
        // The count shown is the one recorded during the scan, not the size of the fresh listing.
        mImageCount.setText(dir.getCount() + "张");
        mChooseDir.setText(dir.getName());
        // Closing the popup also fires its dismiss listener, which restores window opacity.
        if (dirPopup != null) {
            dirPopup.dismiss();
        }
    }

    /**
     * Nothing happens when external storage is not mounted; any exception while preparing or
     * launching the camera is caught and reported with a toast.
     */
    private void openCamera() {
        boolean isCamera = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        try {
            if (isCamera) {
                Intent cameraIntent;
                // On one specific device model, the launch intent of a particular camera package
                // is used instead; if that package is absent, the null intent fails at putExtra
                // and ends in the catch block.
                if ("m1 note".equals(android.os.Build.MODEL)) {
                    cameraIntent = getPackageManager().getLaunchIntentForPackage("com.meizu.media.camera");
                } else {
                    cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                }
                // Makes sure the DCIM/Camera folder exists so the camera app can write the
                // requested output file.
                File dirFile = new File(StorageUtils.getExternalStorageRoot() + File.separator + "DCIM/Camera/");
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                String photoPath = StorageUtils.getExternalStorageRoot() + File.separator + "DCIM/Camera/" + createCameraFileName();
                // The path is also stored in UserPrefs, which onActivityResult falls back to when
                // no result intent comes back and cameraFile does not point to an existing file.
                UserPrefs.setPhotoPath(photoPath);
                cameraFile = new File(photoPath);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile));
                // Request code 100 is the one onActivityResult checks.
                startActivityForResult(cameraIntent, 100);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 将照片插入相册
     */
    public void insertMediaStore(String imagePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath);
        ContentResolver resolver = getContentResolver();
        // Looks for an existing row with the same DATA path; a row is inserted only when none
        // matches, so repeated calls for one file add it once.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                , new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " = ?", new String[]{String.valueOf(imagePath)}, null);
        boolean findPhoto = false;
        while (cursor.moveToNext()) {
            findPhoto = true;
        }
        if (!findPhoto) {
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        cursor.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picPath = null;
        try {
            // Path resolution order: an existing cameraFile first, then the intent's URI, then the
            // path saved in UserPrefs when no intent came back.
            if (resultCode == RESULT_OK && requestCode == 100) {
                if (cameraFile != null && cameraFile.exists()) {
                    picPath = cameraFile.getAbsolutePath();
                } else {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            if ("file".equals(uri.getScheme())) {
                                picPath = uri.toString();
                                String start = "file://";
                                picPath = picPath.substring(start.length());
                            } else {
                                // Other URIs are resolved through the content resolver, taking the
                                // DATA column of the first row; picPath stays null if no row comes
                                // back.
                                Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                                if (c != null) {
                                    if (c.moveToFirst())
                                        picPath = c.getString(0);
                                    c.close();
                                }
                            }
                        }
                    } else if (data == null) {
                        picPath = UserPrefs.getPhotoPath();
                    }
                }
                // Registers cameraFile, or picPath when cameraFile is unset, with the media store.
                if (cameraFile != null) {
                    insertMediaStore(cameraFile.getAbsolutePath());
                } else if (picPath != null) {
                    insertMediaStore(picPath);
                }
                //打开裁剪
                Intent intent = new Intent(this, ClipHeadIconActivity.class);
                Bundle bundle = new Bundle();
                // picPath may still be null here; the crop screen receives it under imguri
                // together with from set to camera.
                bundle.putString("imguri", picPath);
                bundle.putString("from", "camera");
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so backing out of the crop
                // screen skips it.
                finish();
            }
        } catch (Exception e) {
            // Any failure while resolving or registering the photo is only logged, and the crop
            // screen is not opened.
            Log.e("mmm", "e.getMessage = " + e.getMessage());
        }
    }


    private String createCameraFileName() {
        Date dt = new Date(System.currentTimeMillis());
        // Gives IMG_ followed by eight date digits, an underscore and six time digits, then .jpg;
        // two shots within the same second get the same name.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String filename = format.format(dt) + ".jpg";
        return filename;
    }

    /**
     * 设置adapter
     */
    private void setupGrid() {
        // Requires currentDir to be non-null; each call replaces the adapter with one built from
        // the current imageNames and isCameraDir.
        adapter = new ImageGridAdapter(getApplicationContext(), imageNames, R.layout.list_album_item, currentDir.getAbsolutePath(), AlbumListActivity.this, isCameraDir);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(3);
        gridView.setClipToPadding(true);
        // Spacing values are in pixels: 4 between both the rows and the columns of the
        // three-column grid.
        gridView.setVerticalSpacing(4);
        gridView.setHorizontalSpacing(4);
        gridView.setCacheColorHint(getResources().getColor(R.color.share_limit_gray));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setClipChildren(true);
        gridView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Both the header's camera view and the standalone camera icon open the camera; clicks
        // from other ids are ignored.
        switch (v.getId()) {
            case R.id.imageCameraView:
                openCamera();
                break;
            case R.id.selected_avatar_camera:
                // 打开相机
                openCamera();
                break;
        }
    }
}
