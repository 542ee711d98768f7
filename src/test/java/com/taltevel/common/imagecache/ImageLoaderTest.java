package com.taltevel.common.imagecache;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;

import com.taltevel.common.MainLooper;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** CM12: an image URL loads into a view from the network, then from memory, then from disk once memory is empty; a detached view lets it go. */
    @Test
    public void cm12_loadsFromNetworkThenMemoryThenDisk() throws Exception {
        String cacheDir = folder.getRoot().getPath() + "/images";
        String url = StubServer.shared().base() + "/taltevel/image/64x48/3366cc.png";
        ImageFetcher.init(Robolectric.setupActivity(Activity.class), cacheDir);

        assertEquals(ImgSource.Http, load(url));
        assertEquals(ImgSource.MemCache, load(url));
        // a new start: the memory cache is empty, the disk cache stays
        ImageFetcher.init(Robolectric.setupActivity(Activity.class), cacheDir);
        assertEquals(ImgSource.DiskCache, load(url));

        // a view taken out of its window lets go of its image and shows it no more
        RecyclingImageView view = newView();
        ImageLoader.load(url).into(view, new EmptyLoadListener());
        MainLooper.runUntil(() -> view.getDrawable() != null);
        ((ViewGroup) view.getParent()).removeView(view);
        MainLooper.runUntil(() -> view.getDrawable() == null);
    }

    /** A URL the server does not have reports an HTTP error to the listener. */
    @Test
    public void missingImageReportsError() throws Exception {
        ImageFetcher.init(Robolectric.setupActivity(Activity.class), folder.getRoot().getPath());
        RecyclingImageView view = newView();
        AtomicReference<ErrorType> error = new AtomicReference<>();
        ImageLoader.load(StubServer.shared().base() + "/taltevel/files/absent.png").into(view, new EmptyLoadListener() {
            @Override
            public void onError(String url, ErrorType errorType) {
                error.set(errorType);
            }
        });
        MainLooper.runUntil(() -> error.get() != null);
        assertEquals(ErrorType.HttpFileNotFound, error.get());
    }

    private static ImgSource load(String url) throws Exception {
        RecyclingImageView view = newView();
        AtomicReference<ImgSource> source = new AtomicReference<>();
        ImageLoader.load(url).into(view, new EmptyLoadListener() {
            @Override
            public void onSuccess(String url, ImgSource imgSource) {
                source.set(imgSource);
            }
        });
        MainLooper.runUntil(() -> source.get() != null);
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(64, bitmap.getWidth());
        assertEquals(48, bitmap.getHeight());
        assertEquals(0xFF3366CC, bitmap.getPixel(10, 10));
        return source.get();
    }

    /** A view in a window, not yet laid out: the load waits for its size. */
    private static RecyclingImageView newView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclingImageView view = new RecyclingImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 80));
        return view;
    }
}
