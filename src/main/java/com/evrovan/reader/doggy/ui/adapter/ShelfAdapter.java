/*
 * Drives the bookshelf grid, where each shelf entry is either a single book or a folder of books.
 * Adapter positions run: optional header at 0, then one row per group, or a single empty-view row
 * when there are no groups and edit mode is off, then an optional footer last; getItemViewType,
 * getItemCount and getGroupAt all apply the same header offset. setGroups also flattens the books
 * of book and folder groups into a books list that backs the selection methods, whose checked set
 * is keyed by each book's database id. Click, long-click and check events go to listeners set from
 * outside.
 */
package com.evrovan.reader.doggy.ui.adapter;

import android.content.Context;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.booklib.db.dao.Book;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.CollectionUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.ImageLoader2;
import com.evrovan.reader.doggy.model.ShelfBookGroup;
import com.evrovan.reader.doggy.detail.shelf.ShelfActions;

import java.util.ArrayList;
import java.util.List;

public class ShelfAdapter extends RecyclerView.Adapter {

    /**
     * Taken from the parent in onCreateViewHolder; the holders' image loading uses it, so it is
     * set before any bind.
     */
    private Context context;

    /**
     * Flat list of the shelf's books, rebuilt by setGroups; folder members appear here
     * individually, so it can be longer than groups.
     */
    protected List<Book> books = new ArrayList<>();

    protected List<ShelfBookGroup> groups;

    protected boolean editMode = false;

    /**
     * Books ticked in edit mode, keyed by get_id; the presence of a key is what counts as checked.
     */
    protected LongSparseArray<Book> checkedBooks = new LongSparseArray<>();

    private View mHeaderView;

    private View mEmptyView;

    private View footerView;

