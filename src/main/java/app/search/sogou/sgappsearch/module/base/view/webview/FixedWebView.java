/*
 * Wraps WebView with workarounds applied by reflection on internal fields, each guarded so that a
 * failure is printed, logged or written to a timestamped crash-log file instead of propagating. A
 * static block, run once when the class loads, adjusts the AccessibilityManager on the versions
 * VersionChecks selects. Each constructor then records whether the zoom-controls patch is needed
 * and swaps the internal UI-thread handler for a catching one. The zoom patch is applied lazily by
 * the first load call, getSettings returns a wrapper on the needsSafeSettings versions, and
 * destroy marks the view dead and absorbs one text-to-speech unregister exception.
 */
package app.search.sogou.sgappsearch.module.base.view.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.SafeWebSettingsWrapper;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ZoomButtonsController;

import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.utils.AppFileUtils;
import app.search.sogou.sgappsearch.common.utils.DeviceInfo2;
import app.search.sogou.sgappsearch.common.utils.FileWriteUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.utils.ReflectionUtils;
import app.search.sogou.sgappsearch.common.utils.VersionChecks;
import app.search.sogou.sgappsearch.common.utils.ViewUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Map;

/**
 * WebView 封装--包括崩溃处理
 */

public class FixedWebView extends WebView {
    /**
     * Set only by destroy; afterwards canGoBack reports false.
     */
    private boolean mIsDestroyed = false;
    /**
     * Created lazily by getSettings and reused, so every caller on the affected versions gets the
     * same wrapper.
     */
    private SafeWebSettingsWrapper safeSettings;

    static{
        // Runs once per class load and needs SGSearchApplication.getInstance2() to return a usable
        // context by then.
        applyAccessibilityFix(SGSearchApplication.getInstance2());
    }

