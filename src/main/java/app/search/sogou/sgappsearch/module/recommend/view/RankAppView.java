/*
 * Shows a titled ranking of apps as a vertical list with dividers, plus a button that opens the
 * full list. The type passed to the first constructor chooses the layout manager and is also
 * passed to RankAdapter and the item-view log. Setup creates a DownloadManager for the app's
 * package, and setAppList hands it, with the outer RecyclerView, to the RankAdapter it builds on
 * the first call. Because of this, setParentRecyclerView must be called before the first
 * setAppList.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.RecommendListInfo;
import app.search.sogou.sgappsearch.module.base.ListAdapter;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.manager.TempFullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.ForbiddenScrollRecyclerView;
import app.search.sogou.sgappsearch.module.category.ListAllAppActivity;
import app.search.sogou.sgappsearch.module.recommend.adapter.RankAdapter;

import java.util.List;

public class RankAppView extends FrameLayout {
    /**
     * Set only by the first constructor; the XML constructors leave it at 0.
     */
    private int type;
    /**
     * Passed to the adapter only when the adapter is created, so changes after the first
     * setAppList do not reach it.
     */
    private RecyclerView parentRecyclerView;
    private ImageView listAllButton;
    private ForbiddenScrollRecyclerView recyclerView;
    private TextView titleTv;
    private ListAdapter adapter;
    private RecommendListInfo.RecommendItem recommendItem;
    /**
     * Built once per view from the app's content resolver and package name, and shared with the
     * adapter.
     */
    private DownloadManager installHelper;

    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }


    public RankAppView(Context context, int type) {
        super(context);
        this.type = type;
        initView();
    }

    public RankAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RankAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    public void setRecommendItem(RecommendListInfo.RecommendItem recommendItem) {
        this.recommendItem = recommendItem;
    }

    private void initView() {
        installHelper = new DownloadManager(getContext().getContentResolver(),
                getContext().getPackageName());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_goodapp, null);
        recyclerView = (ForbiddenScrollRecyclerView) view.findViewById(R.id.recommend_grid);
        titleTv = (TextView) view.findViewById(R.id.recommend_title);
        listAllButton = (ImageView) view.findViewById(R.id.list_all);

        // recommendItem is read when the button is tapped, so setRecommendItem can be called any
        // time after setup but before a tap.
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

        recyclerView.setHasFixedSize(true);
        // Type 5 selects TempFullyLinearLayoutManager; every other type, including the 0 left by
        // the XML constructors, uses FullyLinearLayoutManager.
        if (type == 5) {
            recyclerView.setLayoutManager(new TempFullyLinearLayoutManager(getContext()));
        } else {
            recyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        }
        recyclerView.addItemDecoration(new
                DividerItemDecoration(getContext(), 1,
                R.drawable.search_result_divider));

        addView(view);
    }

    /**
     * Only the first call gives appList to a new adapter. Later calls keep the existing adapter
     * and its data and only replace the selection listener.
     */
    public void setAppList(List<AppInfo> appList) {
        if (adapter == null) {
            adapter = new RankAdapter(recyclerView, appList, installHelper, type);
            adapter.setAttachedRecyclerView(parentRecyclerView);
            recyclerView.setAdapter(adapter);
        }
        adapter.setListener(new ListAdapter.OnDocidSelectedListener() {
            @Override
            public void onDocidSelected(String docId) {
                // Logs under this view's type as a string; for example, type 5 logs "5".
                EventLogger.logItemView(getContext(), String.valueOf(type), docId);
            }
        });
    }


    public void setTitle(String title) {
        titleTv.setText(title);
    }

}
