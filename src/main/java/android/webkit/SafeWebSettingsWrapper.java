/*
 * Wraps another WebSettings instance and forwards each overridden getter and setter to it
 * unchanged, so this object can stand wherever a WebSettings is expected while the real state
 * lives in the wrapped instance. The delegate is set at construction and can be swapped later
 * through setSettings, and both paths run checkWebSettings first, so every forwarding method can
 * use mSettings without its own null test. Only setJavaScriptEnabled changes behaviour, by
 * discarding a NullPointerException raised by the delegate. Some forwarders are synchronized on
 * the wrapper instance and others are not, so the monitor serializes only the calls made through
 * synchronized members.
 */
package android.webkit;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * Wrapper around Android's WebSettings class that forwards every call to the
 * wrapped instance. A NullPointerException thrown by setJavaScriptEnabled is
 * swallowed.
 */
public class SafeWebSettingsWrapper extends android.webkit.WebSettings {
    /**
     * The delegate that receives every forwarded call; it stays non-null because the only two
     * assignments both pass through checkWebSettings first.
     */
    @NonNull
    private WebSettings mSettings;

    /**
     * Validation runs before the assignment, so passing null throws IllegalArgumentException and
     * no wrapper is created at all.
     */
    public SafeWebSettingsWrapper(@NonNull WebSettings settings) {
        checkWebSettings(settings);
        mSettings = settings;
    }

    @NonNull
    public WebSettings getSettings() {
        // Returns the current delegate reference itself, the one last passed to the constructor or
        // setSettings, so changes made through it are seen by this wrapper too.
        return mSettings;
    }

    /**
     * Swapping the delegate redirects all later calls to the new instance; values already applied
     * to the old instance are not copied across, so the new one keeps whatever it held before.
     */
    public void setSettings(@NonNull WebSettings settings) {
        checkWebSettings(settings);
        mSettings = settings;
    }

    /**
     * Only null is rejected; any other WebSettings is accepted, including another wrapper, in
     * which case every call is forwarded along the chain.
     */
    private void checkWebSettings(WebSettings settings) {
        if (settings == null) {
            throw new IllegalArgumentException(
                    "wrapper WebSettings cannot be null");
        }
    }