    /**
     * Only between Jelly Bean and Jelly Bean MR2: gives the shared AccessibilityManager a
     * main-looper Handler and sets its accessibility state to false through reflection; any
     * failure is printed and ignored.
     */
    private static void applyAccessibilityFix(Context context) {
        if (VersionChecks.isJellyBeanOrLater() && !VersionChecks.isJellyBeanMr2OrLater()) {
            try {
                final AccessibilityManager manager = (AccessibilityManager) ReflectionUtils.invokeStaticMethod(AccessibilityManager.class, "getInstance", new Class[] { Context.class }, context);
                ReflectionUtils.setFieldValue(manager, "mHandler", new Handler(context.getMainLooper()));
                ReflectionUtils.invokeMethodWithTypes(manager, "setAccessibilityState", new Class[] { boolean.class }, false);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Decided per instance in init from isWebViewPatchNeeded.
     */
    private boolean mZoomFixNeeded;

    /**
     * Set by the first ensureZoomFix whether or not the patch succeeded, so a failed attempt is
     * not retried.
     */
    private boolean mZoomFixApplied = false;

    public FixedWebView(Context context) {
        super(context);
        init();
    }

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called by each constructor after the superclass constructor, so the internal provider fields
     * already exist when fixPopupHandler reads them.
     */
    private void init() {
        mZoomFixNeeded = isWebViewPatchNeeded();
        fixPopupHandler();
    }


    /**
     * 在需要的系统版本上，用SafeWebSettingsWrapper包装WebSettings
     */

    @UiThread
    @Override
    public WebSettings getSettings() {
        // On the needsSafeSettings versions, the returned settings are wrapped; if the underlying
        // object changes, the same wrapper is pointed at the new one. Any failure returns the
        // unwrapped settings, and a null result is passed back unwrapped.
        WebSettings webSettings = super.getSettings();
        boolean needSafeSettings = needsSafeSettings();
        try {
            if (needSafeSettings && webSettings != null) {
                if (safeSettings == null) {
                    safeSettings = new SafeWebSettingsWrapper(webSettings);
                } else if (safeSettings.getSettings() != webSettings) {
                    safeSettings.setSettings(webSettings);
                }
                webSettings = safeSettings;
            }
        } catch (Throwable t){
            Logger.e("FixedWebView", "getSettings ex " + t);
        }
        return webSettings;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        boolean result;
        // When DeviceInfo2.isColorOs() is true, touches pass straight through with no zoom
        // toggling.
        if (DeviceInfo2.isColorOs()) {
            result = super.onTouchEvent(motionEvent);
        } else {
            // Zoom follows the finger count: a down event with more than one pointer turns zoom
            // and built-in controls on, a single-pointer down turns them off, and every listed up
            // action turns them off, so zoom is available only while at least two fingers are
            // down.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case 261:
                case 517:
                    try {
                        if (motionEvent.getPointerCount() > 1) {
                            getSettings().setBuiltInZoomControls(true);
                            getSettings().setSupportZoom(true);
                        } else {
                            getSettings().setBuiltInZoomControls(false);
                            getSettings().setSupportZoom(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                case 262:
                case 518:
                    try {
                        getSettings().setBuiltInZoomControls(false);
                        getSettings().setSupportZoom(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            result = super.onTouchEvent(motionEvent);
        }
        return result;
    }


    /**
     * Marks the view destroyed first, then removes children, hides it and releases it through
     * ViewUtils before the platform destroy.
     */
    @Override
    public void destroy() {
        mIsDestroyed = true;
        removeAllViews();
        setVisibility(View.GONE);
        ViewUtils.releaseView(this);

        try {
            super.destroy();
        } catch (IllegalArgumentException ex) {
            /**
             *  Exception: java.lang.IllegalArgumentException: Service not registered:
             android.speech.tts.TextToSpeech$Connection
             *  WebView销毁时tts未注册导致的异常，手动处理
             * */
            if (isTtsServiceError(ex.toString())) {
                // Only the text-to-speech unregister failure matched by isTtsServiceError is
                // absorbed and finished by hand.
                fixTtsDestroy();
            } else {
                // Any other IllegalArgumentException from destroy reaches the caller.
                throw ex;
            }
        }

    }

    /**
     * 是否tts服务异常
     */
    private boolean isTtsServiceError(String exception) {
        // Matching ignores case and needs both substrings; it is always false outside the
        // needsSafeSettings versions.
        boolean isTtsServiceError = false;
        if (needsSafeSettings()) {
            String lowerCaseString = exception.toLowerCase();
            isTtsServiceError = lowerCaseString.indexOf("android.speech.tts.texttospeech") != -1 &&
                    lowerCaseString.indexOf("service not registered") != -1;
        }
        return isTtsServiceError;
    }

    /**
     * Also gates the settings wrapper and the TTS error match: Jelly Bean or later, but before
     * KitKat.
     */
    private boolean needsSafeSettings() {
        return VersionChecks.isJellyBeanOrLater() && !VersionChecks.isKitKatOrLater();
    }

    /**
     * 手动反注册tts
     */
    private void fixTtsDestroy() {
        // Detaches the accessibility injector's callback and the injector itself, then runs the
        // provider's Java and native teardown; nothing happens when there is no injector, and
        // failures are written to a timestamped crash-log file.
        try {
            Object mProvider = ReflectionUtils.getFieldValue(this, "mProvider");
            Object mAccessibilityInjector = ReflectionUtils.getFieldValue(mProvider, "mAccessibilityInjector");
            if (mAccessibilityInjector != null) {
                ReflectionUtils.setFieldValue(mAccessibilityInjector, "mCallback", null);
                ReflectionUtils.setFieldValue(mProvider, "mAccessibilityInjector", null);
                ReflectionUtils.invokeMethod(mProvider, "destroyJava");
                ReflectionUtils.invokeMethod(mProvider, "destroyNative");
            }
        } catch (Exception e) {
            e.printStackTrace();
            final String errMsg = "tts fix failed, exception = " + e.toString();
            final String filename = "tts_fix_ex_" + System.currentTimeMillis() + ".txt";
            saveErrorLog(filename, errMsg);
        } catch (Error e) {
            Logger.e("FixWebView", e.toString());
            final String errMsg = "tts fix failed, error = " + e.toString();
            final String filename = "tts_fix_err_" + System.currentTimeMillis() + ".txt";
            saveErrorLog(filename, errMsg);
        }
    }

    @Override
    public boolean canGoBack() {
        // Reports false once destroy has started, without touching the torn-down superclass.
        return mIsDestroyed ? false : super.canGoBack();
    }

    @Override
    public void loadUrl(String url) {
        // The zoom patch is applied before the first load on this instance.
        this.ensureZoomFix();
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        this.ensureZoomFix();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl){
        ensureZoomFix();
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * Runs fixZoomControls at most once per instance, and only when init found the patch needed.
     */
    private void ensureZoomFix() {
        if (mZoomFixNeeded && (!mZoomFixApplied)) {
            fixZoomControls(this);
            mZoomFixApplied = true;
        }
    }

    @Nullable
    @Override
    public WebBackForwardList copyBackForwardList() {
        // Any exception yields null, so callers must handle a null list.
        try {
            return super.copyBackForwardList();
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * @return true if the zoom controls patch should be applied
     */

    public static boolean isWebViewPatchNeeded() {
        // The zoom patch is needed from KitKat on.
        return VersionChecks.isKitKatOrLater();
    }

    /**
     * Follows mProvider, then mAwContents, then the content view core and its container view; it
     * builds a SafeZoomButtonsController on that container, creates a zoom listener from the first
     * declared constructor of the nested listener class, and stores the controller in
     * mZoomButtonsController. When isColorOs is true it changes nothing and returns false.
     */
    private static boolean fixZoomControls(WebView webView) {
        if (DeviceInfo2.isColorOs()) {
            return false;
        }
        boolean success = false;
        try {
            final Object oProvider = ReflectionUtils.getFieldValue(webView, "mProvider");
            final Object oAwContents = ReflectionUtils.getFieldValue(oProvider, "mAwContents");
            final Object oContentViewCore = ReflectionUtils.invokeMethod(oAwContents, "getContentViewCore");
            final ViewGroup oContainerView = (ViewGroup) ReflectionUtils.invokeMethod(oContentViewCore, "getContainerView");
            final Object oZoomControls = ReflectionUtils.getFieldValue(oAwContents, "mZoomControls");
            final ZoomButtonsController zoomController = new SafeZoomButtonsController(oContainerView);
            // A null result here makes the next step throw, and that exception is caught and
            // logged like any other failure.
            final Class<?> cls = findZoomListenerClass(oZoomControls);
            final Constructor<?> oConstructor = cls.getDeclaredConstructors()[0];
            oConstructor.setAccessible(true);
            final Object ins = oConstructor.newInstance(oZoomControls);
            zoomController.setOnZoomListener((ZoomButtonsController.OnZoomListener) ins);
            ViewGroup.LayoutParams layoutParams = zoomController.getZoomControls().getLayoutParams();
            // Zoom buttons are right-aligned only when their layout params are FrameLayout params.
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.RIGHT;
            }
            ReflectionUtils.setFieldValue(oZoomControls, "mZoomButtonsController", zoomController);

            Logger.d("FixWebView", "ZoomButtonController fixed success!");
            success = true;
        } catch (Exception e) {
            e.printStackTrace();

            final String errMsg = "ZoomButtonController fix failed, exception = " + e.toString();
            final String filename = "zoom_fix_ex_" + System.currentTimeMillis() + ".txt";
            saveErrorLog(filename, errMsg);
        } catch (Error e) {
            Logger.e("FixWebView", e.toString());
            final String errMsg = "ZoomButtonController fix failed, error = " + e.toString();
            final String filename = "zoom_fix_err_" + System.currentTimeMillis() + ".txt";
            saveErrorLog(filename, errMsg);
        }

        return success;
    }

    /**
     * Writes the message into the crash-log directory from AppFileUtils, under the given file
     * name.
     */
    private static void saveErrorLog(final String fileName, final String errMsg) {
        String dirPath = AppFileUtils.getCrashLogDir();
        File dir = new File (dirPath);
        FileWriteUtils.writeFile(dir, fileName, errMsg);
    }

    /**
     * Returns the first declared nested class whose string form contains "ZoomListener", or null
     * if none matches.
     */
    private static Class<?> findZoomListenerClass(final Object object) {
        final Class<?>[] children = object.getClass().getDeclaredClasses();
        Class<?> zoomListenerClass = null;
        for (Class<?> child : children) {
            final String name = child.toString();
            if (name.contains("ZoomListener")) {
                zoomListenerClass = child;
                break;
            }
        }
        return zoomListenerClass;
    }

    /**
     * Keeps failures in showing or hiding the zoom buttons from propagating, and records each one
     * in a crash-log file.
     */
    private static class SafeZoomButtonsController extends ZoomButtonsController{
        public SafeZoomButtonsController(View ownerView){
            super(ownerView);
        }
        @Override
        public void setVisible(boolean visible) {
            try{
                super.setVisible(visible);
            }catch (Throwable t){
                t.printStackTrace();
                final String errMsg = "ZoomButtonController setVisible exception = " + t.toString();
                final String filename = "zoom_catch_ex_" + System.currentTimeMillis() + ".txt";
                saveErrorLog(filename, errMsg);
            }
        }
    }
    /**
     * Delegates every message to the wrapped handler, so an exception it throws is logged instead
     * of propagating; the log adds the back-forward URLs of the transported WebView.
     */
    private static class ContentsMessageHandler extends Handler {
        Handler targetHandler;
        public ContentsMessageHandler(Handler handler){
            this.targetHandler = handler;
        }
        @Override
        public void handleMessage(Message msg) {
            try {
                targetHandler.handleMessage(msg);
            } catch (Throwable e) {
                StringBuilder sb = new StringBuilder();
                try{
                    appendBackList(msg, sb);
                }catch (Throwable e2){
                    sb.append("ex2=" + e2);
                }
                Logger.e("FiexWebView", "ex=" + e + ";" + sb.toString());
            }
        }

        /**
         * Appends "webview=null." when the transport carries no view, "list=0" when its history is
         * empty, or otherwise each URL followed by ";", as in "a;b;". A msg.obj that is not a
         * WebViewTransport throws, and the caller records that as ex2.
         */
        private void appendBackList(Message msg, StringBuilder sb){
            WebView.WebViewTransport result = (WebView.WebViewTransport)(msg.obj);
            WebView newView =  result.getWebView();
            if(newView == null){
                sb.append("webview=null.");
            }else {
                WebBackForwardList list = newView.copyBackForwardList();
                int size = list.getSize();
                if(size > 0){
                    for (int i=0; i < size; i++) {
                        String url = list.getItemAtIndex(i).getUrl();
                        sb.append(url);
                        sb.append(";");
                    }
                }else{
                    sb.append("list=0");
                }
            }
        }
    }

    /**
     * From Lollipop on, replaces the provider's mUiThreadHandler with a ContentsMessageHandler
     * around the original. An Exception is always saved to a log file, while an Error is saved
     * only outside edit mode.
     */
    private void fixPopupHandler()
    {
        if(VersionChecks.isLollipopOrLater()){
            try {
                final Object oProvider = ReflectionUtils.getFieldValue(this, "mProvider");
                final Object oContentsClientAdapter = ReflectionUtils.getFieldValue(oProvider, "mContentsClientAdapter");
                Handler mHandler = (Handler)ReflectionUtils.getFieldValue(oContentsClientAdapter, "mUiThreadHandler");
                ContentsMessageHandler contHandler = new ContentsMessageHandler(mHandler);
                ReflectionUtils.setFieldValue(oContentsClientAdapter, "mUiThreadHandler", contHandler);

            } catch (Exception e) {
                e.printStackTrace();

                final String errMsg = "Popupwindow fix failed, exception = " + e.toString();
                final String filename = "popwin_fix_ex_" + System.currentTimeMillis() + ".txt";
                saveErrorLog(filename, errMsg);
            } catch (Error e) {
                Logger.e("FixWebView", e.toString());
                final String errMsg = "Popupwindow fix failed, error = " + e.toString();
                final String filename = "popwin_fix_err_" + System.currentTimeMillis() + ".txt";
                if(!isInEditMode()) {
                    saveErrorLog(filename, errMsg);
                }
            }
        }

    }

}
