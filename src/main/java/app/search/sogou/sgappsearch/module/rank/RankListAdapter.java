/*
 * Binds ranking rows into a RecyclerView whose position 0 is a header row, so each data row sits
 * one place after its index in dataList. getItemCount adds one for that header. onCreateViewHolder
 * inflates the gray bar layout for view type 0 and the item layout otherwise. onBindViewHolder
 * leaves position 0 untouched and fills other rows from dataList at position - 1. The adapter
 * position itself becomes the visible rank number, with distinct badges for ranks 1 to 3. Download
 * buttons, size layout and click handling use inherited helpers.
 */
package app.search.sogou.sgappsearch.module.rank;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.detail.DetailActivity;

import java.util.List;

public class RankListAdapter extends ListAdapter{

	/**
	 * Text color for ranks 4 and up, read once from resources in the constructor.
	 */
	private int color;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int docidHashcode) {
		return createItemViewHolder(parent, docidHashcode);
	}

	public RankListAdapter(RecyclerView view, List<AppInfo> dataList, DownloadManager downloadStore) {
		super(view, dataList, downloadStore);
		color = view.getContext().getResources().getColor(R.color.rank_gray);
	}

	/**
	 * The second argument is the view type RecyclerView passes to onCreateViewHolder. 0 selects
	 * the gray bar header layout, and any other value selects the shared item layout.
	 */
	public ViewHolder createItemViewHolder(ViewGroup parent ,int docidHashcode) {
		View view;
		if(docidHashcode == 0){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_all_little_gray_bar_item, parent, false);
		}else{
			view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
		}
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(position == 0)
			return;
		ViewHolder itemHolder = (ViewHolder) holder;
		// Position 1 maps to dataList index 0 because position 0 is the header.
		final AppInfo info = dataList.get(position - 1);
		itemHolder.downloadCountText.setText(info.getDown_num() + "下载");
		itemHolder.name.setText(info.name);
		// Falls back to the detail text when man_description is null or empty.
		if (!TextUtils.isEmpty(info.man_description)) {
			itemHolder.descriptionText.setText(info.man_description);
		} else {
			itemHolder.descriptionText.setText(info.detail);
		}
		itemHolder.sizeText.setText(info.getKsize());
		itemHolder.iconView.setImageURI(Uri.parse(info.logo_url));

		itemHolder.actionButton.setOnClickListener(createDownloadClickListener(itemHolder, info));

		itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), DetailActivity.class);
				// NEW_TASK allows the detail screen to start from the view's context even when
				// that context is not an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("docid", info.docid);
				v.getContext().startActivity(intent);
			}
		});

		showAppSizeLayout(itemHolder);

		setItemTags(itemHolder ,info ,position);

		// 根据下载数据来切换按钮的显示状态
		if(info.getDownloadItem() != null && LocalAppCenter.getInstance().hasInstalled(info.packagename) == null
				&& DownloadObserver.items.get(info.packagename) == null){
			// Download progress is shown only when the item has a download record, the installed
			// lookup returns null, and the observer holds no entry for the package. In every other
			// case the plain button state is used.
			updateDownloadView(itemHolder, info.getDownloadItem());
		}else{
			updateSimpleView(itemHolder, info);
		}

		// The adapter position is the rank: the first data row, at position 1, shows "1" with the
		// top-one badge. Positions from 4 on share one badge and the gray color.
		itemHolder.rankText.setText(String.valueOf(position));
		if(position == 1){
			itemHolder.rankText.setBackgroundResource(R.drawable.rank_top1);
			itemHolder.rankText.setTextColor(Color.WHITE);
		}else if(position == 2){
			itemHolder.rankText.setBackgroundResource(R.drawable.rank_top2);
			itemHolder.rankText.setTextColor(Color.WHITE);
		}else if(position == 3){
			itemHolder.rankText.setBackgroundResource(R.drawable.rank_top3);
			itemHolder.rankText.setTextColor(Color.WHITE);
		}else{
			itemHolder.rankText.setBackgroundResource(R.drawable.rank_top4);
			itemHolder.rankText.setTextColor(color);
		}
		itemHolder.rankText.setVisibility(View.VISIBLE);

	}

	@Override
	public int getItemCount() {
		// One extra row for the header at position 0.
		return super.getItemCount() + 1;
	}

	@Override
	protected void setItemTags(ViewHolder itemHolder, AppInfo info, int position) {
		// Tags let code holding only the view recover its position, package name and download id.
		// The id tag is null when there is no download item.
		itemHolder.itemView.setTag(R.id.tag_adapter_position ,position);
		itemHolder.itemView.setTag(R.id.tag_download_packagename, info.packagename);
		itemHolder.itemView.setTag(R.id.tag_download_id , info.getDownloadItem() == null ? null : info.getDownloadItem().mId);
	}
}
