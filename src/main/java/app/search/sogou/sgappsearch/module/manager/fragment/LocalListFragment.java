/*
 * Lists the apps installed on the device, as reported by LocalAppCenter. initViews sets up the
 * list, then starts a background thread that waits 500 ms, initializes LocalAppCenter with the
 * application context, reads the app list into localApps and messages mainHandler. mainHandler
 * then shows either the empty view or a new LocalListAdapter. The fragment also registers as a
 * DownloadObserver listener in initViews and removes itself in onDestroy. Only onDownloadRemoved
 * acts, by handing the stored list back to the adapter.
 */
package app.search.sogou.sgappsearch.module.manager.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.model.DownloadItem;
import app.search.sogou.sgappsearch.module.base.view.BaseFragment;
import app.search.sogou.sgappsearch.module.base.decoration.DividerListAllDecoration;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.manager.adapter.LocalListAdapter;

import java.util.List;

public class LocalListFragment extends BaseFragment implements DownloadObserver.Listener {

    private LocalListAdapter localAdapter;
    private View emptyView;
    private RecyclerView listView;
    private List<LocalAppCenter.DeviceAppInfo> localApps;

    /**
     * Runs on the Looper of the thread that constructed the fragment. Each message builds a
     * brand-new adapter instead of refreshing the old one.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (localApps == null || localApps.size() == 0) {
                showEmptyView();
                return;
            }
            hideEmptyView();
            // The loader thread can finish after the fragment has detached. In that case there is
            // no activity to build the adapter with, so nothing is shown.
            if (getActivity() == null) {
                return;
            }
            localAdapter = new LocalListAdapter(getActivity());
            listView.setAdapter(localAdapter);
            localAdapter.setLocalApps(localApps);
        };

    };

    public static LocalListFragment newInstance() {
        LocalListFragment fragment = new LocalListFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localAdapter != null) {
            localAdapter.release();
            localAdapter = null;
        }
        // Pairs with the addListener call in initViews, so the shared observer no longer calls
        // back into a destroyed fragment.
        DownloadObserver.getSharedInstance().removeListener(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_local_list);
        emptyView = findViewById(R.id.view_empty);
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        listView.addItemDecoration(new DividerListAllDecoration(getActivity(), 1, R.drawable.search_result_divider));
        // Loading happens off the calling thread. The result reaches the UI only through
        // mainHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 500 ms before querying. An interruption is printed and loading carries
                    // on.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Uses the application context, so the load does not depend on the activity still
                // being attached.
                LocalAppCenter.getInstance().init(SGSearchApplication.getInstance2().getApplicationContext());
                localApps = LocalAppCenter.getInstance().getLocalAppList();
                mainHandler.sendEmptyMessage(0);
            }
        }).start();
        DownloadObserver.getSharedInstance().addListener(this);
    }

    /**
     * Both views are toggled so that exactly one of the list and the empty view is visible.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }
    public void hideEmptyView() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemChanged(DownloadItem item) {

    }

    @Override
    public void onItemDeleted(DownloadItem item) {

    }

    /**
     * Re-applies the previously loaded localApps without querying LocalAppCenter again. Nothing
     * happens when no adapter exists yet.
     */
    @Override
    public void onDownloadRemoved(String packagename) {
        if (localAdapter != null) {
            localAdapter.setLocalApps(localApps);
        }
    }
}
