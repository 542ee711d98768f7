package com.taltevel.common.zoomimagegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taltevel.common.MainLooper;
import com.taltevel.common.R;
import com.taltevel.common.imagecache.ImageFetcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageGalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** CM13: the gallery pages through its images, each loaded into its page, and a double tap zooms the current one. */
    @Test
    public void cm13_pagesThroughImagesAndDoubleTapZooms() throws Exception {
        int[][] sizes = {{300, 200}, {240, 320}, {400, 160}};
        String[] urls = new String[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            urls[i] = StubServer.shared().base() + "/taltevel/image/" + sizes[i][0] + "x" + sizes[i][1] + "/aa5500.png";
        }
        ViewPagerEx2 pager = gallery(urls);

        TouchImageView image = null;
        for (int page = 0; page < sizes.length; page++) {
            pager.setCurrentItem(page, false);
            int expectedWidth = sizes[page][0];
            MainLooper.runUntil(() -> pager.getCurrentView() instanceof TouchImageView
                    && ((TouchImageView) pager.getCurrentView()).getImageBitmap() != null
                    && ((TouchImageView) pager.getCurrentView()).getImageBitmap().getWidth() == expectedWidth);
            image = (TouchImageView) pager.getCurrentView();
            assertEquals(sizes[page][1], image.getImageBitmap().getHeight());
        }

        float fitted = scaleOf(image);
        assertTrue(image.isNotZoomed());
        tap(image);
        tap(image);
        TouchImageView zoomed = image;
        MainLooper.runUntil(() -> !zoomed.isNotZoomed() && Math.abs(scaleOf(zoomed) - 3 * fitted) < 0.01f);
    }

    /** An image that fails to load swaps the page's progress for its retry layer. */
    @Test
    public void failedImageShowsRetry() throws Exception {
        ViewPagerEx2 pager = gallery(StubServer.shared().base() + "/taltevel/files/absent.png");
        MainLooper.runUntil(() -> pager.getChildCount() == 1
                && pager.getChildAt(0).findViewById(R.id.zoom_img_retry_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.pb_loading_layout).getVisibility());
    }

    private ViewPagerEx2 gallery(String... urls) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ImageFetcher.init(activity, folder.getRoot().getPath());
        ImageDetailViewPagerAdapter adapter = new ImageDetailViewPagerAdapter(activity);
        adapter.imageBundles = new ArrayList<>();
        for (String url : urls) {
            Bundle bundle = new Bundle();
            bundle.putString("preview_image", url);
            adapter.imageBundles.add(bundle);
        }
        ViewPagerEx2 pager = new ViewPagerEx2(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager, new ViewGroup.LayoutParams(480, 640));
        return pager;
    }

    private static void tap(TouchImageView view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static float scaleOf(TouchImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }
}
