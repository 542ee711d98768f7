/*
 * Supplies the rows of the chapter list, one TextView per chapter, from BookManager's chapter
 * index list copied into the adapter's own list. The current chapter's row gets a highlight
 * colour. Other rows are coloured by whether the chapter's file exists on disk. refreshData
 * rereads both the current chapter index from PageManager and the chapter list, then redraws.
 */
package com.evrovan.booklib.book.page.view.index;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrovan.booklib.R;
import com.evrovan.booklib.book.BookManager;
import com.evrovan.booklib.book.page.view.PageManager;
import com.evrovan.booklib.db.model.BookIndex;
import com.evrovan.commonlib.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class IndexAdapter extends BaseAdapter {
    private List<BookIndex> mData = new ArrayList<BookIndex>();
    /**
     * Stays 0 until refreshData runs, so before then the chapter whose index is 0 is the one
     * highlighted.
     */
    private int mCurrentChapterIndex;
    private boolean isLocal;

    IndexAdapter() {
        BookManager bookManager = BookManager.getInstance();
        // True unless the book's location code equals "4"; because the constant is compared first,
        // a null code yields true.
        isLocal = !"4".equals(bookManager.getBook().getLoc());
        List<BookIndex> indexList = bookManager.getChapterIndexList();
        if (indexList != null) {
            mData.addAll(indexList);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BookIndex getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reader_index_item, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.reader_index_item_name);
            convertView.setTag(viewHolder);
        }

        BookIndex bookIndex = getItem(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.name.setText(bookIndex.getName());
        // Checked on every bind, so a chapter file written after the last refresh changes the
        // row's colour as soon as the row is redrawn.
        boolean exists = FileUtils.isFileExists(bookIndex.getFilePath());

        if (bookIndex.getIndex() == mCurrentChapterIndex) {
            holder.name.setTextColor(Color.parseColor("#d8322a"));
        } else {
            if (!exists) {
                holder.name.setTextColor(Color.parseColor("#5F594F"));
            } else {
                holder.name.setTextColor(Color.parseColor("#222222"));
            }
        }

        return convertView;
    }

    void refreshData() {
        mCurrentChapterIndex = PageManager.getInstance().getCurrentChapterIndex();
        List<BookIndex> indexList = BookManager.getInstance().getChapterIndexList();
        // A null list keeps the previous rows instead of emptying the adapter.
        if (indexList != null) {
            mData.clear();
            mData.addAll(indexList);
        }
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView name;
    }

}
