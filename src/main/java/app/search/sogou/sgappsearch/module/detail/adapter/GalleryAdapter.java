/*
 * Renders a list of image address strings, one per item, into Fresco SimpleDraweeView cells
 * inflated from gallery_layout. bindItemView casts each data-holder entry to String and parses it
 * as a Uri, so every entry must be a String. Tapping an image logs the click and, if an item
 * callback has been set, reports the tapped view and its adapter position to it.
 */
package app.search.sogou.sgappsearch.module.detail.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.module.base.SuperListAdapter;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;

import com.facebook.drawee.view.SimpleDraweeView;

public class GalleryAdapter extends SuperListAdapter {

    @Override
    public int getItemLayoutId() {
        return R.layout.gallery_layout;
    }

    @Override
    public void initItemView(View v) {

    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v) {
        return new ItemViewHolder(v);
    }


    @Override
    public void bindItemView(RecyclerView.ViewHolder rawHolder, int position) {
        String bundle = (String) getDataHolder().get(position);
        ItemViewHolder holder = (ItemViewHolder) rawHolder;
        holder.image.setImageURI(Uri.parse(bundle));
    }


    @Override
    public void setItemCallback(OnItemClickListener mItemCallback) {
        this.itemCallback = mItemCallback;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public SimpleDraweeView image;

        public ItemViewHolder(View v) {
            super(v);
            image = (SimpleDraweeView)v.findViewById(R.id.gallery);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Logger.e(getClass().getName(),"onClick");
            // itemCallback is the inherited field filled by setItemCallback; without it a click is
            // only logged.
            if (itemCallback != null) {
                itemCallback.onItemClick(v, getPosition());
            }
        }
    }
}
