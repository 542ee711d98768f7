/*
 * Binds a Book to one row of the browse history list for the multitype adapter: name, formatted
 * last-read time and a shelf button whose look depends on the book's display status. Tapping a row
 * opens the book's detail page through ARouter. Touches record where the finger went down, and a
 * long press hands that point and the book to a MenuRequestCallback set by the hosting screen.
 * Pressing the button on a "browse" book marks it "add" and saves it through BookRepository.
 */
package com.evrovan.reader.doggy.ui.activity.record;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.commonlib.util.EmptyUtils;
import com.evrovan.commonlib.util.UrlUtils;
import com.evrovan.reader.doggy.R;

import me.drakeet.multitype.ItemViewBinder;

public class BookItemBinder extends ItemViewBinder<Book, BookItemBinder.BookViewHolder> {
    interface MenuRequestCallback {
        void onMenuRequested(View anchor, float x, float y, Book book);
    }

    /**
     * Last ACTION_DOWN position, with x in the row's coordinates and y shifted by the row's top
     * into the list's coordinates; one pair is shared by all rows and read by handleLongPress.
     */
    private float touchX;
    private float touchY;
    private MenuRequestCallback menuCallback;

    @Override
    protected void onBindViewHolder(@NonNull BookViewHolder holder, @NonNull Book book) {
        bindBook(holder, book);
    }


    @Override
    @NonNull
    protected BookViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return createViewHolder(layoutInflater, parent);
    }

    @NonNull
    protected BookViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return new BookViewHolder(layoutInflater.inflate(R.layout.browser_item_layout, parent, false));
    }

    protected void bindBook(@NonNull final BookViewHolder holder, @NonNull final Book book) {
        holder.nameView.setText(book.getName());
        holder.timeView.setText(UrlUtils.formatTime(book.getLastReadTime()));
        // Only the "browse" status shows an active add button; every other status, null included,
        // shows the added state with its click listener removed, which matters because holders are
        // reused across books.
        if ("browse".equals(book.getDisplayStatus())) {
            holder.addButton.setText(R.string.book_add);
            holder.addButton.setBackgroundResource(R.drawable.add_shelf_selector);
            holder.addButton.setTextColor(ContextCompat.getColor(holder.addButton.getContext(), R.color.add_to_shelf_text_color));
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    markAsAdded(book, holder, view);
                }
            });
        } else {
            holder.addButton.setText(R.string.book_added);
            holder.addButton.setBackgroundResource(R.drawable.transparent_pic);
            holder.addButton.setTextColor(ContextCompat.getColor(holder.addButton.getContext(), R.color.common_small_text_color));
            holder.addButton.setOnClickListener(null);
            holder.addButton.setClickable(false);
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDetail(book, v);
            }
        });
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return handleLongPress(book, v);
            }
        });
        holder.rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return recordTouch(view, motionEvent);
            }
        });
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView addButton;
        public View rootView;

        public BookViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // rootView ends up as the rl_browse child, so the row listeners attach to that view
            // rather than to the whole item view.
            rootView = itemView.findViewById(R.id.rl_browse);
            nameView = (TextView) itemView.findViewById(R.id.book_name);
            timeView = (TextView) itemView.findViewById(R.id.browse_time);
            addButton = (TextView) itemView.findViewById(R.id.add_to_shelf);
        }
    }

    private static void markAsAdded(@NonNull Book book, @NonNull BookViewHolder holder, View anchor) {
        // The new status is saved first, so the next bind of this book takes the else branch in
        // bindBook.
        book.setDisplayStatus("add");
        BookRepository.getInstance().saveBook(book);

        holder.addButton.setText(R.string.book_added);
        holder.addButton.setTextColor(ContextCompat.getColor(holder.addButton.getContext(), R.color.common_small_text_color));
        holder.addButton.setBackgroundColor(Color.TRANSPARENT);
    }

    static void openDetail(@NonNull Book book, View anchor) {
        ARouter.getInstance().build("/app/detail")
                .withString("bkey", book.getBookId())
                .navigation();
    }

    /**
     * Returns true only when a callback is set, so without one the long press is not consumed.
     */
    private boolean handleLongPress(@NonNull Book book, View anchor) {
        boolean handled = false;
        if (!EmptyUtils.isNull(menuCallback)) {
            menuCallback.onMenuRequested(anchor, touchX, touchY, book);
            handled = true;
        }
        return handled;
    }

    private boolean recordTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            // Adding v.getTop() turns the row-relative y into a position within the parent list;
            // for example, a touch 20px into a row whose top is at 300px gives 320.
            touchY = event.getY() + v.getTop();
        }
        // Returning false leaves the event to the normal click and long-click handling, which is
        // what triggers the listeners set in bindBook.
        return false;
    }

    public void setMenuCallback(MenuRequestCallback callback) {
        menuCallback = callback;
    }
}
