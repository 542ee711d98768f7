/*
 * Shows a fixed menu of category rows, each with an icon and a title taken from two parallel
 * inputs, and opens a different screen when a row's icon or title is tapped. onCreateViewHolder
 * only ever creates CategoryViewHolder, which bindCategory fills for a given row. The target
 * screen depends only on the row position: rows 0 and 1 open the download manager with category 1
 * or 2. Rows 2 to 4 open cleanup, settings and feedback, and higher positions do nothing.
 */
package app.search.sogou.sgappsearch.module.manager.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.module.clean.RubbishActivity;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.settings.FeedbackActivity;
import app.search.sogou.sgappsearch.module.settings.SGAppSettingActivity;

import java.util.List;

public class ManagerCategoryAdapter extends RecyclerView.Adapter{

    private List<String> items;
    private Context context;
    /**
     * Parallel to items: entry i is the icon for row i, so it needs at least items.size() entries
     * or binding throws an index error.
     */
    private  int[] iconResIds;

    public ManagerCategoryAdapter(Context context,List items,int[] iconResIds) {
        this.context = context;
        this.items = items;
        this.iconResIds = iconResIds;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter creates comes from
        // createCategoryHolder.
        bindCategory((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }


    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        //获取视图
        View view = LayoutInflater.from(context).inflate(R.layout.category_list_item, null);
        //创建ViewHolder
        CategoryViewHolder holder = new CategoryViewHolder(view);
        //返回视图
        return holder;
    }

    /**
     * The position is captured when the row is bound, so the click target follows row order in
     * items and not the title text.
     */
    public void bindCategory(CategoryViewHolder holder, final int position) {
        holder.iconView.setBackgroundResource(iconResIds[position]);
        holder.titleView.setText(items.get(position));
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position){
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(context, DownloadManagerActivity.class);
                        // Rows 0 and 1 open the same activity and differ only in this category
                        // extra, 1 here and 2 below.
                        intent.putExtra("category", 1);
                        context.startActivity(intent);
                        break;
                    case 1:
                        Intent installedIntent = new Intent();
                        installedIntent.setClass(context, DownloadManagerActivity.class);
                        installedIntent.putExtra("category", 2);
                        context.startActivity(installedIntent);
                        break;
                    case 2:
                        Intent rubbishIntent = new Intent();
                        rubbishIntent.setClass(context, RubbishActivity.class);
                        context.startActivity(rubbishIntent);
                        // Only the cleanup row records an event, and it does so after starting the
                        // activity.
                        EventLogger.logCardClose(context);
                        break;
                    case 3:
                        Intent settingIntent = new Intent();
                        settingIntent.setClass(context, SGAppSettingActivity.class);
                        context.startActivity(settingIntent);
                        break;
                    case 4:
                        Intent feedbackIntent=new Intent();
                        feedbackIntent.setClass(context,FeedbackActivity.class);
                        context.startActivity(feedbackIntent);

                }
            }
        };
        // Icon and title share one listener, so tapping either opens the same screen.
        holder.iconView.setOnClickListener(listener);
        holder.titleView.setOnClickListener(listener);

    }
    @Override
    public int getItemCount() {
        // Row count follows items alone; iconResIds is never checked against it.
        return items.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView iconView;
        TextView titleView;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            iconView = (TextView) itemView.findViewById(R.id.categrory_icon);
            titleView = (TextView) itemView.findViewById(R.id.category_tv);

        }

    }
}
