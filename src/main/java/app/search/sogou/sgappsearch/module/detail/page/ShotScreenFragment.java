/*
 * Shows screenshots full-screen in a swipeable pager, reading the URL list and the start index
 * from the gallery and position arguments. initViews builds one image view per URL up front and
 * hands them to ImagePagerAdapter. It also sets a DotView indicator that PageChangeListener keeps
 * in step with the visible page. Tapping any image removes this fragment through the activity's
 * support fragment manager.
 */
package app.search.sogou.sgappsearch.module.detail.page;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.base.view.DotView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class ShotScreenFragment extends Fragment {
    private ViewPager mPager;
    private int position;
    private ArrayList<CharSequence> list;
    private List<View> pageViews;
    private DotView dotView;

    public ShotScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews iterates list, so the fragment must be created with a gallery argument.
        if (getArguments() != null) {
            list = getArguments().getCharSequenceArrayList("gallery");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shot_screen, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        mPager = (ViewPager) rootView.findViewById(R.id.shot_screen_viewpager);
        SimpleDraweeView imageView;
        pageViews = new ArrayList<>();
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // Every page is inflated and given its URL here, so the adapter only attaches and detaches
        // existing views. For example, 5 URLs give 5 pages and 5 dots.
        for(int i =0;i<list.size();i++){
            imageView = (SimpleDraweeView) mInflater.inflate(R.layout.layout_shot_screen, null);
            imageView.setImageURI(Uri.parse(list.get(i).toString()));
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // Removing itself reveals the detail page again. No back stack entry
                            // is involved, matching how the fragment was added.
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.remove(ShotScreenFragment.this);
                            transaction.commit();
                        }
                    }
            );
            // 加载图库所有图片
            pageViews.add(imageView);
        }

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(pageViews);
        mPager.setAdapter(mAdapter);
        // The start page is set before the change listener is attached, so the dot for that page
        // is selected explicitly below.
        mPager.setCurrentItem(position);
        mPager.setOnPageChangeListener(new PageChangeListener());
        dotView = (DotView) rootView.findViewById(R.id.dot_view);
        dotView.setNum(list.size());
        dotView.setSelected(position);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps the prebuilt page list. instantiateItem returns the view itself, which is why
     * isViewFromObject can compare by identity.
     */
    class ImagePagerAdapter extends
            PagerAdapter {
        public List<View> views;

        public ImagePagerAdapter(final List<View> views) {
            this.views = views;
        }

        /**
         * Detaches the page's view but keeps it in views, so it can be added again when the user
         * swipes back.
         */
        @Override
        public void destroyItem(final View container, final int position, final Object view) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public void finishUpdate(final View container) {

        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(final View container, final int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            return view == object;
        }

        @Override
        public void restoreState(final Parcelable state, final ClassLoader loader) {

        }

        /**
         * Returning null means the pager saves no adapter state, and restoreState accordingly does
         * nothing.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(final View container) {

        }
    }

    /**
     * Moves the dot selection with the selected page; the scroll callbacks are left empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // 设置底部小点选中状态
            dotView.setSelected(position);
        }

        @Override
        public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
