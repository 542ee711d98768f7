/*
 * A FrameLayout that builds the update list container: each of the three constructors runs
 * initView, which inflates view_update_list, gives its RecyclerView a divider decoration and a
 * FullyLinearLayoutManager, looks up the ignore button and adds the inflated tree as the frame's
 * child. No adapter is attached here.
 */
package app.search.sogou.sgappsearch.module.manager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.ForbiddenScrollRecyclerView;

public class UpdateListView extends FrameLayout {

    /**
     * An outer RecyclerView supplied by callers through setParentRecyclerView.
     */
    private RecyclerView parentRecyclerView;
    private ForbiddenScrollRecyclerView updateRecyclerView;
    private TextView ignoreButton;
    /**
     * Created in initView from the context's content resolver and package name, alongside the
     * views.
     */
    private DownloadManager database;

    public UpdateListView(Context context) {
        super(context);
        initView();
    }

    public UpdateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpdateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setParentRecyclerView(RecyclerView recyclerView){
        parentRecyclerView = recyclerView;
    }

    private void initView() {
        Context context = getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's XML layout params are dropped; addView below
        // gives it default FrameLayout params instead.
        View view = inflater.inflate(R.layout.view_update_list, null);
        database = new DownloadManager(getContext().getContentResolver(), getContext().getPackageName());
        updateRecyclerView = (ForbiddenScrollRecyclerView) view.findViewById(R.id.update_list);
        // 1 = vertical list orientation
        updateRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1, R.drawable.search_result_divider));
        updateRecyclerView.setLayoutManager(new FullyLinearLayoutManager(getContext()));
        ignoreButton = (TextView) view.findViewById(R.id.ignore_btn);
        addView(view);
    }
}
