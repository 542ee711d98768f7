/*
 * Receives calls from JavaScript in a WebView and turns them into native actions such as opening
 * screens, reading or updating the local bookshelf, and switching main tabs. The page calls
 * todetail with a JSON message, and dispatchJson routes it on the UI thread to the first handler
 * whose top-level key is present. Handlers reach the host screen through the inherited activityRef
 * and the page through webViewRef, and each get() can return null. Answers go back to the page as
 * loadUrl("javascript:Acb.<callback>(...)"), so the page must define its callbacks on a global Acb
 * object.
 */
package com.evrovan.reader.doggy.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.net.Api;
import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.commonlib.log.Logger;
import com.evrovan.commonlib.net.ApiSubscriber;
import com.evrovan.commonlib.net.IModel;
import com.evrovan.commonlib.net.NetError;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.RxBus;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.commonlib.webview.WebViewJsBridge;
import com.evrovan.novel.loginsdk.utils.JsonUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.event.ShelfUpdateEvent;
import com.evrovan.reader.doggy.module.search.SearchActivity;
import com.evrovan.reader.doggy.ui.activity.CategoryActivity;
import com.evrovan.reader.doggy.ui.activity.StoreBookDetailActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

public class BookWebBridge extends WebViewJsBridge {

    public BookWebBridge(Activity activity, WebView webView) {
        super(activity, webView);
    }

    /**
     * True only while activityRef still yields an Activity; handleCategory is the one caller that
     * checks it before launching a screen.
     */
    private boolean isActivityAlive() {
        return activityRef.get() != null;
    }

