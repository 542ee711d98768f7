/*
 * Shows a titled grid of apps inside a recommendation list, with a list-all button. column sets
 * the grid's column count and the adapter class: 2 uses RecommendAppsFourAdapter and any other
 * value uses RecommendAppsAdapter. Constructors without a column use 3. bindApps creates and
 * attaches the adapter on the first call and only passes new data to it afterwards, so a reused
 * view keeps its adapter. setRecommendItem stores the tab whose id and tab_name the list-all click
 * sends on.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.RecommendListInfo;
import app.search.sogou.sgappsearch.module.base.manager.ExStaggeredGridLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.ForbiddenScrollRecyclerView;
import app.search.sogou.sgappsearch.module.category.ListAllAppActivity;
import app.search.sogou.sgappsearch.module.detail.adapter.RecommendAppsAdapter;
import app.search.sogou.sgappsearch.module.recommend.adapter.RecommendAppsFourAdapter;

import java.util.List;

/**
 * 推荐界面的应用网格，列数由 column 决定
 */

public class GoodAppView extends FrameLayout {
    private TextView titleTv;
    private ForbiddenScrollRecyclerView recommendGrid;

    private ImageView listAllButton;
    private RecommendAppsAdapter appsAdapter;
    private RecyclerView parentRecyclerView;
    private RecommendListInfo.RecommendItem recommendItem;
    /**
     * Fixed at construction; bindApps reads it to choose the adapter class when it first builds
     * the adapter.
     */
    private int column;

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }
    public GoodAppView(Context context,int column) {
        super(context);
        initView(column);
    }
    public GoodAppView(Context context) {
        super(context);
        initView(3);
    }

    public GoodAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(3);
    }

    public GoodAppView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(3);
    }

    /**
     * Besides the background, it forces the title text to opaque white.
     */
    public void setTitleBackground(int resId){
        Logger.v("gametag","display game tag in 1*3");
        titleTv.setBackgroundResource(resId);
        titleTv.setTextColor(0xffffffff);
    }

    public void setRecommendItem(RecommendListInfo.RecommendItem item){
        this.recommendItem = item;
    }

    /**
     * It runs from the constructor, so setTitle, setRecommendItem and bindApps all work on the
     * views created here.
     */
    private void initView(int column) {
        this.column = column;
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.view_goodapp, null, false);

        listAllButton = (ImageView)rootView.findViewById(R.id.list_all);
        // During construction recommendItem is still null, so the button starts hidden;
        // setRecommendItem does not change its visibility.
        if(recommendItem == null){
            listAllButton.setVisibility(GONE);
        }
        // The listener reads recommendItem when clicked, not when it is set, so it uses whichever
        // item was stored last.
        listAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(),ListAllAppActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ID", recommendItem.id);
                intent.putExtra("Title", recommendItem.tab_name);
                getContext().startActivity(intent);
            }
        });
        recommendGrid = (ForbiddenScrollRecyclerView)rootView.findViewById(R.id.recommend_grid);
        titleTv = (TextView) rootView.findViewById(R.id.recommend_title);
        recommendGrid.setHasFixedSize(true);
        // The grid lays out column spans vertically; a 2-column view pairs with the four-item
        // adapter below.
        ExStaggeredGridLayoutManager layoutManager = new ExStaggeredGridLayoutManager(column, StaggeredGridLayoutManager.VERTICAL);
        recommendGrid.setLayoutManager(layoutManager);
        addView(rootView);
    }

    /**
     * On the first call, the adapter class follows column (2 gives RecommendAppsFourAdapter,
     * anything else gives RecommendAppsAdapter), gets its data through initData, and is attached.
     * Later calls keep that adapter and hand it the new list with updateData.
     */
    public void bindApps(java.util.List<AppInfo> apps) {
        if (appsAdapter == null) {
            if(column==2) {
                appsAdapter = new RecommendAppsFourAdapter(getContext(), recommendGrid);
            }else{
                appsAdapter = new RecommendAppsAdapter(getContext(), recommendGrid);
            }
            // The listener has an empty body, so selecting a docid here triggers nothing from this
            // view.
            appsAdapter.setDocIdSelectListener(new RecommendAppsAdapter.DocIdSelectListener() {
                @Override
                public void onDocIdSelected(String docid) {

                }
            });
            appsAdapter.initData(apps);
            recommendGrid.setAdapter(appsAdapter);
        } else {
            Logger.v("reuse", "good holder reuse!");
            appsAdapter.updateData(apps);
        }
    }

    public void setTitle(String title){
        titleTv.setText(title);
    }

}