    protected ShelfActions.AdCallback itemListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types map to holders: 0 header, 1 book, 2 folder, 3 footer (wrapped in the header
        // holder class, which only holds a view), 5 empty view; any other type, including -1, gets
        // a book holder. getItemViewType reports 0 and 3 only while the header or footer view is
        // set.
        RecyclerView.ViewHolder holder = null;
        context = parent.getContext();
        switch (viewType) {
            case 0:
                if (mHeaderView != null) {
                    holder = new HeaderViewHolder(mHeaderView);
                }
                break;
            case 1:
                holder = new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_item_book, parent, false));
                break;
            case 2:
                holder = new DirViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_item_dir, parent, false));
                break;
            case 3:
                if (footerView != null) {
                    holder = new HeaderViewHolder(footerView);
                }
                break;
            case 5:
                if (mEmptyView != null) {
                    holder = new EmptyViewHolder(mEmptyView);
                }
                break;
            default:
                holder = new BookViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_item_book, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only book and folder rows need binding; header, footer and empty views are shown as
        // given, and a -1 row is left unbound.
        switch (getItemViewType(position)) {
            case 1:
                ((BookViewHolder) holder).bind(getGroupAt(position));
                break;
            case 2:
                ((DirViewHolder) holder).bind(getGroupAt(position));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in priority order: header slot, footer slot, empty state, then the group's
        // kind. Example with a header, three groups and a footer: the count is 5, position 0 is 0,
        // position 4 is 3, and position 2 reads groups[1] after the header shift.
        int result = 0;
        if (mHeaderView != null && position == 0) {
            result = 0;
        } else if (footerView != null && position == getItemCount() - 1) {
            result = 3;
        } else if (CollectionUtils.isCollectionEmpty(groups)) {
            result = 5;
        } else {
            if (mHeaderView != null) {
                position -= 1;
            }
            ShelfBookGroup group = groups.get(position);
            if (group.isBook()) {
                result = 1;
            } else if (group.isDir()) {
                result = 2;
            } else {
                // -1 marks a group that is neither a book nor a folder.
                result = -1;
            }
        }

        return result;
    }

    @Override
    public int getItemCount() {
        int headerCount = (mHeaderView == null ? 0 : 1);
        int footerCount = (footerView == null ? 0 : 1);
        int groupsCount = CollectionUtils.isCollectionEmpty(groups) ? 0 : groups.size();
        // The empty-view row counts only outside edit mode, so entering edit mode on an empty
        // shelf drops it; with a header, no groups and no footer outside edit mode the count is 2.
        int emptyViewCount = (groupsCount == 0 && !editMode ? 1 : 0);
        return headerCount + footerCount + groupsCount + emptyViewCount;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Selection is cleared on every mode switch, and a full refresh is used because the item
        // count and every book row's checkbox depend on editMode.
        checkedBooks.clear();
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public LongSparseArray<Book> getCheckedBooks() {
        return checkedBooks;
    }

    public boolean isAllSelected() {
        // Compares against the flat books list, so folder members must be checked too; an empty
        // shelf counts as all selected.
        for (Book book : books) {
            if (checkedBooks.indexOfKey(book.get_id()) < 0) {
                return false;
            }
        }
        return true;
    }

    public void setBookChecked(boolean checked, Book book) {
        // The flag is read as the previous state: checked with the book stored removes it; every
        // other call, including checked=false, stores it, so calling twice with false still leaves
        // the book checked.
        if (checked && checkedBooks.get(book.get_id()) != null) {
            checkedBooks.delete(book.get_id());
        } else {
            checkedBooks.put(book.get_id(), book);
        }
        notifyDataSetChanged();
    }

    private boolean isGroupChecked(ShelfBookGroup group) {
        // Only single-book groups can show as checked; folders never do.
        return group.isBook() && checkedBooks.get(group.getBook().get_id()) != null;
    }

    public void selectAll() {
        // Every flattened book is added, folder members included, replacing any entry with the
        // same id.
        for (Book book : books) {
            checkedBooks.put(book.get_id(), book);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        checkedBooks.clear();
        notifyDataSetChanged();
    }

    public ShelfBookGroup getGroupAt(int pos) {
        // pos is an adapter position; one is subtracted when a header is present, so position 1
        // with a header is groups[0].
        return CollectionUtils.isCollectionEmpty(groups) ? null : groups.get(mHeaderView == null ? pos : pos - 1);
    }

    public ShelfBookGroup findGroupOf(Book book) {
        if (book != null) {
            // Matches by getBookId, not the database id used for selection, and returns the first
            // group holding the book, searching folder members too; null when nothing matches or
            // book is null.
            for (ShelfBookGroup group : groups) {
                if (group.isBook()) {
                    if (book.getBookId().equals(group.getBook().getBookId())) {
                        return group;
                    }
                } else if (group.isDir()) {
                    for (Book b : group.getGroup()) {
                        if (book.getBookId().equals(b.getBookId())) {
                            return group;
                        }
                    }
                }
            }
        }
        return null;
    }

    public int getTopCount() {
        if (CollectionUtils.isCollectionEmpty(groups)) {
            return 0;
        }
        int result = 0;
        for (ShelfBookGroup group : groups) {
            result =  group.isTop() ? result + 1 :  result;
        }
        return result;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // Header, footer and empty rows stretch across all grid columns, while book and folder
            // cells take one column each; this applies only when the layout manager is a grid.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == 0 ||
                            getItemViewType(position) == 3 ||
                            getItemViewType(position) == 5 ?
                            gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public List<ShelfBookGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<ShelfBookGroup> datas) {
        // The list is stored as given and books is rebuilt from it; datas must be non-null, and
        // changing the list later leaves books stale until setGroups runs again.
        this.groups = datas;
        books.clear();
        for(ShelfBookGroup group : datas) {
            if (group.isBook()) {
                books.add(group.getBook());
            } else if (group.isDir()) {
                books.addAll(group.getGroup());
            }
        }
        notifyDataSetChanged();
    }

    public List<Book> getBooks() {
        return books;
    }

    public void addBook(Book book) {
        // Only the flat books list grows: no row is added and no refresh is sent, so the book
        // affects the selection methods but is not shown as a row.
        this.books.add(book);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
            // Records the event each time an empty-view holder is created, not each time it is
            // shown.
            EventTracker.recordEvent("js_3_8_0");
        }
    }

    /**
     * The click and check handlers installed in bind call these listeners without null checks, so
     * each must be set before the user can tap the matching view.
     */
    protected GroupLongClickListener groupLongClickListener;

    protected BookClickListener bookClickListener;

    protected GroupClickListener groupClickListener;

    protected BookCheckListener bookCheckListener;

    public interface GroupLongClickListener {
        void onGroupLongClick(ShelfBookGroup group);
    }

    public interface BookClickListener {
        void onBookClick(Book book);
    }

    public interface GroupClickListener {
        void onGroupClick(ShelfBookGroup group);
    }

    public interface BookCheckListener {
        void onBookChecked(boolean checked, Book book);
    }


    class DirViewHolder extends RecyclerView.ViewHolder {
        View groupRoot;
        TextView bookName;
        ImageView groupCover0, groupCover1, groupCover2, groupCover3;
        ImageView defaultCover0, defaultCover1, defaultCover2, defaultCover3;
        ImageView addButton;
        TextView groupName0, groupName1, groupName2, groupName3;
        TextView updateLabel;

        public DirViewHolder(View itemView) {
            super(itemView);
            groupRoot = itemView.findViewById(R.id.rl_group);
            bookName = itemView.findViewById(R.id.book_name);
            addButton = itemView.findViewById(R.id.book_dir_add);
            groupCover0 = itemView.findViewById(R.id.img_book_group_0);
            groupCover1 = itemView.findViewById(R.id.img_book_group_1);
            groupCover2 = itemView.findViewById(R.id.img_book_group_2);
            groupCover3 = itemView.findViewById(R.id.img_book_group_3);
            groupName0 = itemView.findViewById(R.id.tv_book_group_0);
            groupName1 = itemView.findViewById(R.id.tv_book_group_1);
            groupName2 = itemView.findViewById(R.id.tv_book_group_2);
            groupName3 = itemView.findViewById(R.id.tv_book_group_3);
            defaultCover0 = itemView.findViewById(R.id.img_default_group_0);
            defaultCover1 = itemView.findViewById(R.id.img_default_group_1);
            defaultCover2 = itemView.findViewById(R.id.img_default_group_2);
            defaultCover3 = itemView.findViewById(R.id.img_default_group_3);
            updateLabel = itemView.findViewById(R.id.ll_book_update);
        }

        /**
         * Fills four fixed slots from the folder's books and clears the slots beyond the book
         * count, because a recycled holder may still show another folder's covers. Example: a
         * folder of two books fills slots 0 and 1, and slots 2 and 3 get a transparent image, an
         * empty name and a hidden default cover.
         */
        public void bind(final ShelfBookGroup group) {
            if (group == null) {
                return;
            }
            addButton.setVisibility(View.GONE);
            groupRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    groupClickListener.onGroupClick(group);
                }
            });
            ImageView[] groupCoverArr = new ImageView[]{groupCover0, groupCover1, groupCover2, groupCover3};
            TextView[] groupNameArr = new TextView[]{groupName0, groupName1, groupName2, groupName3};
            ImageView[] defaultCoverArr = new ImageView[]{defaultCover0, defaultCover1, defaultCover2, defaultCover3};
            // Set when any of the first four books is updated; books beyond the fourth are not
            // checked.
            boolean isUpdate = false;
            // a folder shows the covers of at most its first four books
            for (int i = 0; i < 4; i++) {
                if (group.getGroup().size() > i) {
                    if (group.getGroup().get(i).getIsUpdate()) {
                        isUpdate = true;
                    }
                    defaultCoverArr[i].setVisibility(View.VISIBLE);
                    groupNameArr[i].setText(group.getGroup().get(i).getName());
                    // A book without a cover URL gets the transparent image so no earlier cover
                    // remains.
                    if (!TextUtils.isEmpty(group.getGroup().get(i).getCover())) {
                        ImageLoader2.getInstance(context).loadImage(group.getGroup().get(i).getCover(), groupCoverArr[i]);
                    } else {
                        groupCoverArr[i].setImageResource(R.drawable.transparent_pic);
                    }
                } else {
                    groupCoverArr[i].setImageResource(R.drawable.transparent_pic);
                    groupNameArr[i].setText("");
                    defaultCoverArr[i].setVisibility(View.GONE);
                }
            }
            if (isUpdate) {
                updateLabel.setVisibility(View.VISIBLE);
            } else {
                updateLabel.setVisibility(View.GONE);
            }
            bookName.setText(group.getName());
        }
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        private View sourceView;
        private ImageView ivBookCover;
        private TextView bookName, coverName;
        private TextView topLabel;
        private CheckBox checkBox;
        private TextView updateLabel;

        public BookViewHolder(View itemView) {
            super(itemView);
            bookName = itemView.findViewById(R.id.book_name);
            ivBookCover = itemView.findViewById(R.id.book_cover);
            checkBox = itemView.findViewById(R.id.book_select_status);
            updateLabel = itemView.findViewById(R.id.ll_book_update);
            sourceView = itemView.findViewById(R.id.source);
            coverName = itemView.findViewById(R.id.book_cover_name);
            topLabel = itemView.findViewById(R.id.tv_book_ding);
        }

        /**
         * The group is taken to hold one book; name, cover, top label and update label are reset
         * on each bind so recycled rows show the right state.
         */
        public void bind(final ShelfBookGroup group) {
            if(group == null) {
                return;
            }
            final Book book = group.getBook();
            bookName.setText(book.getName());
            coverName.setText(book.getName());

            ImageLoader2.getInstance(context).loadRoundedImage(book.getCover(), ivBookCover, 4);
            if (group.isTop()) {
                topLabel.setVisibility(View.VISIBLE);
            } else {
                topLabel.setVisibility(View.GONE);
            }

            if (book.getIsUpdate()) {
                updateLabel.setVisibility(View.VISIBLE);
            } else {
                updateLabel.setVisibility(View.GONE);
            }

            // Edit mode turns the cover into a toggle: the long-click is removed, and a tap
            // reports the checkbox's current state and the book to bookCheckListener; the checkbox
            // is redrawn from checkedBooks on the next bind.
            if (editMode) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(isGroupChecked(group));
                ivBookCover.setOnLongClickListener(null);
                ivBookCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.recordEvent("js_3_2_5");
                        bookCheckListener.onBookChecked(checkBox.isChecked(), book);
                    }
                });
            } else {
                checkBox.setVisibility(View.GONE);
                ivBookCover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookClickListener.onBookClick(book);
                    }
                });
                // Returning true consumes the long press so the ordinary click does not also fire.
                ivBookCover.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        groupLongClickListener.onGroupLongClick(group);
                        return true;
                    }
                });
            }
        }
    }

    public void setItemListener(ShelfActions.AdCallback itemListener) {
        this.itemListener = itemListener;
    }


    public void setHeaderView(View headerView) {
        // Setting the header shifts every group position by one and sends no notification, so the
        // caller must refresh.
        mHeaderView = headerView;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void removeHeaderView() {
        mHeaderView = null;
        // Removal is announced only when groups exist; otherwise no change is notified.
        if (!CollectionUtils.isCollectionEmpty(groups)) {
            notifyItemRemoved(0);
        }
    }

    public void setEmptyView(View emptyView) {
        // Needed before an empty row is created, because onCreateViewHolder builds no holder for
        // type 5 while this view is unset.
        mEmptyView = emptyView;
    }

    public void setGroupLongClickListener(GroupLongClickListener groupLongClickListener) {
        this.groupLongClickListener = groupLongClickListener;
    }

    public void setBookClickListener(BookClickListener bookClickListener) {
        this.bookClickListener = bookClickListener;
    }

    public void setGroupClickListener(GroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setBookCheckListener(BookCheckListener bookCheckListener) {
        this.bookCheckListener = bookCheckListener;
    }
}
