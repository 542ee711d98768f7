/*
 * Shows the reading history as a list of books loaded from BookRepository, or an empty view
 * linking to the bookstore when there are none. initPresenter loads the books once and calls
 * showEmptyView or showBooks, which wires the list, a divider decoration and a BookItemBinder
 * whose long-press callback opens a popup menu at the touch point. Clicking the menu deletes that
 * book from the shown list and from the repository, and the row highlight is reset when the menu
 * closes. The popup is created on first use, reused after that and dismissed in onDestroy.
 */
package com.evrovan.reader.doggy.ui.activity.record;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.EmptyView;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.reader.doggy.R;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 浏览记录
 */
public class BrowseRecordActivity extends BaseActivity {
    @BindView(R.id.action_context_bar)
    TitleBar mTitleBar;

    @BindView(R.id.edit_query)
    RecyclerView mRecyclerView;

    @BindView(R.id.search_bar)
    EmptyView mEmptyView;

    private MultiTypeAdapter adapter;
    private PopupWindow popupWindow;
    private View menuView;

    /**
     * deleteBook2 removes from this list and hands the same list back to the adapter, so it has to
     * stay the list passed to showBooks.
     */
    private List books;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_record;
    }

    @Override
    protected void initView() {
        mTitleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                onBackClicked();
            }
        });

        EventTracker.recordEvent("js_SettingPage_Novelhistory");
    }

    final void onBackClicked() {
        finish();
    }

    @Override
    protected void initPresenter() {

        books = BookRepository.getInstance().getAllBooks();
        // On an empty result the RecyclerView is never given an adapter.
        if (EmptyUtils.isListEmpty(books)) {
            showEmptyView();
        } else {
            showBooks(books);
        }
    }

    private void showEmptyView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        mEmptyView.setImageResId(R.drawable.no_browse_history_icon);
        mEmptyView.setText(R.string.record_no_browse_history);
        mEmptyView.setClickBtnText(R.string.go_to_store_text);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGoStoreClicked(view);
            }
        });
    }

    /**
     * Opens the main screen on the bookstore tab and finishes this one, so going back does not
     * return to the empty history.
     */
    final void onGoStoreClicked(View view) {
        ARouter.getInstance().build("/app/main")
                .withString("tab", "bookstore")
                .navigation();
        finish();
    }

    private void showBooks(List bookList) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each item reserves dividerHeight below itself, and onDraw paints a line into that gap,
        // inset 15dp on each side.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            Paint paint = new Paint();
            float dividerHeight = DeviceUtils2.dpFloatToPx(0.5f);

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                paint.setColor(ContextCompat.getColor(mRecyclerView.getContext(), R.color.chapter_list_divider));
                int childCount = parent.getChildCount();
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // Stops one short of the child count, so no line is drawn under the last visible
                // row.
                for (int i = 0; i < childCount - 1; i++) {
                    View child = parent.getChildAt(i);

                    float top = child.getBottom();
                    float bottom = child.getBottom() + dividerHeight;
                    c.drawRect(
                            left + DeviceUtils2.dpToPx(15),
                            top,
                            right - DeviceUtils2.dpToPx(15),
                            bottom,
                            paint);
                }
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The cast truncates: if dpFloatToPx(0.5f) returns 1.5, only 1px is reserved while
                // the drawn line is 1.5px tall.
                outRect.bottom = (int) dividerHeight;
            }
        });
        adapter = new MultiTypeAdapter();

        BookItemBinder binder = new BookItemBinder();
        binder.setMenuCallback(new BookItemBinder.MenuRequestCallback() {
            @Override
            public void onMenuRequested(View anchor, float x, float y, Book book) {
                onBookLongPress(anchor, x, y, book);
            }
        });
        adapter.register(Book.class, binder);
        mRecyclerView.setAdapter(adapter);
        adapter.setItems(bookList);
        adapter.notifyDataSetChanged();
    }

    final void onBookLongPress(View anchor, float x, float y, Book book) {
        if (!EmptyUtils.isNull(book)) {
            showMenu(anchor, x, y, book);
            // The pressed row stays tinted while the menu is open; onMenuDismissed sets it back to
            // white.
            anchor.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_f7f7f7));
        }
    }

    private void dismissMenu() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissMenu();
        super.onDestroy();
    }

    private void showMenu(final View anchor, float x, float y, final Book book) {
        // Built on the first long press and reused; only the two listeners below are replaced for
        // each book and row.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(anchor.getContext());
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            menuView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.layout_browse_menu, null);
            popupWindow.setContentView(menuView);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
        }
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteBook2(book, anchor);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onMenuDismissed(anchor);
            }
        });
        // The menu opens 122dp left of the touch when the touch is in the right half of the
        // screen, otherwise at the touch; for example, on a 1080px-wide screen x=800 is past 540,
        // so if 122dp is 366px the menu starts at x=434.
        int menuX = x > DeviceUtils2.getScreenWidth() / 2 ? (int) x - DeviceUtils2.dpToPx(122) : (int) x;
        // Near the top (y under 75dp) the menu's top is placed 72dp below the touch, otherwise
        // 10dp above it.
        int menuY = y < DeviceUtils2.dpToPx(75) ? (int) y + DeviceUtils2.dpToPx(10) + DeviceUtils2.dpToPx(62) : (int) y - DeviceUtils2.dpToPx(10);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, menuX, menuY);
    }

    final void deleteBook2(Book book, View anchor) {
        dismissMenu();
        // The shown list is updated and redrawn before the repository delete, and the empty view
        // takes over once the last book is gone.
        books.remove(book);
        adapter.setItems(books);
        adapter.notifyDataSetChanged();
        if (EmptyUtils.isListEmpty(books)) {
            showEmptyView();
        }
        BookRepository.getInstance().deleteBook(book);
    }

    final void onMenuDismissed(View anchor) {
        anchor.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }
}
