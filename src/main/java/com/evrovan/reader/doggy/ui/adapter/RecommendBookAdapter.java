/*
 * Lists recommended books, each row showing a cover loaded through ImageLoader2, a title and, when
 * enabled at construction, the author name. It overrides the base getView with a view-holder
 * pattern: the first bind of a row inflates the layout and caches its three views in the view's
 * tag, and later binds reuse them.
 */
package com.evrovan.reader.doggy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.booklib.net.model.BookDataResult;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.ImageLoader2;

/**
 * 推荐书籍adapter
 */
public class RecommendBookAdapter extends ViewBindingAdapter<BookDataResult.BookInfo>{
    boolean showAuthor = false;   // 是否显示作者姓名

    /**
     * mContext must be set here because getView uses it both to get the inflater and to load
     * covers.
     */
    public RecommendBookAdapter(Context context, boolean showAuthor) {
        super();
        this.showAuthor = showAuthor;
        mContext = context;
    }

    static class RecommendBookHolder{
        ImageView coverView;
        TextView titleView;
        TextView authorView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendBookHolder holder = null;
        if(convertView == null) {
            holder = new RecommendBookHolder();
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Without an inflater the still-null convertView is returned and nothing is shown.
            if(inflater == null) {
                return convertView;
            }
            convertView = inflater.inflate(R.layout.recommend_book_item, parent, false);
            holder.coverView = convertView.findViewById(R.id.book_cover);
            holder.titleView = convertView.findViewById(R.id.recommend_book_title);
            holder.authorView = convertView.findViewById(R.id.recommend_book_author);
            convertView.setTag(holder);
        }else{
            holder = (RecommendBookHolder)convertView.getTag();
        }
        // items stays null until setItems is called, in which case the row is returned unfilled.
        if(items != null && holder != null) {
            BookDataResult.BookInfo book = items.get(position);
            ImageLoader2.getInstance(mContext).loadImage(book.cover, holder.coverView);
            holder.titleView.setText(book.name);
            if(showAuthor) {
                holder.authorView.setText(book.author);
            }else{
                holder.authorView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
