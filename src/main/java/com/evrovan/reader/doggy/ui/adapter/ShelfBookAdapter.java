/*
 * Binds a list of shelf books into grid cells showing a cover, the name, a VR badge, an update
 * marker and, in select mode, a checkbox. The book list and the selectedBooks map, keyed by book
 * id, are the caller's objects held by reference. The adapter reads the caller's selection and
 * re-sorts the caller's list in place. A tap opens a book through itemClickListener; one second
 * later, on the main thread, it marks the book read, re-sorts with BookComparator and redraws. In
 * select mode the tap toggles the checkbox instead, and a long press reaches longClickListener
 * only outside select mode.
 */
package com.evrovan.reader.doggy.ui.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.booklib.book.BookHelper;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.model.BookComparator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ShelfBookAdapter extends BaseAdapter {

    private List<Book> books;
    private Context context;
    private LayoutInflater inflater;
    /**
     * When true, every cell shows its checkbox and taps toggle selection instead of opening the
     * book; change it through setSelectMode so the grid is redrawn.
     */
    private boolean selectMode;
    protected ShelfAdapter.BookClickListener itemClickListener;
    protected ShelfAdapter.BookCheckListener selectListener;
    protected OnBookLongClickListener longClickListener;
    /**
     * Selected books keyed by database id; only read here, where membership decides each checkbox
     * and the result of isAllSelected.
     */
    private LongSparseArray<Book> selectedBooks;
    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    public Book getBook(int position) {
        return books.get(position);
    }


    @Override
    public long getItemId(int position) {
        return books.get(position).get_id();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Reuses the holder stored in a recycled cell's tag, or inflates a new cell and caches its
        // child views in a holder once.
        BookViewHolder viewHolder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.shelf_item_book, null);
            viewHolder = new BookViewHolder();
            viewHolder.coverView = (ImageView) view.findViewById(R.id.book_cover);
            viewHolder.nameView = (TextView) view.findViewById(R.id.book_name);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.book_select_status);
            viewHolder.coverNameView = (TextView) view.findViewById(R.id.book_cover_name);
            viewHolder.defaultCoverView = (ImageView) view.findViewById(R.id.book_cover_default);
            viewHolder.vrBadgeView = view.findViewById(R.id.source);
            viewHolder.updateView = (TextView) view.findViewById(R.id.ll_book_update);
            view.setTag(viewHolder);
        } else {
            viewHolder = (BookViewHolder) view.getTag();
        }
        final Book book = books.get(position);
        // Effectively final copy of the holder, so the anonymous click listener below can capture
        // it.
        BookViewHolder clickHolder = viewHolder;
        ImageLoader2.getInstance(context).loadCover(book.getCover(), viewHolder.coverView, 4);
        viewHolder.nameView.setText(book.getName());
        viewHolder.coverNameView.setText(book.getName());
        viewHolder.defaultCoverView.setImageResource(R.drawable.book_default);
        // Both branches set visibility explicitly so a recycled cell never keeps the badge or
        // update marker of the book it showed before.
        if (BookHelper.isVrBook(book)) {
            viewHolder.vrBadgeView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vrBadgeView.setVisibility(View.GONE);
        }
        if(book.getIsUpdate()){
            viewHolder.updateView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.updateView.setVisibility(View.GONE);
        }
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Checked when the book's id has an entry in selectedBooks, so the box follows the
            // shared selection rather than the recycled view's old state.
            viewHolder.checkBox.setChecked(selectedBooks.get(book.get_id()) != null);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so each one captures the book now at this position.
        if (itemClickListener != null) {
            viewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectMode) {
                        // In select mode the tap flips the checkbox directly and reports to
                        // selectListener with the book; the adapter itself never writes to
                        // selectedBooks.
                        clickHolder.checkBox.setChecked(!clickHolder.checkBox
                            .isChecked());
                        if (selectListener != null) {
                            EventTracker.recordEvent("js_3_2_5");
                            selectListener.onBookChecked(!clickHolder.checkBox.isChecked(), book);
                        }
                    } else {
                        itemClickListener.onBookClick(book);
                        // Observable.timer emits a single 0L after one second; observing on the
                        // main thread lets the list be sorted and redrawn on the UI thread.
                        Observable.timer(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                            @Override
                            public void accept(Object tick) throws Exception {
                                refreshAfterRead((Long) tick);
                            }

                            public void refreshAfterRead(Long tick) throws Exception {
                                // The read time is stamped and the update flag cleared before
                                // sorting, so BookComparator sees the new values; the sort
                                // reorders the caller's list in place and shifts the positions
                                // seen by every later getView.
                                book.setLastReadTime(System.currentTimeMillis());
                                book.setIsUpdate(false);
                                // 重新排序
                                Collections.sort(books, new BookComparator());
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            });
        }
        viewHolder.coverView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false in select mode leaves the long press unconsumed; outside select
                // mode it is consumed even when no listener is set.
                if (selectMode) {
                    return false;
                }
                if (longClickListener != null) {
                    longClickListener.onBookLongClick(book);
                }
                return true;
            }
        });
        return view;
    }
    public void setItemClickListener(ShelfAdapter.BookClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setSelectListener(ShelfAdapter.BookCheckListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setLongClickListener(OnBookLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    class BookViewHolder {

        ImageView coverView;
        TextView nameView;
        CheckBox checkBox;
        TextView coverNameView;
        ImageView defaultCoverView;
        TextView updateView;
        View vrBadgeView;
    }
    public interface OnBookLongClickListener {

        void onBookLongClick(Book book);
    }

    /**
     * Keeps the caller's list and selection map without copying them, so later changes to either
     * show on the next redraw.
     */
    public ShelfBookAdapter(Context context, List<Book> books, boolean selectMode, LongSparseArray<Book> selectedBooks) {
        this.books = books;
        this.selectMode = selectMode;
        this.selectedBooks = selectedBooks;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }


    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * True when every book's id has an entry in selectedBooks, and also true for an empty list;
     * the first missing id returns false at once.
     */
    public boolean isAllSelected() {
        for (Book book : books) {
            if (selectedBooks.get(book.get_id()) == null) {
                return false;
            }
        }
        return true;
    }
}
