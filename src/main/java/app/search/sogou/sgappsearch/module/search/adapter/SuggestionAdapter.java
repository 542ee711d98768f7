/*
 * Renders search suggestions as tappable text rows. The leading characters of each suggestion are
 * coloured, as many as the typed key is long. The key must be passed in with setKey before any row
 * is bound. Taps on a suggestion's text report the holder's position to the inherited
 * itemCallback.
 */
package app.search.sogou.sgappsearch.module.search.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

public class SuggestionAdapter extends SuperListAdapter {
    /**
     * Only its length is used: it decides how many leading characters of each suggestion get the
     * dark colour.
     */
    private String key;

    @Override
    public int getItemLayoutId() {
        return R.layout.fragment_suggestion_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder holder, int position) {
        String realText = getDataHolder().get(position).toString();
        SpannableString spannableString = new SpannableString(realText);
        // RGB 51, 51, 51 is a dark grey.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.rgb(51, 51, 51));
        // The span covers the first min(suggestion length, key length) characters, whether or not
        // they match the key. For key "ab" and suggestion "abcd", characters 0 to 2 are coloured;
        // for suggestion "a", only character 0. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge outside the span.
        spannableString.setSpan(colorSpan, 0, Math.min(spannableString.length(), key.length()),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ItemViewHolder)holder).suggestionText.setText(spannableString);
    }

    @Override
    public void initItemView(View view) {

    }

    @Override
    public void setItemCallback(OnItemClickListener callback) {
        itemCallback = callback;
    }

    /**
     * Call before the list binds, since bindItemView reads key.length() for every row.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public TextView suggestionText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            suggestionText = (TextView) itemView.findViewById(R.id.suggestion_txt);
            suggestionText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemCallback != null) {
                // The position is read at tap time, so it reflects the row's current place in the
                // list.
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }
}
