/*
 * Connects a reader view to the shared page manager. It turns navigation, layout and auto-read
 * requests from the host into page-manager or view calls, and builds a page view for each page by
 * its type. Page-manager callbacks reach the host listener through a dynamic proxy, unless auto
 * turning is requested. The proxy's invoke hook refreshes the parent view when loading finishes
 * and applies animation changes before passing each call on. addParent must run before any method
 * that touches the view or context, since those fields start null. destroy closes the book,
 * unregisters the listener and resets the manager.
 */
package com.evrovan.booklib.book.page.view;

import android.content.Context;
import android.view.View;

import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.config.PageConfig;
import com.evrovan.booklib.book.page.model.Line;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.book.page.view.page.ADPageView;
import com.evrovan.booklib.book.page.view.page.BookPage;
import com.evrovan.booklib.book.page.view.page.ContentPageView;
import com.evrovan.booklib.book.page.view.page.CopyrightPageView;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.bqdatacollect.EventTracker;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 
 * 提供对页面管理的操作方法
 * 
 */

public class PageAdapter implements InvocationHandler {
	/**
	 * Shared PageManager singleton, fetched once in the constructor.
	 */
	private PageManager mManager;
	private PageView mParentView;
	private Context mContext;

	/**
	 * Host listener; errors, menu and auto-read events from this class go to it directly,
	 * bypassing the proxy.
	 */
	private final PageListener mListener;

	/**
	 *
	 * 事件监听，提供给外部使用
	 * 
	 * $@param<targetActivity><br>
	 * @see TARGET_ACTIVITY_SETTING<br>
	 * @see TARGET_ACTIVITY_DETAIL<br>
	 * @see TARGET_ACTIVITY_DOWNLOAD
	 * 
	 * $@param<shareType><br>
	 * @see SHARE_WECHAT<br>
	 * @see SHARE_MOMENTS<br>
	 * @see SHARE_QQ<br>
	 * @see SHARE_QZONE
	 * 
	 */
	public interface PageListener{

		void onStartActivity(int targetActivity);

		void onShare(int shareType);

		void onTurnChapter(int chapterIndex,boolean successOrNot);

		void onTurnPage(int pageIndex, boolean successOrNot);

		void onError(int errorCode,String message);

		void onDisplayMenu();

		void onHideMenu();

		void onLoadDataBegin();

		void onLoadDataFinish();

		void onLastPage(boolean isFirstPage);

		void onLastChapter();

		void onTurnToEnd(boolean needTurnToEnd);

		void onException(boolean canception);

		void onScreenOrientationChange(boolean currentStatu);

		void onQuit();
		// 自动阅读
		void onAutoReadStart();

		void onAnimationChange(int animation);

		void onAutoReadQuit();

		void onAutoReadPause();

		/**
		 * Values passed to onShare.
		 */
		int SHARE_WECHAT = 0;
		int SHARE_MOMENTS = 1;
		int SHARE_QQ = 2;
		int SHARE_QZONE = 3;

		/**
		 * Values passed to onStartActivity.
		 */
		int TARGET_ACTIVITY_SETTING = 1;
		int TARGET_ACTIVITY_REPORT = 2;
		int TARGET_ACTIVITY_DETAIL = 3;
		int TARGET_ACTIVITY_DOWNLOAD = 4;
	}

	/**
	 *
	 * @param listener 页面监听，监听页面的所有状态，以便于需要进行反馈的操作
	 */
	public PageAdapter(PageListener listener) {
		this(listener,false);
	}

