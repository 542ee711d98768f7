/*
 * Shows a news detail screen in one of two modes. In the first, a bundled HTML template
 * (index.html or duanzi.html) is opened from the app's assets and receives its article parameters
 * through a fragment query string. In wap mode, an external page address from the intent is loaded
 * directly. Below the page sit a list of related items and a commercial slot. readIntentExtras
 * fills the fields and builds url and articleUrl, and initPageState then wires the views, starts
 * loading and shows the spinner. DetailWebViewClient tracks redirects, injects scripts and turns
 * load errors into a retry view. Public methods such as onPageDataLoaded, loadNewsInfo,
 * loadNewsList and setCommercialNews are not called in this class; they deliver article data once
 * it arrives.
 */
package com.evrovan.toptennews.detail.web;

import com.evrovan.toptennews.common.model.HidUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.parser.NewsParser;
import com.evrovan.toptennews.base.newsparser.NewsParserFactory;
import com.evrovan.toptennews.base.ui.activity.EnumActivityType;
import com.evrovan.toptennews.base.ui.dialog.TipOffDialog;
import com.evrovan.toptennews.base.ui.viewgroup.LoadingProgressBar;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.common.ui.sliding.SlidingLayout;
import com.evrovan.toptennews.common.ui.statusbar.EnumActivityStyle;
import com.evrovan.toptennews.common.ui.toast.ToastHelper;
import com.evrovan.toptennews.common.ui.view.detail.DetailListView;
import com.evrovan.toptennews.common.ui.view.detail.DetailScrollView;
import com.evrovan.toptennews.common.ui.view.detail.DetailWebView;
import com.evrovan.toptennews.detail.DetailActivity;
import com.evrovan.toptennews.detail.DetailCommentListActivity;
import com.evrovan.toptennews.detail.comment.DetailAdapter;
import com.evrovan.toptennews.detail.comment.DetailModel;
import com.evrovan.toptennews.detail.wap.NormalWebActivity;
import com.evrovan.toptennews.deadlink.FilterManager;
import com.evrovan.toptennews.h.RequestDataHandler;
import com.evrovan.toptennews.h.SourceBridge;
import com.evrovan.toptennews.h.WebJsBridge;
import com.evrovan.toptennews.main.AppInitializer;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.newsdata.NewsDataManager;
import com.evrovan.toptennews.newsitem.ui.DetailCommercialContainer;
import com.evrovan.toptennews.pingback.BaseLoadRecord;
import com.evrovan.toptennews.pingback.PingbackCache;
import com.evrovan.toptennews.pingback.PingbackExport;
import com.evrovan.toptennews.pingbackbridge.PingbackFacade;
import com.evrovan.toptennews.utils.StartActivityUtil;
import com.evrovan.toptennews.utils.network.NetworkUtils;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebActivity extends DetailCommentListActivity {

  /**
   * Scroll offsets keyed by getOriginalUrl, shared by every instance of this activity. onPause
   * writes an entry and onPageDataLoaded restores it 150 ms later; this class only adds entries
   * and never removes them.
   */
  public static Map<String, Integer> scrollPositions = new HashMap<>();

  /**
   * Process-wide cache filled by loadAdBlockScript. Once set, even to an empty or partial string
   * after a read failure, the asset is not read again.
   */
  private static String adBlockScript = null;

  /**
   * Created anew by each loadContent call; it keys the load-timing record that onPageDataLoaded
   * consumes.
   */
  private String pingbackSessionId;
  private boolean isWapMode;
  private String content;
  private String date;
  protected String url;
  /** The page was opened by the user from the list (not from a push or the about page). */
  private boolean isUserStart;
  protected String articleUrl;
  protected String label;
  private String topic;
  private DetailWebView webView;
  private LoadingProgressBar loadingBar;
  /**
   * Set only when content is displayed; it gates shouldReportPingback and checkCommercialVisible.
   */
  private boolean isContentShown = false;
  private DetailScrollView scrollView;
  private EnumActivityType activityType;
  private ViewGroup errorView;
  /**
   * isFirstLoad and redirect form the small state machine in DetailWebViewClient that decides
   * whether a page finish is the final one, so the filter step runs on that finish only.
   */
  private boolean isFirstLoad = true;
  private boolean redirect = false;
  private JSONArray jsonArray;
  private NewsDisplayType displayType2;
  private WebJsBridge jsBridge;
  private boolean isPageInitialized;
  /**
   * Filled from the publish_time field in loadNewsInfo; zero means none was received, and
   * getPublishDate then falls back to newsInfo.
   */
  private int publishTime;
  private boolean isUla;
  /**
   * Set by onReceivedError and cleared by the wap branch of loadContent; while set, the filter
   * step in onPageFinished is skipped.
   */
  private boolean hasLoadError;
  protected DetailListView detailListView;
  protected DetailAdapter<DetailModel> commentAdapter;
  protected boolean isEnabled = true;

  /**
   * Ensures the commercial show pingback fires at most once per activity instance.
   */
  private boolean hasShownCommercial = false;
  private Rect scrollRect = new Rect();
  private Rect commercialRect = new Rect();

  /**
   * Guards reportShowOnce so the read-complete report is sent at most once.
   */
  private boolean hasReported2 = false;

  /**
   * Only ever set to true here, so once the window has had focus, later load failures show the
   * error view immediately.
   */
  private boolean hasWindowFocus;

  /**
   * Reads assets/ad_block.js line by line. readLine drops line terminators, so the lines are
   * joined with nothing between them. Any exception is swallowed, and whatever was read so far is
   * cached and returned.
   */
  private String loadAdBlockScript() {
    if (adBlockScript != null) {
      return adBlockScript;
    }

    // Only the builder's initial capacity; it does not limit how much is read.
    final int BUFFER_SIZE = 2048;

    StringBuilder builder = new StringBuilder(BUFFER_SIZE);
    BufferedReader bufferedReader = null;
    try {
      InputStreamReader streamReader = new InputStreamReader(MainGlobals.getContext().getAssets()
              .open("ad_block.js"));
      bufferedReader = new BufferedReader(streamReader);
      String s = "";
      while ((s = bufferedReader.readLine()) != null) {
        builder.append(s);
      }
    } catch (Exception e) {
      // pass
    } finally {
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (Exception e) {
          // pass
        }
      }
    }
    adBlockScript = builder.toString();

    return adBlockScript;
  }

  @Override
  public void applySkin() {
    super.applySkin();

    // Notifies the page script of the skin mode: night mode sends ["night"], and every other mode
    // sends [""].
    webView.loadUrl(String.format("javascript:YKSendMessage('mode', '[\"%s\"]')",
        SkinManager.getSkinMode() == SkinManager.SkinMode.NIGHT_MODE ? "night" : ""));
  }

  @Override
  public void refreshSkin() {
    // Sends the current font size as a one-element array, for example [2], then refreshes the list
    // and re-skins the whole view tree.
    webView.loadUrl(String.format("javascript:YKSendMessage('fontsize', \"[%d]\")", SkinManager.getFontSize()));
    commentAdapter.notifyDataSetChanged();
    SkinManager.applySkin(getWindow().getDecorView().getRootView());
  }

  /**
   * Priority order: a non-zero publishTime from loadNewsInfo, then newsInfo's own date. Without
   * newsInfo, the intent's time extra is returned, even when publishTime is set.
   */
  public String getPublishDate() {
    if (newsInfo != null) {
      if (publishTime != 0) {
        return OneNewsInfo.formatPublishDate(publishTime);
      }

      return newsInfo.getPublishDate();
    }
    return this.date;
  }

  public EnumActivityType getActivityType() {
    return activityType;
  }

  public String getLabel() {
    return label;
  }

  public String getTopic() {
    return topic;
  }

  /**
   * displayType2 and activityType stay null when their extras are absent. displayType2 must be
   * read before initUrlAndLabel, because it picks the template and the topic there.
   */
  private void readIntentExtras2() {
    content = getIntent().getStringExtra("content");
    date = getIntent().getStringExtra("time");
    sourceName = getIntent().getStringExtra("source");
    isUla = getIntent().getBooleanExtra("ula", false);
    activityType = (EnumActivityType) getIntent().getSerializableExtra("list_type");
    displayType2 = (NewsDisplayType) getIntent().getSerializableExtra("ctype");
  }

  /**
   * A non-empty wapurl extra switches to wap mode: url becomes that address, and label, topic and
   * articleUrl are left unset. Otherwise url becomes a template file name and articleUrl the query
   * fragment that is handed to the page through buildArticleUrl.
   */
  protected void initUrlAndLabel() {
    if ( getIntent().hasExtra("wapurl")) {
      url = getIntent().getStringExtra("wapurl");
      if (!TextUtils.isEmpty(url)) {
        isWapMode = true;
        return;
      }
    }
    isWapMode = false;

    label = getIntent().getStringExtra("label");
    if (TextUtils.isEmpty(label)) {
      // An empty label extra falls back to the global category; null label and topic are
      // normalised to empty strings below.
      label = MainGlobals.getCategory();
    }
    topic = getIntent().getStringExtra("topic");
    if (topic == null) {
      topic = "";
    }

    if (label == null) {
      label = "";
    }

    // One specific label value is replaced by another before encoding, so the page only ever
    // receives the latter.
    if (TextUtils.equals(label, "笑话")) {
      label = "段子";
    }

    String encodedTopic = topic;
    String encodedLabel = label;
    String encodedUrl;

    try {
      encodedLabel = URLEncoder.encode(encodedLabel, "utf-8");

      encodedUrl = URLEncoder.encode(getOriginalUrl(), "utf-8");

      // A non-empty topic is encoded as is. Otherwise joke types get a fixed encoded label, GIF
      // gets the literal GIF, and all other types reuse the encoded label.
      if (topic != null && !topic.isEmpty()) {
        encodedTopic = URLEncoder.encode(encodedTopic, "utf-8");
      } else {
        if (displayType2 == NewsDisplayType.DISPLAY_TYPE_JOKE || displayType2 == NewsDisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE) {
          encodedTopic = URLEncoder.encode("段子", "utf-8");
        } else if (displayType2 == NewsDisplayType.DISPLAY_TYPE_GIF) {
          encodedTopic = "GIF";
        } else {
          encodedTopic = encodedLabel;
        }
      }
    } catch (UnsupportedEncodingException e) {
      // If UTF-8 were unsupported, the raw URL is used, and label and topic keep whatever value
      // they had reached when the exception was thrown.
      encodedUrl = getOriginalUrl();
    }

    String html;
    // GIF and joke types use the joke template; every other type, null included, uses index.html.
    if (displayType2 == NewsDisplayType.DISPLAY_TYPE_GIF || displayType2 == NewsDisplayType.DISPLAY_TYPE_JOKE
            || displayType2 == NewsDisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE) {
      html = "duanzi.html";
    } else {
      html = "index.html";
    }

    // Builds a fragment, so it never reaches the server. URLEncoder turns spaces into plus signs;
    // for example, a label of "a b" becomes label=a+b.
    articleUrl = "#article?s=" + encodedUrl +
            "&label=" + encodedLabel +
            "&hid=" + HidUtils.getHid(this) +
            "&imei=" + DeviceUtils.getImei(this) +
            "&topic=" + encodedTopic +
            "&api=" + NewsDataManager.PRELOAD_COUNT;

    // mode=night is appended only in night mode, while fontsize, from, newstitle and src are
    // always appended, in that order.
    if (SkinManager.getSkinMode() == SkinManager.SkinMode.NIGHT_MODE) {
      articleUrl = articleUrl + "&mode=night";
    }
    articleUrl = articleUrl + "&fontsize=" + SkinManager.getFontSize();
    articleUrl = articleUrl + "&from=" + getStartTypeName();

    String displayTitle = getDisplayTitle();
    try {
      // If encoding throws, the catch keeps the unencoded title, which is appended instead.
      displayTitle = URLEncoder.encode(displayTitle, "utf-8");
    } catch (Exception e) {
      // keep the raw title
    }
    articleUrl += ("&newstitle=" + displayTitle);

    // src is tt when isTtNews is true and the other fixed value otherwise.
    articleUrl = articleUrl + "&src=" + (isTtNews() ? "tt" : "yk");

    // Only the template name is stored; loadContent prefixes it with the asset directory.
    url = html;
  }

  @Override
  protected void readIntentExtras() {
    // The superclass runs first, then the extras are read, then the URLs are built.
    // contentLayoutId has to be set here, before the base class inflates the layout.
    super.readIntentExtras();

    readIntentExtras2();
    initUrlAndLabel();

    contentLayoutId = R.layout.ttns_activity_web;

    isUserStart = getStartType() == StartActivityUtil.StartType.UserStart;
  }

  /**
   * 创建WebView
   */
  private void initWebView() {
    // webView is assigned before the try, so it stays non-null even when the setup below throws.
    // Every Throwable in the setup is ignored, which can leave settings or the bridge only partly
    // applied.
    webView = (DetailWebView)findViewById(R.id.detail_web_view);
    try {
      /*
       * 设置关联对象
       */
      webView.getSettings().setBlockNetworkImage(false);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setDomStorageEnabled(true);
      jsBridge = new WebJsBridge(this, webView);
      // The App bridge starts trusted only for local template pages. onPageStarted re-evaluates
      // trust on every navigation.
      jsBridge.setPageTrusted(!isWapMode);
      webView.addJavascriptInterface(jsBridge, "App");

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      }

      if (isWapMode) {
        // Only wap pages get local_obj; onPageFinished calls its showSource with the page HTML
        // during the filter step.
        webView.addJavascriptInterface(new SourceBridge(url, MainGlobals.getCategory()), "local_obj");
      }

      // 是否允许使用缓存
      webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 默认使用缓存
      // 是否启用应用缓存
      webView.getSettings().setAppCacheEnabled(true);

      // 支持多窗口
      webView.getSettings().setSupportMultipleWindows(true);
      // 支持插件
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
      // 使用广域视口模式
      webView.getSettings().setUseWideViewPort(true);
      // 将内容缩放到适合webview的大小
      webView.getSettings().setLoadWithOverviewMode(true);

      if (AppInitializer.debug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        WebView.setWebContentsDebuggingEnabled(true);
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
      }

      // The only override delegates to super, so history behaviour stays at the default.
      webView.setWebChromeClient(new WebChromeClient() {
        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
          super.getVisitedHistory(callback);
        }
      });

      /*
       * 点击超连接，新的内容仍在当前webView里面显示 如果要在浏览器显示需要设置
       */
      webView.setWebViewClient(new DetailWebViewClient(url));
      // Pings a scroll only when one gesture moved more than 10 units; for example, 100 to 105 is
      // ignored and 100 to 300 is reported. The timestamps are divided by 1000 before the cast to
      // int.
      webView.setOnScrolledChangedListener(new DetailWebView.OnScrolledChangedListener() {

        private int lastY = 0;
        private long lastTime;

        @Override
        public void onScrollStart(long timeStamp, int scrollY) {
          lastY = scrollY;
          lastTime = timeStamp;
        }

        @Override
        public void onScrollEnd(long timeStamp, int scrollY) {
          if (Math.abs(scrollY - lastY) > 10 && webView != null) {
            int webViewContentHeight = webView.getScaledContentHeight();
            PingbackExport.pingArticleScroll(getNewsInfo(), getStartType(),
                    (int) (lastTime / 1000), (int) (timeStamp / 1000), lastY, scrollY,
                    webViewContentHeight, webView.getHeight());
            checkScrolledToBottom();
          }
        }
      });
    } catch (Throwable e) {
      // ignore
    }

  }

  /**
   * A zero scroll range means nothing has been laid out yet, so no report is made. For example,
   * with range 3000 and height 800, a scrollY of 2200 reaches 3000 and triggers the report.
   */
  private void checkScrolledToBottom() {
    if (webView != null && webView.getComputedVerticalScrollRange() > 0
            && webView.getScrollY() + webView.getHeight() >= webView.getComputedVerticalScrollRange()) {
      reportEnterPingback();
    }
  }

  /**
   * 加载内容
   */
  private void loadContent() {
    /*
     * 加载url
     */
    pingbackSessionId = DeviceUtils.createSessionId();
    // Registers a timing record under the new session id; onPageDataLoaded removes it and sends it
    // with a finish time.
    PingbackCache.putBaseRecord(pingbackSessionId, "hot");

    if (!isWapMode) {
      // An empty url defaults to index.html, and the page is then loaded from the bundled
      // detail_page directory.
      if (TextUtils.isEmpty(url))
        url = "index.html";
      final String loadUrl = "file:///android_asset/local_pages/detail_page/" + url;
      if (webView != null) {
        webView.loadUrl(loadUrl);
      }
    } else {
      // In wap mode, the bridge's requestData listener fetches the article data, tagged with the
      // session id. A missing listener or a failed cast is ignored.
      try {
        ((RequestDataHandler) jsBridge.getJsListener("requestData")).sendRequest(jsBridge, true, pingbackSessionId);
      } catch (Exception e) {
        // pass
      }

      // Resetting these flags makes the next onPageFinished treat the new load as a fresh first
      // load; it also covers reloads from the retry view.
      hasLoadError = false;

      isFirstLoad = false;
      redirect = false;

      if (webView != null) {
        webView.loadUrl(url);
      }
    }
  }

  /**
   * Image mode comes from cloud config, but Wi-Fi forces 2. The mode is appended to the articleUrl
   * field itself before that field is returned.
   */
  public String buildArticleUrl() {

    int imageLoadMode = CloudConfigs.getInt(CloudConfigIndex.DATA_USAGE_MODE);
    if (NetworkUtils.isWifiConnected(this)) {
      imageLoadMode = 2;
    }

    articleUrl += ("&imagemode=" + imageLoadMode);

    return articleUrl;
  }

  @Override
  public void onDetachedFromWindow() {
    // Detaches the comment adapter from the list when the window goes away.
    detailListView.setAdapter(null);
  }

  /**
   * The scroll view stays INVISIBLE until onContentReady. The loading bar found here must exist
   * before initPageState calls showLoading.
   */
  private void initScrollView() {
    errorView = (ViewGroup) findViewById(R.id.network_error);

    loadingBar = (LoadingProgressBar) findViewById(R.id.pb_loading);
    loadingBar.setAnimDuratin(1500);
    // View.setAlpha exists only from API 11, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      loadingBar.setAlpha(0.5f);
    }

    scrollView = (DetailScrollView) findViewById(R.id.double_scroll_view);
    scrollView.setVerticalScrollBarEnabled(true);
    scrollView.setVisibility(View.INVISIBLE);
    scrollView.setEnableDetectContentSizeChange(true);
    scrollView.setOnScrollChangedListener(new DetailScrollView.OnScrollChangedListener() {
      @Override
      public void onScrollChanged(int direction) {
        checkScrolledToBottom();
        checkCommercialVisible();
      }

      @Override
      public void onScrollToTop(boolean toTop) {
        if (toTop) {
          // Reaching the top selects list row 1.
          detailListView.setSelection(1);
        }
      }

      @Override
      public void onEnableChanged(boolean toEnable) {

      }
    });
  }

  /**
   * Reports the commercial once, and only when the list's first row is showing and the container's
   * on-screen rectangle lies fully inside the scroll view's. For example, with the scroll view
   * spanning 0 to 1920 and the container spanning 1800 to 2000, nothing is reported until the
   * container rises to 1920 or above.
   */
  private void checkCommercialVisible() {
    if (detailListView == null || detailListView.getFirstVisiblePosition() != 0) {
      return;
    }

    View child = detailListView.getChildAt(0);
    if (child == null) {
      return;
    }

    DetailAdapter.ViewHolder holder = (DetailAdapter.ViewHolder) child.getTag(R.id.view_holder);
    if (holder == null || holder.commercialContainer == null) {
      return;
    }

    DetailCommercialContainer commercialContainer = holder.commercialContainer;

    if (isContentShown && !hasShownCommercial && currentNews != null && scrollView != null
            && scrollView.getVisibility() == View.VISIBLE && commercialContainer.getVisibility() == View.VISIBLE) {
      int[] xy = new int[]{0, 0};
      scrollView.getLocationOnScreen(xy);
      scrollRect.left = xy[0];
      scrollRect.top = xy[1];
      scrollRect.right = scrollRect.left + scrollView.getWidth();
      scrollRect.bottom = scrollRect.top + scrollView.getHeight();

      xy = new int[]{0, 0};
      commercialContainer.getLocationOnScreen(xy);
      commercialRect.left = xy[0];
      commercialRect.top = xy[1];
      commercialRect.right = commercialRect.left + commercialContainer.getWidth();
      commercialRect.bottom = commercialRect.top + commercialContainer.getHeight();

      if (scrollRect.contains(commercialRect)) {
        hasShownCommercial = true;

        // Flagged news and other news are reported through different pingback calls.
        if (currentNews.flagged) {
          PingbackExport.pingCommercialTtEvent(PingbackExport.CommercialEvent.Show_In_List,
                  PingbackExport.ClickCommercialFrom.NotClick, currentNews);
        } else {
          PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Show_In_List,
                  PingbackExport.ClickCommercialFrom.NotClick, currentNews);
        }
      }
    }
  }

  private void showLoading() {
    loadingBar.setVisibility(View.VISIBLE);
    loadingBar.start();
  }

  private void hideLoading() {
    loadingBar.setVisibility(View.INVISIBLE);
    loadingBar.cancel();
  }

  private void initButtons() {
    View backButton = findViewById(R.id.back_btn);
    // The back button goes straight to finish(), skipping onBackPressed's back-step check and its
    // slide animation.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    View moreButton = findViewById(R.id.more_btn);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        showShareDialog();
      }
    });
  }

  /**
   * GIF and joke types, recommended ones included, leave the header to the page itself. For the
   * rest, title, source and date are passed, escaped, into initArticleHeader.
   */
  private void updateArticleHeader() {
    // 特殊处理
    if (webView != null
            && (displayType2 == NewsDisplayType.DISPLAY_TYPE_GIF
            || displayType2 == NewsDisplayType.DISPLAY_TYPE_JOKE
            || displayType2 == NewsDisplayType.DISPLAY_TYPE_RECOMMENDED_GIF
            || displayType2 == NewsDisplayType.DISPLAY_TYPE_RECOMMENDED_JOKE)) {
      return;
    }
    if (webView != null) {
      webView.loadUrl("javascript:initArticleHeader('" + escapeJsString(getDisplayTitle()) + "','"
              + escapeJsString(getSourceDisplayName()) + "','" + escapeJsString(getPublishDate()) + "')");
    }

  }

  // Escapes text placed inside a single-quoted JavaScript string literal.
  private static String escapeJsString(String text) {
    // A null input stays null, and the caller's string concatenation then writes it as null.
    if (text == null) {
      return null;
    }
    // Backslashes are escaped first, so the backslashes added for quotes and newlines are not
    // doubled; for example, it's becomes it\'s.
    return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
  }

  @Override
  protected boolean isSlidingEnabled() {
    return true;
  }

  @Override
  protected void onInitPageState() {
    super.onInitPageState();

    detailListView = (DetailListView)findViewById(R.id.detail_list_view);
    // The adapter is bound to this article's document id and original URL.
    commentAdapter = new DetailAdapter<DetailModel>(this, detailListView,
            new DetailModel(getDocID(), getOriginalUrl()));
    detailListView.setAdapter(commentAdapter);
  }

  @Override
  protected void initPageState() {
    // Order matters here. initScrollView creates the loading bar that showLoading uses, and
    // initWebView must run before loadContent calls loadUrl. Server ban tags are copied before
    // loading starts.
    super.initPageState();

    if (slidingLayout != null) {
      slidingLayout.setOnFinishListener(new SlideFinishListener());
    }

    initButtons();
    initScrollView();
    initWebView();

    if (newsInfo != null) {
      getDetailData().setServerTags(newsInfo.mListBanReason);
    }

    loadContent();
    showLoading();
  }

  public void setSlideEnable(boolean isEnable) {
    if (slidingLayout != null) {
      slidingLayout.setSlideEnable(isEnable);
    }
  }

  @Override
  public void onUnlikeApplied() {
    // An unlike goes through the same dialog as expanding.
    onExpand();
  }

  @Override
  public void onExpand() {
    PendingNewsHolder.setPendingNewsInfo(getNewsInfo());

    final ArrayMap<String, Boolean> initialItems = new ArrayMap<>();
    // A snapshot of the tag values before the dialog opens; on submit, the current values are
    // compared with it index by index.
    initialItems.putAll((Map<String, Boolean>)getDetailData().getServerTags());
    TipOffDialog dialog = new TipOffDialog(WebActivity.this);
    dialog.setItems(getDetailData().getServerTags()).setComplaints(getDetailData().getComplaints())
            .setListener(new TipOffDialog.TipOffListener() {
              @Override
              public void onComplaintSubmitted(String complaint) {
                String hintPrev = getDetailData().getComplaints();
                ArrayMap<String, Boolean> cur = getDetailData().getServerTags();
                String hintCur = "";
                if (cur != null && cur.size() > 0) {
                  for (int i = 0; i < cur.size(); i++) {
                    if (cur.valueAt(i).booleanValue() != initialItems.valueAt(i).booleanValue()) {
                      hintCur = "将减少此类内容的推荐";
                      break;
                    }
                  }
                }
                // A first complaint shows the report message, and a changed complaint shows the
                // modified message. In both cases the tag-change hint comes first on its own line,
                // and a tag change alone shows just that hint. The complaint is stored afterwards,
                // either way.
                if (TextUtils.isEmpty(hintPrev) && !TextUtils.isEmpty(complaint)) {
                  if (!TextUtils.isEmpty(hintCur)) {
                    hintCur += "\n";
                  }
                  hintCur += "举报成功";
                  ToastHelper.makeText(WebActivity.this, hintCur).show();
                } else if (!TextUtils.isEmpty(hintPrev) && !TextUtils.equals(hintPrev, complaint)) {
                  if (!TextUtils.isEmpty(hintCur)) {
                    hintCur += "\n";
                  }
                  hintCur += "修改完成";
                  ToastHelper.makeText(WebActivity.this, hintCur).show();
                } else if (!TextUtils.isEmpty(hintCur)) {
                  ToastHelper.makeText(WebActivity.this, hintCur).show();
                }
                getDetailData().setComplaints(complaint);
              }

              @Override
              public void onBack() {
                onUnlike();
              }
            }).show();
  }

  @Override
  public EnumActivityStyle getStatusBarStyle() {
    return EnumActivityStyle.status_bar_color_full_screen;
  }

  @Override
  protected void onResume() {
    super.onResume();

    SkinManager.applySkin(getWindow().getDecorView().getRootView());

    try {
      // Resumes the WebView through reflection, ignoring every checked failure.
      Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(webView, (Object[]) null);
    } catch (ClassNotFoundException cnfe) {
    } catch (NoSuchMethodException nsme) {
    } catch (InvocationTargetException ite) {
    } catch (IllegalAccessException ie) {
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    try {
      // Pauses the WebView the same way, then saves its scroll offset for restoring when the same
      // article is opened again.
      Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
    } catch (ClassNotFoundException cnfe) {
    } catch (NoSuchMethodException nsme) {
    } catch (InvocationTargetException ite) {
    } catch (IllegalAccessException ie) {
    }

    if (scrollView != null) {
      scrollPositions.put(getOriginalUrl(), scrollView.getWebViewScrollY());
    }
  }

  @Override
  protected boolean shouldReportPingback() {
    // No pingback is reported until the content has been shown.
    return isContentShown;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (jsBridge != null) {
      jsBridge.onDestroy();
    }
    // The WebView is removed from its parent before destroy, and the field is then nulled, so
    // callbacks that check webView for null do nothing afterwards.
    if (webView != null) {
      if (webView.getParent() instanceof ViewGroup) {
        ((ViewGroup) webView.getParent()).removeView(webView);
      }
      webView.destroy();
    }
    webView = null;
  }

  // Closes the page when it is slid away
  private class SlideFinishListener implements SlidingLayout.OnFinishListener {

    /**
     * The sliding gesture has already moved the page away, so finishing uses no transition
     * animation.
     */
    @Override
    public void onFinish(Activity activity) {
      if (activity != null && activity instanceof WebActivity) {
        clearUlaFlag();
        activity.finish();
        overridePendingTransition(0, 0);
      }
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating any items.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // No item ids are handled; every selection goes to the superclass.
    switch (item.getItemId()) {
      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  public void reportShowOnce() {
    if (!hasReported2) {
      hasReported2 = true;
      // Sends the read-complete report the first time only.
      PingbackFacade.getInstance().reportReadComplete(this, getNewsInfo(), getStartType());
    }
  }

  @Override
  public void consumeBackStep() {
    // Re-enables sliding only when exactly one back step is pending; pendingBackSteps itself is
    // not changed here.
    if (pendingBackSteps == 1) {
      setSlideEnable(true);
    }
  }

  private void showErrorWithRetry() {
    if (errorView != null) {
      errorView.setVisibility(View.VISIBLE);
      // Tapping the error view hides it and reloads, and each reload starts a new pingback
      // session.
      errorView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          errorView.setVisibility(View.GONE);
          showLoading();
          loadContent();
        }
      });
    }
  }

  public void hideErrorView() {
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  /**
   * Without window focus, it retries once after 100 ms. If focus still has not come, no error view
   * is shown.
   */
  public void onLoadFailed() {
    hideLoading();
    if (hasWindowFocus) {
      showErrorWithRetry();
    } else {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (hasWindowFocus) {
            showErrorWithRetry();
          }
        }
      }, 100);
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus) {
      hasWindowFocus = true;
    }
  }

  private void exitPage() {
    hideErrorView();
    clearUlaFlag();
    finish();
    // Exits with a slide-right animation pair.
    overridePendingTransition(R.anim.ttns_slide_left_in, R.anim.ttns_slide_right_out);
  }

  private void clearUlaFlag() {
    if (isUla) {
      isUla = false;
    }
  }

  @Override
  public void onBackPressed() {
    if (pendingBackSteps > 0) {
      consumeBackStep();
    } else {
      exitPage();
    }
  }

  @Override
  public void finish() {
    super.finish();
    // Feedback is submitted after super.finish, using url, which holds either the wap address or
    // the template name.
    getDetailData().submitFeedback(newsInfo, url);
  }

  final class DetailWebViewClient extends WebViewClient {

    /**
     * The URL passed in when the client was created: the external address in wap mode, or the
     * template name otherwise. Filter lookups use it in place of the URL of the page that
     * finished.
     */
    private final String pageUrl;

    public DetailWebViewClient(String url) {
      pageUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Once a page has started, isFirstLoad is false, so any further override marks a redirect.
      // handleUrl's result decides whether the WebView itself loads the URL.
      if (!isFirstLoad) {
        redirect = true;
      }
      isFirstLoad = false;
      return handleUrl(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      // Only pages under the app's asset directory keep the bridge trusted, so navigating away
      // from the template drops trust.
      jsBridge.setPageTrusted(url.startsWith("file:///android_asset/"));

      isFirstLoad = false;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
      super.onPageFinished(view, url);

      Logger.d("WebActivity", String.format("Load %s finished", url));

      // Because a false redirect sets isFirstLoad to true just above, the next test is true
      // exactly when redirect is set. That branch clears redirect, so the following finish runs
      // the filter step.
      if (!redirect) {
        isFirstLoad = true;
      }

      if (!isFirstLoad || redirect) {
        redirect = false;
      } else {
        try {
          // For a matching wap page that loaded without error, the page HTML is sent to local_obj
          // and the page's filter script is run. The script is posted, so it runs after this
          // callback returns.
          if (isWapMode && !hasLoadError && FilterManager.getFilterList().matchesUrl(pageUrl)) {
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            final String filterScript = FilterManager.getFilterList().findLabel(pageUrl);
            if (!TextUtils.isEmpty(filterScript)) {
              view.post(new Runnable() {
                @Override
                public void run() {
                  view.loadUrl("javascript:" + filterScript);
                }
              });
            }
          }
        } catch (Exception e) {
          // pass
        }
      }

      // The ad-block script is injected on every page finish, redirects included.
      String adBlockScript = loadAdBlockScript();
      if (!TextUtils.isEmpty(adBlockScript)) {
        view.loadUrl(adBlockScript);
      }

      // In wap mode, the header, reveal, timer and pingback are done only on the first finish; for
      // template pages, onPageDataLoaded does this work.
      if (isWapMode && !isPageInitialized) {
        isPageInitialized = true;
        updateArticleHeader();
        onContentReady();
        isContentShown = true;
        resumeTime = new Date();
        reportPingback(labelSource);
      }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {

      Logger.d("WebActivity",
              String.format("Load %s error : %d : %s", failingUrl, errorCode, description));

      // Marks the load failed so the filter step is skipped, then shows the retry view through
      // onLoadFailed.
      hasLoadError = true;
      onLoadFailed();
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
  }

  /**
   * Hides the spinner and reveals the scroll view; in debug builds, the more button is also shown.
   */
  void onContentReady() {
    hideLoading();
    scrollView.setVisibility(View.VISIBLE);

    if (AppInitializer.debug) {
      findViewById(R.id.more_btn).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Passes the non-empty related-news ids to the adapter as tags; with no related news, the
   * existing tags are left unchanged.
   */
  private void updateCommentList() {

    List<DetailActivity.RelatedNews> relatedNews = getRelatedNews();
    if (relatedNews != null && relatedNews.size() > 0) {
      itemIds = new ArrayList<>();
      for (DetailActivity.RelatedNews item : relatedNews) {
        if (item != null && !TextUtils.isEmpty(item.newsId)) {
          itemIds.add(item.newsId);
        }
      }

      commentAdapter.setTags(itemIds);
    }

    commentAdapter.setNewsInfo(getNewsInfo());
    commentAdapter.notifyDataSetChanged();
  }

  @Override
  public String getWapUrl() {
    // In wap mode, the external address is returned instead of the superclass value.
    return isWapMode ? url : super.getWapUrl();
  }

  private void refreshView() {
    hideErrorView();
  }

  /**
   * For template pages, this is where the content is marked shown, reported and revealed; wap
   * pages have done that already in onPageFinished. The scroll restore waits 150 ms.
   */
  public void onPageDataLoaded() {
    refreshView();

    if (!isWapMode) {
      isContentShown = true;
      resumeTime = new Date();
      reportPingback(labelSource);
      updateArticleHeader();
      updateCommentList();
      onContentReady();
    } else {
      updateCommentList();
    }

    if (scrollPositions.containsKey(getOriginalUrl())) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (scrollView != null) {
            scrollView.scrollWebViewTo(scrollPositions.get(getOriginalUrl()));
          }
        }
      }, 150);
    }

    if (!TextUtils.isEmpty(pingbackSessionId)) {
      BaseLoadRecord record = PingbackCache.getBaseRecord(pingbackSessionId);
      if (record != null) {
        // The record is removed before it is sent, so a second call finds nothing and sends no
        // second timing ping.
        PingbackCache.removeBaseRecord(pingbackSessionId);
        record.finishTime = System.currentTimeMillis();
        PingbackExport.pingRequestNewsContent(record);
      }
    }
  }

  public void callJs(String funcName, String param) {
    Logger.d("WebActivity", "callJs: " + funcName + "(" + param + ")");

    // Builds a single-argument call; for example, funcName f and param x give javascript:f('x').
    String js = String.format("javascript:%s(", funcName);
    js += "'" + param + "'";
    js += ")";
    if (webView != null) {
      webView.loadUrl(js);
    }
  }

  /**
   * When newsInfo already exists, only the penetrate value, a non-empty source_url and
   * publish_time are updated. Otherwise the JSON is parsed as a new item with parse flag 0 and
   * given the list and document ids. Its first image is prefetched, which requires imageUrl to
   * have at least one entry, and the item is saved.
   */
  public void loadNewsInfo(JSONObject info, String contentPenetrate, String parentId, String docId) {
    if (newsInfo != null) {
      newsInfo.setContentPenetrate(contentPenetrate);

      if (info != null && info.has("source_url")) {
        String sourceUrl = info.optString("source_url");
        if (!TextUtils.isEmpty(sourceUrl)) {
          newsInfo.source_url = sourceUrl;
        }
      }

      if (info != null && info.has("publish_time")) {
        publishTime = info.optInt("publish_time");
      }
    } else {
      newsInfo = NewsParserFactory.getInstance().parse("COMMON", info, NewsParser.relativeNewsListKey, 0);
      if (newsInfo != null) {
        newsInfo.setContentPenetrate(contentPenetrate);
        newsInfo.listID = parentId;
        newsInfo.docID = docId;

        if (newsInfo.isCommercial()) {
          newsInfo.relatedNewsInfo = getNewsInfo();
          PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Get, PingbackExport.ClickCommercialFrom.NotClick, newsInfo);
        }

        loadImage(newsInfo.imageUrl[0]);

        saveNewsInfo(newsInfo);
      }
    }
  }

  public void loadNewsList(JSONArray newsInfos, String listId, int pageId, String listPenetrate, boolean hasListPenetrate) {
    // Replaces the list rather than appending to it. Any exception, such as a non-object element,
    // stops the loop and skips the adapter update, leaving only the items parsed so far in
    // newsList.
    newsList.clear();

    try {
      for (int i = 0; i < newsInfos.length(); ++i) {
        JSONObject jsonObject = (JSONObject) newsInfos.get(i);
        // Related items use parse flag 1, unlike the main item in loadNewsInfo, which uses 0.
        OneNewsInfo newsInfo = NewsParserFactory.getInstance().parse("COMMON", jsonObject, NewsParser.relativeNewsListKey, 1);
        if (newsInfo != null) {
          newsInfo.listID = listId;
          newsInfo.pageID = pageId;
          newsInfo.listPenetrate = listPenetrate;
          newsInfo.ifListPenetrate = hasListPenetrate;
          newsList.add(newsInfo);
          loadImage(newsInfo.imageUrl[0]);

          if (newsInfo.isCommercial()) {
            newsInfo.relatedNewsInfo = getNewsInfo();
            PingbackExport.pingCommercialEventWithInfo(PingbackExport.CommercialEvent.Get, PingbackExport.ClickCommercialFrom.NotClick, newsInfo);
          }
        }
      }

      commentAdapter.setComments(newsList);
      commentAdapter.notifyDataSetChanged();
    } catch(Exception e) {

      // pass
    }
  }

  /**
   * Received tags are ignored.
   */
  public void onTagsReceived(boolean fromRead, List<String> tags) {
  }

  /**
   * Null or non-commercial items are ignored. An accepted item becomes currentNews, which
   * checkCommercialVisible reports.
   */
  public void setCommercialNews(OneNewsInfo news) {
    if (news != null && news.isCommercial()) {
      currentNews = news;
      currentNews.relatedNewsInfo = getNewsInfo();

      commentAdapter.setCommercialInfo(currentNews);
      commentAdapter.notifyDataSetChanged();
    }
  }

  private void loadImage(String imageUrl) {
    if (!TextUtils.isEmpty(imageUrl)) {
      try {
        // Prefetches the image with no target view or listener. An IllegalStateException from the
        // loader is logged and any other exception is dropped.
        DeviceUtils.loadImage(imageUrl, null, null);
      } catch (IllegalStateException e) {
        Logger.v("WebActivity", "ImageLoader的Config被gc回收了，暂时先不用关注吧");
      } catch (Exception e) {
        // pass
      }
    }
  }

  public void setJsonArray(JSONArray jsonArray) {
    this.jsonArray = jsonArray;
  }

  public JSONArray getJsonArray() {
    return jsonArray;
  }

  /**
   * Converts page coordinates to window coordinates as {left, top, right, bottom}. For example,
   * with scale 2.0 and the WebView at (0,150), page coordinates 10, 20, 110, 70 give {20, 190,
   * 220, 290}; products are truncated to int before the offset is added.
   */
  public int[] getWebViewRect(int left, int top, int right, int bottom) {
    float scale = webView.getScale();
    int[] location = new int[2];
    webView.getLocationInWindow(location);
    int[] rect = new int[4];
    rect[0] = location[0] + (int) (left * scale);
    rect[2] = location[0] + (int) (right * scale);
    rect[1] = location[1] + (int) (top * scale);
    rect[3] = location[1] + (int) (bottom * scale);
    return rect;
  }

  /**
   * Only the tagsearch host does anything: it opens the url parameter in NormalWebActivity, titled
   * with key, and pings the tag click. Every host returns true, so the WebView never loads these
   * URLs itself.
   */
  private boolean handleSogouScheme(WebView view, Uri uri) {
    boolean supported = true;
    String src;
    switch (uri.getHost()) {
      case "tagsearch":
        src = uri.getQueryParameter("url");
        String key = uri.getQueryParameter("key");
        openNormalWeb(key, src);

        PingbackExport.pingClickTag(PingbackExport.ClickTagAt.DetailPage, key, getNewsInfo());
        break;
      default:
        break;
    }
    return supported;
  }

  protected boolean handleUrl(WebView view, String url) {
    boolean result = true;
    // A null view reports the URL as not handled.
    if (view == null) {
      return false;
    }

    final Uri uri = Uri.parse(url);
    // The app scheme is handled in code, and the second scheme returns false so the WebView
    // handles it. Any other URL is loaded into the same view, with true returned.
    switch(uri.getScheme()) {
      case "sogoutopten":
        result = handleSogouScheme(view, uri);
        break;
      case "sogoumsesdk":
        result = false;
        break;
      default:
        // Navigating to the original URL loads the source URL instead, falling back to the
        // original when the source is empty, and marks the scroll view as not loaded.
        if (url.equalsIgnoreCase(getOriginalUrl())) {
          String sourceUrl = getSourceUrl();
          if (TextUtils.isEmpty(sourceUrl)) {
            sourceUrl = getOriginalUrl();
          }
          url = sourceUrl;
          scrollView.setLoaded(false);
        }
        view.loadUrl(url);
        break;
    }

    return result;
  }

  @Override
  public void setTitle(String title) {
    super.setTitle(title);
  }

  @Override
  public void setSourceName(String sourceName) {
    super.setSourceName(sourceName);
  }

  @Override
  public void setLoadTime(long time) {
    super.setLoadTime(time);
  }

  public void openNormalWeb(String title, String url) {
    // Opens the URL in a separate plain web screen that slides in from the right.
    Intent intent = new Intent(this, NormalWebActivity.class);
    intent.putExtra(NormalWebActivity.EXTRA_TITLE, title);
    intent.putExtra(NormalWebActivity.EXTRA_URL, url);
    startActivity(intent);
    overridePendingTransition(R.anim.ttns_slide_right_in, R.anim.ttns_slide_left_out);
  }

  @Override
  public ListView getListView() {
    return detailListView;
  }
}
