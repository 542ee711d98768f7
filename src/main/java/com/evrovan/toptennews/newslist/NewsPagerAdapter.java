package com.evrovan.toptennews.newslist;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter that hands page creation, removal, count and position to a PagerDataSource.
 */
public class NewsPagerAdapter extends PagerAdapter {

    public interface PagerDataSource {
        /**
         * create the page view
         * @param container the containing view group
         * @param position the position of item
         */
        View createPage(ViewGroup container, int position);

        /**
         * destroy this page
         */
        void destroyPage(ViewGroup container, int position, Object object);

        /**
         * get number of pages currently
         */
        int getPageCount();

        /**
         * get item position,which will affect how fragment are arranged in view pager
         */
        int getItemPosition(Object object);
    }

    private PagerDataSource dataSource;

    public NewsPagerAdapter(PagerDataSource source) {
        dataSource = source;
    }

    /**
     * PagerAdapter.POSITION_NONE from the source makes the pager recreate that page on
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return dataSource.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return dataSource.getPageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are compared by identity, so createPage must return the page View itself and must
        // also add it to the container.
        return view == object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return dataSource.createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        dataSource.destroyPage(container, position, object);
    }

}