	/**
	 * With autoTurnPage true the host listener is registered as is, so a finished load or an
	 * animation change no longer updates the parent view.
	 */
	PageAdapter(PageListener listener,boolean autoTurnPage) {
		mManager = PageManager.getInstance();
		mListener = listener;
		PageListener pageListener;
		if (autoTurnPage){
			pageListener = mListener;
		}else {
			// 代理监听，以便在回调前刷新视图
			pageListener = (PageListener) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{PageListener.class}, this);
		}
		// From here the manager reports through this listener until destroy unregisters it.
		mManager.registerPageListener(pageListener);
	}

	/**
	 * Runs for every callback made on the proxy. onLoadDataFinish refreshes the parent view first,
	 * and onAnimationChange applies args[0] first. Each call is then reflected onto the host
	 * listener and its result returned. It needs addParent to have been called.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String methodName = method.getName();
		if ("onLoadDataFinish".equals(methodName)){
			mParentView.refresh();
		}else if ("onAnimationChange".equals(methodName)){
			mParentView.setBookAnimation((int)args[0]);
		}
		return method.invoke(mListener,args);
	}

	/**
	 * Returns null when the manager has no page in that direction or the page type has no view,
	 * and throws if the built page is not an Android View.
	 */
	BookPage getView(boolean next){
		Page page;
		if (!next){
			page = mManager.getPreviousPage();
		}else {
			page = mManager.getNextPage();
		}
		BookPage view = null;
		if (page != null){
			view = generateView(page);
			if (view != null){
				if (!(view instanceof View)){
					throw new IllegalStateException("BookPage must extends View");
				}
			}
		}
		return view;
	}

	public void init(){
		mManager.prepareData();
	}

	public void refreshView(){
		mParentView.refresh();
	}

	public void destroy(){
		BookManager.getInstance().closeBook();
		mManager.unregisterPageListener();
		mManager.reset();
		ADPageView.getInstance(mContext).release();
	}

	public void turnToNextChapter(){
		int currentChapterIndex = mManager.getCurrentChapterIndex();
		// Chapter indices run from 1 to getChapterCount, so equality marks the last chapter. With
		// 20 chapters, index 20 reports an error instead of turning to 21.
		if (currentChapterIndex == BookManager.getInstance().getChapterCount()){
			mListener.onError(-1,"已经是最后一章了");
		}else {
			turnToChapter(++currentChapterIndex);
		}
		// Recorded whether or not the turn happened.
		EventTracker.recordEvent("js_7_2_5");    //下一章
	}

	public void chapterChanged(boolean nextChapter){
		mParentView.onChapterChanged(nextChapter);
	}

	public void turnToPreviousChapter(){
		int currentChapterIndex = mManager.getCurrentChapterIndex();
		if (currentChapterIndex == 1){
			mListener.onError(-1,"已经是第一章了");
		}else {
			turnToChapter(--currentChapterIndex);
		}
		EventTracker.recordEvent("js_7_2_4");   //上一章
	}

	public void turnToChapter(int chapterIndex){
		turnToChapter(chapterIndex,0);
	}

	public void turnToChapter(int chapterIndex, int contentOffset){
		// Valid chapters are 1 through getChapterCount inclusive; the offset is passed through
		// unchecked.
		if (chapterIndex >= 1 && chapterIndex <= BookManager.getInstance().getChapterCount()){
			PageManager.getInstance().getCurrentChapter();
			mManager.turnChapter(chapterIndex,contentOffset);
		}else {
			mListener.onError(-1,"章节不存在");
		}
	}

	public void turnToProgress(double progress){
		// Progress is a fraction of the book from 0 to 1; in a payment chapter a valid value is
		// ignored without any error.
		if (progress < 0 || progress > 1){
			mListener.onError(-1,"失败");
		}else {
			if (!mManager.getCurrentChapter().isPaymentChapter()){
				mManager.turnToProgress(progress);
			}
		}
	}

	public void adjustTextSize(boolean bigger){
		// Type 2 is a content page, the only kind that allows text zoom. zoomTextSize returns
		// false at its limit, and the error names the blocked direction.
		if (mManager.getCurrentPage().getPageType() == 2){
			boolean result = BookConfig.getPageConfig().zoomTextSize(bigger);
			if (result){
				mManager.onPageConfigChange();
				return;
			}
			mListener.onError(-1,bigger ? "无法继续放大":"无法继续缩小");
		}else {
			mListener.onError(-1,"当前页面不支持该操作");
		}
	}

	public void adjustLineSpace(int space){
		if (mManager.getCurrentPage().getPageType() == 2){
			PageConfig pageConfig = BookConfig.getPageConfig();
			// Re-layout runs only when the spacing actually changes.
			if (pageConfig.getLineSpace() != space){
				pageConfig.setSpace(space);
				mManager.onPageConfigChange();
			}
		}else {
			mListener.onError(-1,"当前页面不支持该操作");
		}
	}

	public void setBookAnimation(int animation){
		mParentView.setBookAnimation(animation);
	}

	void addParent(PageView parentView) {
		mContext = parentView.getContext();
		mParentView = parentView;
	}

	void checkTurnToEnd(boolean forward){
		mManager.checkTurnToEnd(forward);
	}

	protected BookPage generateView(Page page) {
		BookPage pageView = null;
		int pageType = page.getPageType();
		if (pageType == 2){	//内容页面
			ContentPageView contentPage = new ContentPageView(mContext);
			contentPage.setData(page);
			pageView = contentPage;
		}else if (pageType == 1){	//版权页面
			CopyrightPageView copyrightPage = new CopyrightPageView(mContext);
			copyrightPage.setData(page);
			pageView = copyrightPage;
		}else if (pageType == 4){	//广告页面
            ADPageView admobADPageView = ADPageView.getInstance(mContext);
			admobADPageView.setData(page);
			pageView = admobADPageView;
        }
		return pageView;
	}

	public void refreshData(){
		mManager.refreshData();
	}

	/**
	 * Builds one view per slot of the manager's three initial pages, leaving a slot null where the
	 * manager has no page. An unhandled page type also yields null, which fails the instanceof
	 * test and throws.
	 */
	final BookPage[] initViews(){
		Page[] pages = mManager.getInitPages();
		BookPage[] views = new BookPage[3];
		for (int i = 0 ; i < 3 ; i++){
			if (pages[i] != null){
				BookPage view = generateView(pages[i]);
				if (!(view instanceof View)){
					throw new IllegalStateException("BookPage must extends View");
				}
				views[i] = view;
			}
		}
		return views;
	}

	void displayMenu(){
		mListener.onDisplayMenu();
	}

	void onConfigChange(){
		mParentView.onConfigChange();
	}

	public void onLabelChange(boolean canception){
		mParentView.onLabelChange(canception);
	}

	public void startAutoRead(){
		mParentView.startAutoRead();
		mListener.onAutoReadStart();
	}

	public void quitAutoRead(){
		mParentView.resetReadAnimation();
		mListener.onAutoReadQuit();
	}

	public boolean isAutoRead(){
		return mParentView.isAutoRead();
	}

	public void onOrientationChange(){
		mParentView.onOrientationChange();

		BookManager manager = BookManager.getInstance();
		manager.onOrientationChange();
		PageManager pageManager = PageManager.getInstance();

		int currentChapterIndex = pageManager.getCurrentChapterIndex();
		Page currentPage = pageManager.getCurrentPage();
		int contentOffset = 0;
		// Only content pages carry line offsets, so other pages restart their chapter at offset 0.
		// For content pages, the first line's start offset keeps the top line in view after
		// re-layout.
		if (currentPage.getPageType() == 2){
			contentOffset = currentPage.getLines().get(0).getLineStartOffset();
		}
		mListener.onLoadDataBegin();
		// 以当前阅读位置重新排版
		ReadProgress progress = new ReadProgress();
		progress.setChapterIndex(currentChapterIndex);
		progress.setContentOffset(contentOffset);
		manager.onPageConfigChange(progress);
	}

	public void pauseAutoRead(){
		mListener.onAutoReadPause();
	}
	public void onNoPage(boolean isNextPage){
		mManager.checkTurnToEnd(isNextPage);
	}

	public boolean isEndChapter(){
		int currentChapterIndex = mManager.getCurrentChapterIndex();
		// True on either the first or the last chapter, so a single-chapter book always returns
		// true.
		if (currentChapterIndex == 1 || currentChapterIndex == BookManager.getInstance().getChapterCount()){
			return true;
		}
		return false;
	}
}
