package app.search.sogou.sgappsearch.module.base.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A lazy fragment: its views are made (onViewCreated(Bundle), then initViews) only once the fragment is
 * visible to the user, and onResumeLazy/onPauseLazy follow its visibility. Subclasses set their content
 * with setContentView and look views up with findViewById.
 */
public class BaseFragment extends Fragment {

    private FrameLayout root;
    private Bundle savedState;
    private boolean created;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        savedState = savedInstanceState;
        created = false;
        if (getUserVisibleHint()) {
            create();
        }
        return root;
    }

    private void create() {
        created = true;
        onViewCreated(savedState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (root == null) {
            return;
        }
        if (isVisibleToUser && !created) {
            create();
            onResumeLazy();
        } else if (created) {
            if (isVisibleToUser) {
                onResumeLazy();
            } else {
                onPauseLazy();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (created && getUserVisibleHint()) {
            onResumeLazy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (created && getUserVisibleHint()) {
            onPauseLazy();
        }
    }

    /** The views are made now; by default this hands on to initViews. */
    protected void onViewCreated(Bundle savedInstanceState) {
        initViews(savedInstanceState);
    }

    protected void initViews(Bundle savedInstanceState) {
    }

    protected void onResumeLazy() {
    }

    protected void onPauseLazy() {
    }

    protected void refreshAdapter() {
    }

    protected void onStopRefresh() {
    }

    public void setContentView(int layoutResId) {
        root.removeAllViews();
        LayoutInflater.from(root.getContext()).inflate(layoutResId, root, true);
    }

    public View findViewById(int id) {
        return root == null ? null : root.findViewById(id);
    }
}