    /**
     * The flag argument is ignored. JavaScript interface calls arrive on a WebView background
     * thread, so dispatch is posted to the UI thread because the handlers start activities and
     * call WebView.loadUrl, which both belong on that thread.
     */
    @android.webkit.JavascriptInterface
    @Override
    public void todetail(int flag, final String json) {
        // A blank message is dropped before the activity is looked up, so nothing is posted.
        if (EmptyUtils.isBlank(json)) {
            return;
        }
        if (EmptyUtils.isNull(activityRef.get())) {
            return;
        }
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dispatchJson(json);
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void xmlyNoResult() {
    }

    /**
     * Hands the URL to the system as ACTION_VIEW, so whichever app claims the scheme opens it.
     * Unlike todetail, this runs directly on the bridge thread.
     */
    @android.webkit.JavascriptInterface
    public void tobrowser(String url) {
        if (EmptyUtils.isNull(activityRef.get())) {
            return;
        }
        Intent intent = new Intent();
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        intent.setAction(Intent.ACTION_VIEW);
        activityRef.get().startActivity(intent);
    }

    /**
     * Forwards the page's reported height only when the host screen implements HeightListener;
     * other screens ignore it. The call is made on the bridge thread, not posted.
     */
    @android.webkit.JavascriptInterface
    public void getHeight(int height) {
        if (activityRef.get() instanceof HeightListener) {
            ((HeightListener) activityRef.get()).onHeightReady(height);
        }
    }

    @android.webkit.JavascriptInterface
    public void notifyQuery(final String query) {
        if (EmptyUtils.isNull(activityRef.get())) {
            return;
        }
        // The instanceof check runs inside the Runnable, so it tests whichever activity the
        // reference holds when the UI thread gets to it.
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activityRef.get() instanceof SearchActivity) {
                    ((SearchActivity) activityRef.get()).onSuggestionPicked(query);
                }
            }
        });
    }

    @android.webkit.JavascriptInterface
    public void copyToClipboard(String text){

    }


    protected void openBookDetail(JSONObject book) {
        String url = book.optString("url");
        String title = book.optString("title");
        Map queryMap = UrlUtils.parseQuery(url);
        String bkey = (String) queryMap.get("bkey");
        if (!TextUtils.isEmpty(bkey)) {
            Intent intent = new Intent(activityRef.get(), StoreBookDetailActivity.class);
            intent.putExtra("bkey", bkey);
            intent.putExtra("fromWeb", true);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            activityRef.get().startActivity(intent);
        }
    }

    /**
     * Implemented by a host screen that wants to react to a "dir" message.
     */
    public interface DirectoryListener {
        void onDirectoryOpened();
    }

    /**
     * Implemented by a host screen that sizes itself from the page's reported height.
     */
    public interface HeightListener {
        void onHeightReady(int height);
    }

    /**
     * A "book" object takes precedence over everything else. Otherwise the handlers run in a fixed
     * order, and the && chain stops at the first one that returns true, so a message holding both
     * "cate" and "subPage" is handled only as a category. handleActivity runs only when no earlier
     * handler claims the message. A JSONException from parsing or from handleAddToShelf is caught
     * and printed here.
     */
    public void dispatchJson(final String json) {
        try {
            if (!EmptyUtils.isBlank(json)) {
                JSONObject root = new JSONObject(json);
                JSONObject book = root.optJSONObject("book");
                if (book != null) {
                    openBookDetail(book);
                } else {
                    // A second parse of the same text, so it has the same keys as root;
                    // handleDirectory reads "dir" from it.
                    JSONObject directory = new JSONObject(json);
                    if (!handleDirectory(directory) && !handleCategory(root) && !handleReserved(root)
                            && !handleSubPage(root) && !replyShelf(root) && !handleLogAction(root)
                            && !handleStartReading(root) && !handleAddToShelf(root) && !handleMainTab(root)
                            && !replyShelfWithDetail(root)) {
                        handleActivity(root);
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Claims any message with a "dir" object, even when the host screen is not a
     * DirectoryListener.
     */
    private boolean handleDirectory(JSONObject box) {
        JSONObject directory = box.optJSONObject("dir");
        if (directory != null) {
            if (activityRef.get() instanceof DirectoryListener) {
                ((DirectoryListener) activityRef.get()).onDirectoryOpened();
            }
            return true;
        }
        return false;
    }

    /**
     * Claims any message with a "cate" object. A non-http url or a missing activity ends in a
     * toast and still returns true, so the message never falls through to later handlers.
     */
    private boolean handleCategory(JSONObject root) {
        JSONObject category = root.optJSONObject("cate");
        if (category != null) {
            String url = category.optString("url");
            if (!UrlUtils.isHttpUrl(url) || !isActivityAlive()) {
                ToastUtils.showToast(activityRef.get(), "啊哦，出错了，请稍后再试");
                return true;
            }

            Intent intent = new Intent(activityRef.get(), CategoryActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", category.optString("title"));
            intent.putExtra("is_direct", category.optBoolean("is_direct", false));
            activityRef.get().startActivity(intent);
            // Slide-in-from-right animation for the new category screen.
            activityRef.get().overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            // When the host is already a CategoryActivity it is finished after the new one starts,
            // so category pages replace each other instead of stacking.
            if (activityRef.get() instanceof CategoryActivity) {
                activityRef.get().finish();
            }
            return true;
        }
        return false;
    }

    private boolean handleReserved(JSONObject root) {
        return false;
    }

    /**
     * 处理 subPage 消息，在分类页中打开其中的 url
     *
     * @param box json 消息
     * @return 含 subPage 字段即为true，反之为false
     */
    private boolean handleSubPage(JSONObject box) {
        JSONObject subPage = box.optJSONObject("subPage");
        if (subPage != null) {
            String url = subPage.optString("url");
            String title = subPage.optString("title");
            boolean showTitle = Boolean.valueOf(subPage.optBoolean("showTitle"));
            if (!TextUtils.isEmpty(url)) {
                url = url + (url.contains("?") ? "&" : "?") + "sgnavtrans=1";
                Intent intent = new Intent(activityRef.get(), CategoryActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", title);
                intent.putExtra("show_title", showTitle);
                activityRef.get().startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * Answers with at most the first four display books as
     * {"books":[{"bkey":"…","image":"…","name":"…","haveupdate":…}, …]}. Only the name goes
     * through JSONObject.quote, which escapes quotes and backslashes. The bkey and image are
     * wrapped in plain quotes, and haveupdate is written as is. An empty shelf or a missing
     * callback sends no reply, but the key is still claimed.
     */
    private boolean replyShelfWithDetail(JSONObject root) {
        JSONObject getShelfWithDetail = root.optJSONObject("getShelfWithDetail");
        if (getShelfWithDetail == null) {
            return false;
        }
        String callback = getShelfWithDetail.optString("callback");
        if (!TextUtils.isEmpty(callback)) {
            try {
                List<Book> bookList = BookRepository.getInstance().getAllDisplayBooks();
                if (!CollectionUtils.isCollectionEmpty(bookList)) {
                    // subList is a view of the first four entries; a shelf of four or fewer is
                    // used whole.
                    List<Book> subBookList = bookList.size() > 4 ? bookList.subList(0, 4) : bookList;
                    StringBuilder builder = new StringBuilder("{\"books\":[");
                    for (Book book : subBookList) {
                        builder.append("{")
                                .append("\"bkey\":").append("\"").append(book.getBookId()).append("\"").append(",")
                                .append("\"image\":").append("\"").append(book.getCover()).append("\"").append(",")
                                .append("\"name\":").append(JSONObject.quote(book.getName())).append(",")
                                .append("\"haveupdate\":").append(book.getIsUpdate())
                                .append("}").append(",");
                    }
                    // Drops the comma after the last object; the emptiness check above ensures at
                    // least one object was written.
                    builder.deleteCharAt(builder.length() - 1);
                    builder.append("]}");
                    webViewRef.get().loadUrl("javascript:Acb." + callback + "(" + builder.toString() + ")");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }


    private boolean replyShelf(JSONObject root) {
        JSONObject shelf = root.optJSONObject("getShelf");
        if (shelf != null) {
            String callback = shelf.optString("callback");
            if (!TextUtils.isEmpty(callback)) {
                try {
                    StringBuilder shelfBuilder = new StringBuilder("{\"copyright\":[");
                    ArrayList<String> copyRightList = new ArrayList<>();
                    ArrayList<String> pirateList = new ArrayList<>();
                    List<Book> bookList = BookRepository.getInstance().getAllDisplayBooks();
                    if (bookList != null) {
                        for (Book book : bookList) {
                            if (Integer.parseInt(book.getLoc()) == 4) {
                                copyRightList.add(book.getBookId());
                            }
                        }

                        for (String bookId : copyRightList) {
                            shelfBuilder.append("\"")
                                    .append(bookId)
                                    .append("\",");
                        }

                        if (copyRightList.size() > 0) {
                            // The trailing comma is removed only when an id was appended; on an
                            // empty list this would instead delete the opening bracket.
                            shelfBuilder.delete(shelfBuilder.length() - 1, shelfBuilder.length());
                        }

                        shelfBuilder.append("],\"pirated\":[");

                        for (String bookId : pirateList) {
                            shelfBuilder.append("\"")
                                    .append(bookId)
                                    .append("\",");
                        }

                        if (pirateList.size() > 0) {
                            shelfBuilder.delete(shelfBuilder.length() - 1, shelfBuilder.length());
                        }

                        shelfBuilder.append("]}");

                        webViewRef.get().loadUrl("javascript:Acb." + callback + "(" + shelfBuilder.toString() + ")");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Claims any "startReading" message. A missing bkey shows a toast. A book already stored
     * locally opens at once. Otherwise the book data is fetched on the io scheduler, and on the
     * main thread it is wrapped, saved with display status "browse" and then opened. The method
     * returns before the request finishes, and a failed request does nothing.
     */
    private boolean handleStartReading(final JSONObject root) {
        JSONObject start = root.optJSONObject("startReading");
        if (start != null) {
            String bookId = start.optString("bkey");
            if (TextUtils.isEmpty(bookId)) {
                ToastUtils.showToast(activityRef.get(), "亲，获取书籍内容失败");
                return true;
            }

            Book existBook = BookRepository.getInstance().getBookById(bookId);
            if (existBook != null) {
                openReader(existBook);
                return true;
            }

            Api.getBookService().getBookData(bookId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber() {
                        @Override
                        public void onSuccess(IModel model) {
                            BookDataResult bookDataResult = (BookDataResult) model;
                            onBookResult(bookDataResult);
                        }

                        @Override
                        protected void onFail(NetError error) {
                        }

                        public void onBookResult(BookDataResult result) {
                            Book book = BookHelper.wrapBookDataResult(result);
                            book.setDisplayStatus("browse");
                            BookRepository.getInstance().saveBook(book);
                            openReader(book);
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Claims "logAction" messages so they never reach handleActivity.
     */
    private boolean handleLogAction(JSONObject root) {
        JSONObject log = root.optJSONObject("logAction");
        if (log != null) {
            log.optString("type");
            log.optString("content");
        }
        return log != null;
    }

    // {"add2Shelf":{"keys":["ZQEh-CK3TygN0ZX","ZQEh-pThNvU_xBQ","ZQEh-dadkfQ0HuF"],"succCallback":"add2ShelfCB"}}
    private boolean handleAddToShelf(JSONObject root) throws JSONException {
        // With no "keys" array the message is still claimed but nothing is fetched; failCallback
        // is optional and may be empty.
        JSONObject add = root.optJSONObject("add2Shelf");
        if (add != null) {
            JSONArray keys = add.optJSONArray("keys");
            String succCallback = add.optString("succCallback");
            String failCallback = add.optString("failCallback");
            if (keys != null) {
                List<String> bookIds = new ArrayList<>();
                for (int i = 0; i < keys.length(); i++) {
                    String key = keys.getString(i);
                    bookIds.add(key);
                }
                addBooksToShelf(bookIds, succCallback, failCallback);
            }
        }
        return add != null;
    }

    /**
     * Each id becomes its own getBookData request, and flatMap merges them, so results can arrive
     * in any order. Each success marks the book "add". A book already on the shelf keeps its
     * stored record, while a new one is saved and announced with ShelfUpdateEvent. Each success
     * also calls the success callback with a one-element array, such as Acb.add2ShelfCB(["id"]).
     * An error ends the merged stream under Reactive Streams rules, so books not yet delivered get
     * no callback, and failCallback is called once with no arguments.
     */
    private void addBooksToShelf(List<String> bookIds, final String callback, final String failCallback) {
        if (EmptyUtils.isListEmpty(bookIds)) {
            return;
        }
        Flowable.fromArray(bookIds.toArray())
                .flatMap(bookId -> fetchBookData(bookId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onSuccess(IModel model) {
                        BookDataResult bookDataResult = (BookDataResult) model;
                        onBookResult(bookDataResult);
                    }

                    @Override
                    protected void onFail(NetError error) {
                        if (!TextUtils.isEmpty(failCallback) && !EmptyUtils.isNull(webViewRef.get())) {
                            webViewRef.get().loadUrl("javascript:Acb." + failCallback + "()");
                        }
                    }

                    public void onBookResult(BookDataResult result) {
                        Book book = BookHelper.wrapBookDataResult(result);
                        if (BookRepository.getInstance().isBookExisted(book.getBookId())) {
                            Book existBook = BookRepository.getInstance().getBookById(book.getBookId());
                            existBook.setDisplayStatus("add");
                            BookRepository.getInstance().saveBook(existBook);
                        } else {
                            book.setDisplayStatus("add");
                            BookRepository.getInstance().saveBook(book);
                            RxBus.getInstance().post(new ShelfUpdateEvent(book));
                        }
                        if (!EmptyUtils.isNull(webViewRef.get())) {
                            webViewRef.get().loadUrl("javascript:Acb." + callback + "([\"" + book.getBookId() + "\"])");
                        }
                    }
                });
    }

    /**
     * Used by the flatMap above; the parameter is Object because Flowable.fromArray over toArray()
     * emits plain Objects.
     */
    static Publisher fetchBookData(Object bookId) throws Exception {
        return Api.getBookService().getBookData((String) bookId);
    }

    /**
     * A missing or non-numeric "idx" makes optInt return 0, so such a message switches to the
     * bookshelf tab.
     */
    private boolean handleMainTab(JSONObject root) {
        JSONObject main = root.optJSONObject("main");
        if (main != null) {
            switchMainTab(main.optInt("idx"));
        }
        return main != null;
    }

    private void switchMainTab(int index) {

        String selectedTab = "";
        // Indices 0 to 3 map to the four main tabs. Any other value leaves selectedTab empty, and
        // no navigation happens.
        switch (index) {
            case 0:
                selectedTab = "bookshelf";
                break;
            case 1:
                selectedTab = "bookstore";
                break;
            case 2:
                selectedTab = "bookdiscovery";
                break;
            case 3:
                selectedTab = "bookuser";
                break;
        }

        if (!TextUtils.isEmpty(selectedTab)) {
            ARouter.getInstance().build("/app/main")
                    .withString("tab", selectedTab)
                    .navigation();
        }
    }

    /**
     * Final fallback: "name" is an ARouter path, and each entry of "info" becomes a string extra
     * on the postcard. The cast assumes every info value is a String. Without a name nothing
     * navigates, and dispatchJson ignores the return value.
     */
    private boolean handleActivity(JSONObject root) {
        JSONObject activity = root.optJSONObject("activity");
        if (activity != null) {
            String name = activity.optString("name");
            JSONObject infoJson = activity.optJSONObject("info");
            Map info = JsonUtils.jsonToMap(infoJson);
            if (!EmptyUtils.isBlank(name)) {
                if (EmptyUtils.isMapEmpty(info)) {
                    ARouter.getInstance().build(name).navigation();
                } else {
                    Postcard postcard = ARouter.getInstance().build(name);
                    Set<String> strings = (Set<String>) info.keySet();
                    for (String key : strings) {
                        // Each extra is logged as key:value at error level before it is attached.
                        Logger.e(key + ":" + (String) info.get(key));
                        postcard.withString(key, (String) info.get(key));
                    }
                    postcard.navigation();
                }
            }
        }
        return activity != null;
    }

    /**
     * The whole Book is serialized with Gson into the "book" string extra, so the "/reader/open"
     * route receives a JSON copy, not the stored object.
     */
    private void openReader(Book book) {
        String bookJson = new Gson().toJson(book);
        ARouter.getInstance().build("/reader/open")
                .withString("book", bookJson).navigation();
    }
}
