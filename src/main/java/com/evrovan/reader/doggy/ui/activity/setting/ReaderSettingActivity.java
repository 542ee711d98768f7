/*
 * Shows a reading-settings screen that reuses SettingActivity's layout, list and click handling
 * with its own menu rows, and returns result code 100 when it closes.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.model.MenuItem;
import com.evrovan.reader.doggy.ui.adapter.MenuAdapter;

public class ReaderSettingActivity extends SettingActivity {
    /**
     * Replaces the parent's initView entirely, so neither the parent's menu rows nor its
     * back-button event are added.
     */
    @Override
    protected void initView() {
        titleBar.setTvTitle(getResources().getString(R.string.setting_reading));
        titleBar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                onBackPressed();
            }
        });
        menuRlv.setLayoutManager(new LinearLayoutManager(this));

        menuAdapter = new MenuAdapter(this);
        menuRlv.setAdapter(menuAdapter);
        // The rows use layout types 100, 4, 100, 11, 100 and 2; only the last one has a name, and
        // none has a route.
        menuItems.add(new MenuItem("", 100, ""));
        menuItems.add(new MenuItem("", 4, ""));
        menuItems.add(new MenuItem("", 100, ""));
        menuItems.add(new MenuItem("",11,""));
        menuItems.add(new MenuItem("", 100, ""));
        menuItems.add(
                new MenuItem(getString(R.string.setting_turn_page_volume), 2, ""));

        menuAdapter.setItems(menuItems);
        menuAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);

    }

    @Override
    public void onBackPressed() {
        // The caller receives result code 100, and back does not go through the default handling.
        setResult(100);
        finish();
    }
}
