/*
 * Shows MipmapResolver items as cards, each with the item's name and an image whose resource id
 * the item resolves with the adapter's context. It keeps the caller's list by reference, so
 * RecyclerCardTest adds and removes entries in that list and then notifies. A null list counts as
 * empty.
 */
package app.search.sogou.sgappsearch.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;

import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    private List<MipmapResolver> items;

    private Context mContext;

    public RecyclerAdapter(Context context, List<MipmapResolver> items) {
        mContext = context;
        this.items = items;
    }

    private void bindItemViewHolder(ViewHolder holder, int position) {
        MipmapResolver item = items.get(position);
        holder.mTextView.setText(item.name);
        // Resolved again on every bind, using the context given to the constructor rather than the
        // parent's.
        final int id = item.getMipmapId(mContext);
        holder.imageView.setImageResource(id);
    }

    private ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent so the card keeps the parent's layout params while
        // RecyclerView adds it.
        final View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.card_recyclerview, parent, false);
        return new RecyclerAdapter.ViewHolder(itemView);
    }

    @Override
    public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;
        ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.name);
            imageView = (ImageView) v.findViewById(R.id.pic);
        }
    }
}
