/*
 * Builds rows that show an item's picture list in a horizontal scroll view, with a picture count.
 * createView gives the scroll view one PicScrollListener. bindView points that listener at the
 * current row and picture list, refills the scroll container with one image view per picture,
 * loads the first four at once and scrolls back to the start. When the user scrolls, the listener
 * loads each picture whose view edge comes into the visible range and that has not been loaded
 * yet. The tag_image_idx tag on each image view marks it as loaded.
 */
package com.evrovan.toptennews.newsitem.view;

import com.evrovan.toptennews.common.utils.StorageUtils;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.channel.ChannelInfo;
import com.evrovan.toptennews.base.listener.FinalImageSizeListener;
import com.evrovan.toptennews.base.listener.OnClickProvider;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsPicInfo;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;
import com.evrovan.toptennews.common.log.Logger;
import com.evrovan.toptennews.common.ui.skin.SkinManager;
import com.evrovan.toptennews.detail.pickcollection.PicCollectionScrollView;
import com.evrovan.toptennews.newslist.NewsListAdapter;
import com.evrovan.toptennews.newsitem.holder.BaseNewsItemViewHolder;
import com.evrovan.toptennews.utils.DeviceUtils;

public class PicCollectionItemFactory extends NormalNewsItem {
	
	@Override
	public BaseNewsItemViewHolder newHolder() {
		return new PicCollectionHolder();
	}
	
	/**
	 * Holds the count label, the scroll view and the container whose children are the picture
	 * views, one per entry of mlist and in the same order.
	 */
	class PicCollectionHolder extends BaseNewsItemViewHolder {
		TextView countText;
		PicCollectionScrollView picScrollView;
		LinearLayout scrollContainer;
	}
	
	/**
	 * One instance lives per scroll view and is reused. bindView reassigns itemView and picInfo on
	 * each bind, so the listener always reads the current item.
	 */
	public class PicScrollListener implements PicCollectionScrollView.OnScrollListener {
		
		public View itemView;
		public OneNewsPicInfo picInfo;
		
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			PicCollectionHolder holder = (PicCollectionHolder) itemView.getTag(R.id.view_holder);
			// The visible window runs from the scroll offset across the row's width. For example,
			// with scrollX 500 and a 1080 px wide row, the window is 500..1580.
			final int xleft = holder.picScrollView.getScrollX();
			final int xright = xleft + itemView.getWidth();
			
			Logger.d("@@@@", String.format("xleft:%d, xright:%d", xleft, xright));
			
			// load images of children that scrolled into view and have not been loaded yet
			for(int i = 0; i < holder.scrollContainer.getChildCount(); i++) {
				SimpleDraweeView child = (SimpleDraweeView) holder.scrollContainer.getChildAt(i);
				// A child counts as visible when its left or right edge falls inside the window.
				// With window 500..1580, a child spanning 1400..2400 counts, while one spanning
				// 1600..2600 does not.
				final boolean visible = (child.getLeft() >= xleft && child.getLeft() <= xright) ||
										(child.getRight() >= xleft && child.getRight() <= xright);
				
				if(child.getTag(R.id.tag_image_idx) == null && visible) {
					child.setTag(R.id.tag_image_idx, i);
					// Child index i maps to mlist index i because bindView adds children in list
					// order.
					loadImage(child, picInfo.mlist.get(i).imageUrl, itemView.getContext());
				}
			}
		}
	};
	
	/**
	 * Loads the URL into the view through a Fresco controller. Animated images start playing on
	 * their own, and a FinalImageSizeListener built with a 189 dp width is attached to it.
	 */
	private void loadImage(SimpleDraweeView view, String url, Context context) {
		final float width = StorageUtils.dpToPx(context, 189);
		FinalImageSizeListener sizeListener = new FinalImageSizeListener(view,
				width);
		
		ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri
				.parse(url)).build();
		
		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request)
				.setAutoPlayAnimations(true).setControllerListener(sizeListener)
				.build();
		
		view.setController(controller);
	}
	
	@Override
	public View createView(Activity context, OneNewsInfo newsInfo, NewsDisplayWrapperType wrapType, 
			OnClickProvider clickProvider) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View result = inflater.inflate(R.layout.ttns_newslist_item_pic_collection, null);
		
		// The cast holds because newHolder returns a PicCollectionHolder.
		PicCollectionHolder holder = (PicCollectionHolder) bindHolder(result, newsInfo, wrapType, clickProvider);
		holder.countText = (TextView) result.findViewById(R.id.count);
		holder.scrollContainer = (LinearLayout) result.findViewById(R.id.scrollview);
		
		holder.picScrollView = (PicCollectionScrollView) result.findViewById(R.id.container);
		// The listener starts empty. Its fields are filled in by bindView, which must run before
		// any scroll event uses them.
		holder.picScrollView.setScrollListener(new PicScrollListener());
		
		return result;
	}

	@Override
	public void bindView(View itemView, int position, OneNewsInfo newsInfo, ChannelInfo channelInfo, boolean firstLaunch, 
			NewsDisplayWrapperType wrapType, OnClickProvider listenProvider, NewsListAdapter.AdapterCallback adapterCallback, Object[] payloads) {
		super.bindView(itemView, position, newsInfo, channelInfo, firstLaunch, wrapType,
                listenProvider, adapterCallback, payloads);
		// Precondition: items sent to this factory must be OneNewsPicInfo, or the cast throws.
		OneNewsPicInfo picInfo = (OneNewsPicInfo)newsInfo;
		PicCollectionHolder holder = (PicCollectionHolder) itemView.getTag(R.id.view_holder);
		final Context context = itemView.getContext();
		
		// Shows the number of pictures in the list.
		holder.countText.setText(String.format("%d张", picInfo.mlist.size()));
		
		holder.picScrollView.setScrollable(picInfo.scrollable);
		// Reuses the listener set in createView and rebinds it to this row's data.
		PicScrollListener listener = (PicScrollListener) holder.picScrollView.getScrollListener();
		listener.itemView = itemView;
		listener.picInfo = picInfo;
		// Old picture views are removed, so every bind starts from fresh, unloaded, untagged
		// children.
		holder.scrollContainer.removeAllViews();
		
		final View.OnClickListener onClickListener = listenProvider == null ? null : listenProvider.getOnClickListener();

		for(int i = 0; i < picInfo.mlist.size(); i++) {
			SimpleDraweeView view = (SimpleDraweeView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.ttns_simpledraweeeview_layout, null);
			view.setOnClickListener(onClickListener);
			view.setBackgroundColor(itemView.getResources().getColor(R.color.news_list_default_pic_background));
			
			// Each picture is the screen width minus 30 dp, so the next picture peeks in from the
			// edge. The height is -1, which is MATCH_PARENT.
			final float imageW = DeviceUtils.getScreenWidth(context) - StorageUtils.dpToPx(context, 30);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)imageW,
					-1);
			int right = (int) StorageUtils.dpToPx(context, 2);
			layoutParams.setMargins(0, 0, right, 0);
			view.setLayoutParams(layoutParams);
			
			holder.scrollContainer.addView(view);
			
			// the first images are loaded right away, the rest on scroll
			if(i < 4) {
				view.setTag(R.id.tag_image_idx, i);
				loadImage(view, picInfo.mlist.get(i).imageUrl, itemView.getContext());
			}
		}

        itemView.setOnClickListener(onClickListener);
		
		SkinManager.applySkin(itemView);
		
		holder.picScrollView.requestLayout();
		// A recycled row would otherwise keep the previous item's scroll position.
		holder.picScrollView.scrollTo(0, 0);
	}
	
	
	
}
