/*
 * Displays screenshot images: each data-holder entry is a String parsed as a Uri and loaded into
 * the SimpleDraweeView with id shotcut_gallery from layout_shot_screen. It overrides
 * onCreateViewHolder to inflate that layout itself, then runs initItemView and createViewHolder in
 * that order. A click on an image goes to the item callback, if one is set, with the holder's
 * position.
 */
package app.search.sogou.sgappsearch.module.detail.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class ShotScreenAdapter extends SuperListAdapter {

    @Override
    public int getItemLayoutId() {
        return  R.layout.layout_shot_screen;
    }

    @Override
    public void initItemView(View v) {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v) {
        return new ItemViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent gives the root view the parent's layout params, while
        // attachToRoot false leaves attaching to the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        initItemView(v);
        return createViewHolder(v);
    }

    @Override
    public void bindItemView(RecyclerView.ViewHolder rawHolder, int position) {
        ItemViewHolder holder = (ItemViewHolder) rawHolder;
        // A non-String entry fails this cast with a ClassCastException.
        String bundle = (String) getDataHolder().get(position);
        holder.image.setImageURI(Uri.parse(bundle));
    }



    @Override
    public void setItemCallback(OnItemClickListener mItemCallback) {
        this.itemCallback = mItemCallback;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SimpleDraweeView image;

        public ItemViewHolder(View v) {
            super(v);
            image = (SimpleDraweeView)v.findViewById(R.id.shotcut_gallery);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }
}