    @Override
    public synchronized void setJavaScriptEnabled(boolean flag) {
        // A NullPointerException from the delegate is caught and dropped, so this returns normally
        // even when the delegate failed; getJavaScriptEnabled reads the delegate and shows the
        // value actually in effect. Any other exception type still reaches the caller.
        try {
            mSettings.setJavaScriptEnabled(flag);
        } catch (NullPointerException ignored) {
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean flag) {
        mSettings.setAllowUniversalAccessFromFileURLs(flag);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mSettings.setAllowFileAccessFromFileURLs(flag);
    }

    /**
     * Getters read straight from the delegate on each call; the wrapper caches nothing, so the
     * result always reflects the delegate's current state.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return mSettings.getAllowUniversalAccessFromFileURLs();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return mSettings.getAllowFileAccessFromFileURLs();
    }

    @Override
    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    @Override
    public boolean supportZoom() {
        return mSettings.supportZoom();
    }

    /**
     * Same pattern as above with a JELLY_BEAN_MR1 minimum; the wrapper itself never checks
     * Build.VERSION.SDK_INT.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mSettings.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return mSettings.getBuiltInZoomControls();
    }

    /**
     * HONEYCOMB-level accessors start here; like the others they are not synchronized.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setDisplayZoomControls(boolean enabled) {
        mSettings.setDisplayZoomControls(enabled);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean getDisplayZoomControls() {
        return mSettings.getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    @Override
    public boolean getAllowFileAccess() {
        return mSettings.getAllowFileAccess();
    }

    /**
     * Content access is a separate switch from file access above; each is forwarded independently,
     * and setting one does not touch the other.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setAllowContentAccess(boolean allow) {
        mSettings.setAllowContentAccess(allow);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean getAllowContentAccess() {
        return mSettings.getAllowContentAccess();
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return mSettings.getLoadWithOverviewMode();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setEnableSmoothTransition(boolean enable) {
        mSettings.setEnableSmoothTransition(enable);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean enableSmoothTransition() {
        return mSettings.enableSmoothTransition();
    }

    @Override
    public void setSaveFormData(boolean save) {
        mSettings.setSaveFormData(save);
    }

    @Override
    public boolean getSaveFormData() {
        return mSettings.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean save) {
        mSettings.setSavePassword(save);
    }

    @Override
    public boolean getSavePassword() {
        return mSettings.getSavePassword();
    }

    /**
     * The text zoom value is passed through unchanged; the wrapper does no range checking, so any
     * limits are those the delegate enforces.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public synchronized void setTextZoom(int textZoom) {
        mSettings.setTextZoom(textZoom);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public synchronized int getTextZoom() {
        return mSettings.getTextZoom();
    }

    /**
     * The TextSize enum value, null included, reaches the delegate as given.
     */
    @Override
    public synchronized void setTextSize(android.webkit.WebSettings.TextSize t) {
        mSettings.setTextSize(t);
    }

    @Override
    public synchronized android.webkit.WebSettings.TextSize getTextSize() {
        return mSettings.getTextSize();
    }

    /**
     * Unlike its synchronized neighbours, the zoom density pair takes no lock on the wrapper.
     */
    @Override
    public void setDefaultZoom(android.webkit.WebSettings.ZoomDensity zoom) {
        mSettings.setDefaultZoom(zoom);
    }

    @Override
    public android.webkit.WebSettings.ZoomDensity getDefaultZoom() {
        return mSettings.getDefaultZoom();
    }

    @Override
    public void setLightTouchEnabled(boolean enabled) {
        mSettings.setLightTouchEnabled(enabled);
    }

    @Override
    public boolean getLightTouchEnabled() {
        return mSettings.getLightTouchEnabled();
    }

    /**
     * From here to setRenderPriority, most forwarders are synchronized, so concurrent calls
     * through the same wrapper run one at a time on its monitor; locking inside the delegate is
     * separate from this.
     */
    @Override
    public synchronized void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    @Override
    public synchronized boolean getUseWideViewPort() {
        return mSettings.getUseWideViewPort();
    }

    @Override
    public synchronized void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    @Override
    public synchronized boolean supportMultipleWindows() {
        return mSettings.supportMultipleWindows();
    }

    @Override
    public synchronized void setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm l) {
        mSettings.setLayoutAlgorithm(l);
    }

    @Override
    public synchronized android.webkit.WebSettings.LayoutAlgorithm getLayoutAlgorithm() {
        return mSettings.getLayoutAlgorithm();
    }

    /**
     * Font family names are forwarded as given; an empty or null string is handled only by the
     * delegate.
     */
    @Override
    public synchronized void setStandardFontFamily(String font) {
        mSettings.setStandardFontFamily(font);
    }

    @Override
    public synchronized String getStandardFontFamily() {
        return mSettings.getStandardFontFamily();
    }

    @Override
    public synchronized void setFixedFontFamily(String font) {
        mSettings.setFixedFontFamily(font);
    }

    @Override
    public synchronized String getFixedFontFamily() {
        return mSettings.getFixedFontFamily();
    }

    @Override
    public synchronized void setSansSerifFontFamily(String font) {
        mSettings.setSansSerifFontFamily(font);
    }

    @Override
    public synchronized String getSansSerifFontFamily() {
        return mSettings.getSansSerifFontFamily();
    }

    @Override
    public synchronized void setSerifFontFamily(String font) {
        mSettings.setSerifFontFamily(font);
    }

    @Override
    public synchronized String getSerifFontFamily() {
        return mSettings.getSerifFontFamily();
    }

    @Override
    public synchronized void setCursiveFontFamily(String font) {
        mSettings.setCursiveFontFamily(font);
    }

    @Override
    public synchronized String getCursiveFontFamily() {
        return mSettings.getCursiveFontFamily();
    }

    @Override
    public synchronized void setFantasyFontFamily(String font) {
        mSettings.setFantasyFontFamily(font);
    }

    @Override
    public synchronized String getFantasyFontFamily() {
        return mSettings.getFantasyFontFamily();
    }

