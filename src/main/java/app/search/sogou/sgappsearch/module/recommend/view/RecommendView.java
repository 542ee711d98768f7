/*
 * Hosts an inner vertical list of recommendation sections for one page id. Setup inflates the
 * layout and installs MyLinearLayoutManager. bindData then sorts the sections by their pos field
 * and passes them, with pid and the outer RecyclerView, to a RecommendRecyclerAdapter. Only the
 * first bindData call has any effect, because the adapter is built once and never given new data.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.model.RecommendListInfo;
import app.search.sogou.sgappsearch.module.base.view.ForbiddenScrollRecyclerView;
import app.search.sogou.sgappsearch.module.recommend.adapter.MyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.recommend.adapter.RecommendRecyclerAdapter;

import java.util.Collections;
import java.util.Comparator;

/**
 * 推荐应用内嵌布局
 */
public class RecommendView extends FrameLayout {
    private ForbiddenScrollRecyclerView recyclerView;
    private int pid;
    private RecommendRecyclerAdapter adapter;
    private RecyclerView parentRecyclerView;
    private ViewGroup parent;

    /**
     * pid is first read in bindData, so assigning it after initView still reaches the adapter.
     */
    public RecommendView(ViewGroup parent, int pid) {
        super(parent.getContext());
        initView();
        this.pid = pid;
        this.parent = parent;
    }

    /**
     * Must be called before the first bindData, since the adapter takes this value only when it is
     * created.
     */
    public void setParentRecyclerView(RecyclerView parentRecyclerView) {
        this.parentRecyclerView = parentRecyclerView;
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_recommend, parent, false);
        recyclerView = (ForbiddenScrollRecyclerView) view.findViewById(R.id.recommend_view);
        recyclerView.setHasFixedSize(true);

        MyLinearLayoutManager manager = new MyLinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        addView(view);
    }

    /**
     * dataList and its data list must be non-null on the first call. Later calls return without
     * touching the list or the adapter.
     */
    public void bindData(RecommendListInfo dataList) {
        if (adapter == null) {
            // Sorts the caller's list in place by ascending pos, so the caller sees the new order
            // too; for example, positions 3, 1, 2 become 1, 2, 3.
            Collections.sort(dataList.data, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((RecommendListInfo.RecommendItem) lhs,
                            (RecommendListInfo.RecommendItem) rhs);
                }

                public int compareItems(RecommendListInfo.RecommendItem lhs,
                                        RecommendListInfo.RecommendItem rhs) {
                    return lhs.pos - rhs.pos;
                }
            });
            adapter = new RecommendRecyclerAdapter(parentRecyclerView, dataList.data, pid);
            recyclerView.setAdapter(adapter);
        }
    }
}
