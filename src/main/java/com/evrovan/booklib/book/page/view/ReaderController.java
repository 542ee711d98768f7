/*
 * The public entry point to a reading session. The host builds it with an activity and a
 * PageAdapter.PageListener, and a subclass may override the generate* hooks, which return null by
 * default so the library's own views are used. Most public methods pass through to
 * InternalController, which owns the PageAdapter. The adapter only ever sees a dynamic proxy of
 * the host listener. Each callback therefore runs through InternalController.invoke, which first
 * updates the ReaderView and then forwards the call to the host. ReaderView must call
 * attachReaderView before any adapter callback or view-related call arrives, because those use
 * mReaderView.
 */
package com.evrovan.booklib.book.page.view;

import android.view.View;
import android.widget.Toast;

import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.model.Page;
import com.evrovan.booklib.book.page.view.page.BookPage;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.BookLabel;
import com.evrovan.booklib.db.model.BookIndex;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.util.EmptyUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

public class ReaderController {

	private BaseActivity mContext;
	private InternalController mInternalController;

	public ReaderController(BaseActivity context, PageAdapter.PageListener listener) {
		mInternalController = new InternalController(listener);
		mContext = context;
	}

	private void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	InternalController getInternalController() {
		return mInternalController;
	}

	public void showLoading() {
		mInternalController.showLoading();
	}

	public void hideLoading() {
		mInternalController.hideLoading();
	}

	public void onOrientationChange() {
		mInternalController.onOrientationChange();
	}

	public void turnToNextChapter() {
		mInternalController.turnToNextChapter();
	}

	public void turnToPreviousChapter() {
		mInternalController.turnToPreviousChapter();
	}

	public void turnToChapter(int chapterIndex) {
		mInternalController.turnToChapter(chapterIndex);
	}

	public void turnChapter(boolean next) {
		mInternalController.turnChapter(next);
	}

	public void turnToProgress(double progress) {
		mInternalController.turnToProgress(progress);
	}

	public void adjustTextSize(boolean isEnlarge) {
		mInternalController.adjustTextSize(isEnlarge);
	}

	/**
	 * Override hooks. Returning null, as these defaults do, selects the built-in view.
	 * generateIndexView receives the chapter index list that BookManager holds at call time.
	 */
	protected View generateIndexView(List<BookIndex> chapterIndexList, View readerView) {
		return null;
	}

	protected View generateMenuView(View readerView) {
		return null;
	}

	protected View generateLoadingView(View readerView) {
		return null;
	}

	/**
	 * A null result makes the adapter subclass below fall back to PageAdapter's own generateView.
	 */
	protected BookPage generateView(Page page) {
		return null;
	}

	public void closeBook() {
		mInternalController.closeBook();
	}

	public void onConfigChange() {

		mInternalController.onConfigChange();
	}

	/**
	 * The handler behind the proxy listener and the controller used by ReaderView and
	 * ReaderContentView. It routes adapter events to the view and to the host, and view actions to
	 * the adapter.
	 */
	public final class InternalController implements InvocationHandler {

		/**
		 * These constants are compared with Method.getName() in invoke, so each must match a
		 * PageListener method name exactly. If one does not match, the call is only forwarded and
		 * its view update is skipped.
		 */
		private final static String METHOD_ON_EXCEPTION = "onException";
		private final static String METHOD_ON_DISPLAY_MENU = "onDisplayMenu";
		private final static String METHOD_ON_HIDE_MENU = "onHideMenu";
		private final static String METHOD_ON_AUTO_READ_PAUSE = "onAutoReadPause";
		private final static String METHOD_ON_ANIMATION_CHANGE = "onAnimationChange";
		private final static String METHOD_ON_ERROR = "onError";
		private final static String METHOD_ON_LOAD_DATA_BEGIN = "onLoadDataBegin";
		private final static String METHOD_ON_LOAD_DATA_FINISH = "onLoadDataFinish";
		private final static String METHOD_ON_LAST_CHAPTER = "onLastChapter";
		private final static String METHOD_ON_LAST_PAGE = "onLastPage";
		private final static String METHOD_ON_TURN_TO_END = "onTurnToEnd";