    /**
     * Font sizes are plain ints passed through without clamping, so a size of 0 or a negative one
     * reaches the delegate unchanged.
     */
    @Override
    public synchronized void setMinimumFontSize(int size) {
        mSettings.setMinimumFontSize(size);
    }

    @Override
    public synchronized int getMinimumFontSize() {
        return mSettings.getMinimumFontSize();
    }

    @Override
    public synchronized void setMinimumLogicalFontSize(int size) {
        mSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public synchronized int getMinimumLogicalFontSize() {
        return mSettings.getMinimumLogicalFontSize();
    }

    @Override
    public synchronized void setDefaultFontSize(int size) {
        mSettings.setDefaultFontSize(size);
    }

    @Override
    public synchronized int getDefaultFontSize() {
        return mSettings.getDefaultFontSize();
    }

    @Override
    public synchronized void setDefaultFixedFontSize(int size) {
        mSettings.setDefaultFixedFontSize(size);
    }

    @Override
    public synchronized int getDefaultFixedFontSize() {
        return mSettings.getDefaultFixedFontSize();
    }

    @Override
    public synchronized void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }

    @Override
    public synchronized boolean getLoadsImagesAutomatically() {
        return mSettings.getLoadsImagesAutomatically();
    }

    /**
     * Blocking network images and blocking network loads are two separate delegate settings, each
     * forwarded on its own.
     */
    @Override
    public synchronized void setBlockNetworkImage(boolean flag) {
        mSettings.setBlockNetworkImage(flag);
    }

    @Override
    public synchronized boolean getBlockNetworkImage() {
        return mSettings.getBlockNetworkImage();
    }

    @Override
    public synchronized void setBlockNetworkLoads(boolean flag) {
        mSettings.setBlockNetworkLoads(flag);

    }

    @Override
    public synchronized boolean getBlockNetworkLoads() {
        return mSettings.getBlockNetworkLoads();
    }

    /**
     * The PluginState setter has its matching getter further down, at getPluginState; both go to
     * the delegate.
     */
    @Override
    public synchronized void setPluginState(android.webkit.WebSettings.PluginState state) {
        mSettings.setPluginState(state);
    }

    /**
     * Path setters forward the string unchanged; among them only getDatabasePath has a getter in
     * this wrapper.
     */
    @Override
    public synchronized void setDatabasePath(String databasePath) {
        mSettings.setDatabasePath(databasePath);
    }

    @Override
    public synchronized void setGeolocationDatabasePath(String databasePath) {
        mSettings.setGeolocationDatabasePath(databasePath);
    }

    @Override
    public synchronized void setAppCacheEnabled(boolean flag) {
        mSettings.setAppCacheEnabled(flag);
    }

    @Override
    public synchronized void setAppCachePath(String appCachePath) {
        mSettings.setAppCachePath(appCachePath);
    }

    /**
     * The long cache size is handed to the delegate as is, with no lower or upper bound applied
     * here.
     */
    @Override
    public synchronized void setAppCacheMaxSize(long appCacheMaxSize) {
        mSettings.setAppCacheMaxSize(appCacheMaxSize);
    }

    @Override
    public synchronized void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    /**
     * DOM storage and the database switch below are separate delegate settings with their own
     * getters.
     */
    @Override
    public synchronized void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    @Override
    public synchronized boolean getDomStorageEnabled() {
        return mSettings.getDomStorageEnabled();
    }

    @Override
    public synchronized String getDatabasePath() {
        return mSettings.getDatabasePath();
    }

    @Override
    public synchronized boolean getDatabaseEnabled() {
        return mSettings.getDatabaseEnabled();
    }

    @Override
    public synchronized void setGeolocationEnabled(boolean flag) {
        mSettings.setGeolocationEnabled(flag);
    }

    /**
     * Reads the delegate directly, so after a swallowed NullPointerException in
     * setJavaScriptEnabled this shows whether the value took effect.
     */
    @Override
    public synchronized boolean getJavaScriptEnabled() {
        return mSettings.getJavaScriptEnabled();
    }

    @Override
    public synchronized android.webkit.WebSettings.PluginState getPluginState() {
        return mSettings.getPluginState();
    }

