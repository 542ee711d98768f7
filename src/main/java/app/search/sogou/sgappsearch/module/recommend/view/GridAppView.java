/*
 * Builds a titled card that shows apps in a vertical staggered grid, with a button that can open
 * the full list. Every constructor inflates the layout and installs a three-column grid manager.
 * Callers then fill the card through setTitle, setRecommendItem, setTagStyle and setAppList.
 * setAppList creates the adapter on the first call and afterwards only swaps its data, so a reused
 * card keeps one adapter, and each selected item is reported to EventLogger. release forwards
 * teardown to the adapter if one has been created.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.RecommendListInfo;
import app.search.sogou.sgappsearch.module.base.manager.ExStaggeredGridLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.ForbiddenScrollRecyclerView;
import app.search.sogou.sgappsearch.module.category.ListAllAppActivity;
import app.search.sogou.sgappsearch.module.detail.adapter.RecommendAppsAdapter;
import app.search.sogou.sgappsearch.module.recommend.adapter.RecommendAppsFourAdapter;

import java.util.List;

public class GridAppView extends FrameLayout {
    private ImageView listAllButton;
    private ForbiddenScrollRecyclerView recyclerView;
    private RecyclerView parentRecyclerView;
    private TextView titleTv;
    private RecommendAppsAdapter adapter;
    private RecommendListInfo.RecommendItem recommendItem;
    /**
     * Grid span count stored by initView; setAppList also reads it to choose the adapter class.
     */
    private int column;

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    public GridAppView(Context context) {
        super(context);
        initView(3);
    }

    public GridAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(3);
    }

    public GridAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(3);
    }

    /**
     * Only stored here; the list-all click handler reads its id and tab name when the button is
     * tapped.
     */
    public void setRecommendItem(RecommendListInfo.RecommendItem recommendItem) {
        this.recommendItem = recommendItem;
    }

    /**
     * tagStyle is a drawable resource id applied as the title background, and the title text is
     * forced to white to go with it.
     */
    public void setTagStyle(int tagStyle) {
        Logger.v("gametag", "display game tag in 1*3");
        titleTv.setBackgroundResource(tagStyle);
        titleTv.setTextColor(Color.WHITE);
    }

    /**
     * Runs from every constructor before any setter, so at this point only the views and the
     * layout manager can be prepared.
     */
    private void initView(int column) {
        this.column = column;
        setFocusable(true);
        setFocusableInTouchMode(true);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added through addView below, so the root's layout_*
        // attributes in the XML are not applied.
        View view = inflater.inflate(R.layout.view_grid_app, null, false);
        listAllButton = (ImageView) view.findViewById(R.id.list_all);
        // The button is hidden unless a recommend item is already set when this runs. Otherwise a
        // tap opens ListAllAppActivity with the item's id and title, using NEW_TASK so that a
        // non-Activity context can start it.
        if (recommendItem == null) {
            listAllButton.setVisibility(View.GONE);
        } else {
            listAllButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ListAllAppActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("ID", recommendItem.id);
                    intent.putExtra("Title", recommendItem.tab_name);
                    getContext().startActivity(intent);
                }
            });
        }
        recyclerView = (ForbiddenScrollRecyclerView) view.findViewById(R.id.recommend_grid);
        titleTv = (TextView) view.findViewById(R.id.recommend_title);
        // Tells RecyclerView that its own size does not depend on adapter content, so data changes
        // do not trigger a full relayout of this view.
        recyclerView.setHasFixedSize(true);
        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(column,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        addView(view);
    }

    /**
     * On the first call this builds the adapter, using the four-item variant when column is 2,
     * hooks up item logging, loads the list and then attaches the adapter. Loading before
     * setAdapter means the first layout already sees the data. Later calls only push the new list
     * into the existing adapter.
     */
    public void setAppList(List<AppInfo> appList) {
        if (adapter == null) {
            if (column == 2) {
                adapter = new RecommendAppsFourAdapter(getContext(), recyclerView);
            } else {
                adapter = new RecommendAppsAdapter(getContext(), recyclerView);
            }

            adapter.setDocIdSelectListener(new RecommendAppsAdapter.DocIdSelectListener() {
                @Override
                public void onDocIdSelected(String docId) {
                    // Each selected docId is logged under the fixed category string "3".
                    EventLogger.logItemView(GridAppView.this.getContext(), String.valueOf(3), docId);
                }
            });
            adapter.updateData(appList);
            recyclerView.setAdapter(adapter);
        } else {
            Logger.v("reuse", "good holder reuse!");
            adapter.updateData(appList);
        }
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Safe to call before setAppList; with no adapter yet it does nothing.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }
}
