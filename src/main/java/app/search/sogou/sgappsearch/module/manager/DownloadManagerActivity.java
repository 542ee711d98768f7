package app.search.sogou.sgappsearch.module.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.base.BaseActivity;
import app.search.sogou.sgappsearch.module.manager.fragment.DownloadListFragment;
import app.search.sogou.sgappsearch.module.manager.fragment.LocalListFragment;
import app.search.sogou.sgappsearch.module.manager.fragment.UpdateListFragment;

/**
 * The download manager: tabs of downloads, updates and installed apps. Extra "category" 1 opens the updates tab and
 * 2 the installed tab; "from" update or notification (read again by UpdateListFragment) opens the updates tab.
 */
public class DownloadManagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        final ViewPager pager = (ViewPager) findViewById(R.id.download_manager_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return DownloadListFragment.newInstance(false);
                }
                return position == 1 ? UpdateListFragment.newInstance() : LocalListFragment.newInstance();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        final int[] tabs = {R.id.tab_download, R.id.tab_update, R.id.tab_local};
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            findViewById(tabs[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabs.length; i++) {
                    ((TextView) findViewById(tabs[i])).setSelected(i == position);
                }
            }
        });
        String from = getIntent().getStringExtra("from");
        int tab = "update".equals(from) || "notification".equals(from) ? 1 : getIntent().getIntExtra("category", 0);
        pager.setCurrentItem(tab);
        findViewById(tabs[tab]).setSelected(true);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