    /**
     * The flag for opening windows without user action is independent of setJavaScriptEnabled;
     * both reach the delegate separately.
     */
    @Override
    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    @Override
    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mSettings.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public synchronized void setDefaultTextEncodingName(String encoding) {
        mSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public synchronized String getDefaultTextEncodingName() {
        return mSettings.getDefaultTextEncodingName();
    }

    /**
     * The user agent string is stored by the delegate, and the string getter reads it back from
     * there.
     */
    @Override
    public synchronized void setUserAgentString(String ua) {
        mSettings.setUserAgentString(ua);
    }

    @Override
    public synchronized String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    /**
     * This setter is not synchronized, unlike the accessors around it.
     */
    @Override
    public void setNeedInitialFocus(boolean flag) {
        mSettings.setNeedInitialFocus(flag);
    }

    @Override
    public synchronized void setRenderPriority(android.webkit.WebSettings.RenderPriority priority) {
        mSettings.setRenderPriority(priority);
    }

    /**
     * The cache mode int is forwarded without checking that it matches a known mode constant, and
     * neither cache mode method takes the wrapper's lock.
     */
    @Override
    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    @Override
    public int getCacheMode() {
        return mSettings.getCacheMode();
    }

    /**
     * LOLLIPOP minimum; the mode int is forwarded unchanged in both directions.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void setMixedContentMode(int mode) {
        mSettings.setMixedContentMode(mode);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public int getMixedContentMode() {
        return mSettings.getMixedContentMode();
    }

    /**
     * Needs API level M; the wrapper adds no version check of its own.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void setOffscreenPreRaster(boolean enabled) {
        mSettings.setOffscreenPreRaster(enabled);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean getOffscreenPreRaster() {
        return mSettings.getOffscreenPreRaster();
    }

    /**
     * Needs API level N; the int is passed through as one value, so any combination of menu item
     * flags reaches the delegate without checking.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public void setDisabledActionModeMenuItems(int menuItems) {
        mSettings.setDisabledActionModeMenuItems(menuItems);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public int getDisabledActionModeMenuItems() {
        return mSettings.getDisabledActionModeMenuItems();
    }

    /**
     * The abstract members that the framework the build uses adds (hidden ones and later API levels), forwarded too.
     */
    @Override
    public void setNavDump(boolean value) {
        // These forwarders carry no @TargetApi annotation and are not synchronized; each passes
        // its argument straight to the delegate and returns its result unchanged.
        mSettings.setNavDump(value);
    }

    @Override
    public boolean getNavDump() {
        return mSettings.getNavDump();
    }

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean value) {
        mSettings.setUseWebViewBackgroundForOverscrollBackground(value);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mSettings.getUseWebViewBackgroundForOverscrollBackground();
    }

    /**
     * The third-party cookie flag, like every other value here, lives only in the delegate.
     */
    @Override
    public void setAcceptThirdPartyCookies(boolean value) {
        mSettings.setAcceptThirdPartyCookies(value);
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return mSettings.getAcceptThirdPartyCookies();
    }

    /**
     * This int user agent pair and the string pair setUserAgentString/getUserAgentString are
     * forwarded separately, so setting one does not update the other through this wrapper.
     */
    @Override
    public void setUserAgent(int value) {
        mSettings.setUserAgent(value);
    }

    @Override
    public int getUserAgent() {
        return mSettings.getUserAgent();
    }

    @Override
    public void setPluginsEnabled(boolean value) {
        mSettings.setPluginsEnabled(value);
    }

    @Override
    public boolean getPluginsEnabled() {
        return mSettings.getPluginsEnabled();
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean value) {
        mSettings.setVideoOverlayForEmbeddedEncryptedVideoEnabled(value);
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return mSettings.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    /**
     * The last forwarding pair; as with every other member, a delegate swapped in by setSettings
     * starts serving these calls straight away.
     */
    @Override
    public void setSafeBrowsingEnabled(boolean value) {
        mSettings.setSafeBrowsingEnabled(value);
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return mSettings.getSafeBrowsingEnabled();
    }
}