		private ReaderView mReaderView;
		private PageAdapter.PageListener mListener;
		/**
		 * Calls made through the proxy, such as onHideMenu in turnToChapter and onQuit in quit,
		 * get the same view handling in invoke as adapter callbacks. Calls made straight on
		 * mListener do not.
		 */
		private final PageAdapter.PageListener mProxyListener;
		private PageAdapter mAdapter;

		private InternalController(PageAdapter.PageListener listener) {
			mListener = listener;
			mProxyListener = (PageAdapter.PageListener) Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] { PageAdapter.PageListener.class },
					this);
			// The adapter is given the proxy, not the raw listener. Its page factory asks the
			// outer controller first and uses the default when that returns null.
			mAdapter = new PageAdapter(mProxyListener, true) {
				@Override
				protected BookPage generateView(Page page) {
					BookPage pageView = ReaderController.this.generateView(page);
					return pageView == null ? super.generateView(page) : pageView;
				}
			};
			mAdapter.init();
		}

		/**
		 * There are three outcomes: an existing label only shows a toast, a successful add also
		 * tells the adapter the label changed, and a failed add shows the unsupported toast. The
		 * event is recorded in every case.
		 */
		public void addLabel() {
			BookManager bookManager = BookManager.getInstance();
			if (bookManager.hasLabel()) {
				showToast("书签已存在");
				// 已存在书签
			} else if (bookManager.addLabel()) {
				showToast("添加成功");
				mAdapter.onLabelChange(true);
			} else {
				showToast("该页面不支持添加书签");
			}
			EventTracker.recordEvent("js_7_5_1");
		}

		public void reportError() {
			mListener.onStartActivity(2);
		}

		/**
		 * A null book does nothing. Only a book whose loc equals "4" starts the detail activity,
		 * and any other book shows a toast.
		 */
		public void toDetail() {
			Book book = BookManager.getInstance().getBook();
			if (EmptyUtils.isNull(book)) {

			} else if (!"4".equals(book.getLoc())) {
				// 本地书
				showToast("本地书没有还有详情页呢^-^");
			} else {
				mListener.onStartActivity(3);
			}
		}

		/**
		 * This goes straight to the host, so unlike a proxied onHideMenu it does not call
		 * ReaderView.hideAll.
		 */
		public void onHideMenu() {
			mListener.onHideMenu();
		}

		public void onConfigChange() {
			mAdapter.onConfigChange();
		}

		public void share(int shareType) {
			mListener.onShare(shareType);
		}

		void attachReaderView(ReaderView readerView) {
			mReaderView = readerView;
		}

		/**
		 * The method name picks a view or adapter side effect, which runs first. Then the call is
		 * always forwarded by reflection to mListener with the same arguments, and its return
		 * value is returned. The casts of args[0] assume an int for onAnimationChange and a
		 * boolean for onTurnToEnd and onException. Every branch that touches mReaderView needs
		 * attachReaderView to have run.
		 */
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

			String name = method.getName();

			if (METHOD_ON_LOAD_DATA_FINISH.equals(name)) {
				mReaderView.hideLoading();
				mReaderView.refresh();
			} else if (METHOD_ON_DISPLAY_MENU.equals(name)) {
				mReaderView.showMenu();
			} else if(METHOD_ON_LOAD_DATA_BEGIN.equals(name)) {
				mReaderView.showLoading();
			} else if (METHOD_ON_HIDE_MENU.equals(name)) {
				mReaderView.hideAll();
			} else if (METHOD_ON_ERROR.equals(name)) {
				mReaderView.hideLoading();
			} else if (METHOD_ON_ANIMATION_CHANGE.equals(name)) {
				mAdapter.setBookAnimation((int) args[0]);
			} else if (METHOD_ON_TURN_TO_END.equals(name)) {
				boolean isNext = (boolean) args[0];
				// Only a turn with isNext false calls checkUpdate. A true value is just forwarded.
				if (!isNext) {
					BookManager.getInstance().checkUpdate();
				}
			} else if (METHOD_ON_AUTO_READ_PAUSE.equals(name)) {
				mReaderView.showMenu(ReaderView.MENU_AUTO_READ);
			} else if (METHOD_ON_LAST_PAGE.equals(name) || METHOD_ON_LAST_CHAPTER.equals(name)) {
				mAdapter.refreshView();
			} else if (METHOD_ON_EXCEPTION.equals(name)) {
				// The boolean argument goes to PageManager.tryUpdatePage before the adapter
				// redraws.
				boolean loc = (boolean) args[0];
				PageManager.getInstance().tryUpdatePage(loc);
				mAdapter.refreshView();
			}

			return method.invoke(mListener, args);
		}

		public PageAdapter getAdapter() {
			return mAdapter;
		}

		public View generateMenuView(View readerView) {
			return ReaderController.this.generateMenuView(readerView);
		}

		public View generateLoadingView(View readerView) {
			return ReaderController.this.generateLoadingView(readerView);
		}

		/**
		 * Enlarging and shrinking record different events after the adapter changes the size.
		 */
		public void adjustTextSize(boolean isEnlarge) {
			mAdapter.adjustTextSize(isEnlarge);
			EventTracker.recordEvent(isEnlarge? "js_7_12_2" : "js_7_12_1");
		}

		public void adjustLineSpace(int progress) {
			mAdapter.adjustLineSpace(progress);
		}

		/**
		 * The drawer is closed first, so the index is not left covering the page after the jump.
		 */
		public void turnToProgress(double progress) {
			mReaderView.closeDrawer();
			mAdapter.turnToProgress(progress);
		}

		public void turnToChapter(int chapterIndex) {
			// A jump by chapter number starts at content offset 0.
			turnToChapter(chapterIndex, 0);
		}

		public void turnChapter(boolean next) {
			// This goes to the adapter's chapterChanged, not to turnToNextChapter or
			// turnToPreviousChapter.
			mAdapter.chapterChanged(next);
		}

		private void turnToChapter(int chapterIndex, int contentOffset) {
			// Hiding through the proxy runs ReaderView.hideAll and also tells the host, before the
			// adapter moves.
			mProxyListener.onHideMenu();
			mAdapter.turnToChapter(chapterIndex, contentOffset);
		}

		public void turnToPreviousChapter() {
			mAdapter.turnToPreviousChapter();
		}

		public void turnToNextChapter() {
			mAdapter.turnToNextChapter();
		}

		public void closeBook() {
			mAdapter.destroy();
		}

		public void onStartActivity(int type) {
			mListener.onStartActivity(type);
		}

		View generateIndexView(View readerView) {

			List<BookIndex> chapterIndexList = BookManager.getInstance().getChapterIndexList();
			return ReaderController.this.generateIndexView(chapterIndexList, readerView);
		}

		public void showIndex() {
			mReaderView.showIndex();
		}

		public void onLabelClick(BookLabel bookLabel) {
			// A bookmark restores both its chapter and its offset inside the chapter.
			turnToChapter(bookLabel.getChapterIndex(), bookLabel.getContentOffset());
		}

		public void startAutoRead() {
			mAdapter.startAutoRead();
		}

		public void quitAutoRead() {
			mAdapter.quitAutoRead();
		}

		public boolean isAutoRead() {
			return mAdapter.isAutoRead();
		}

		/**
		 * The orientation is read from BookConfig, then the page config is updated and the host is
		 * told. The host receives true for landscape, the inverse of isPortrait. The adapter
		 * re-lays out last.
		 */
		public void onOrientationChange() {
			boolean isPortrait = !BookConfig.isScreenLandscape();
			BookConfig.getPageConfig().onScreenOrientationChange(isPortrait);
			mListener.onScreenOrientationChange(!isPortrait);
			mAdapter.onOrientationChange();
		}

		public void showLoading() {
			mReaderView.showLoading();
		}

		public void hideLoading() {
			mReaderView.hideLoading();
		}

		public void quit() {
			// This goes through the proxy, so onQuit follows the same path as adapter callbacks.
			mProxyListener.onQuit();
		}
	}

}
