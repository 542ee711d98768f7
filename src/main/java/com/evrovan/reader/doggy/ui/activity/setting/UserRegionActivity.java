/*
 * Lets the user pick one region from a fixed list of names and returns the pick as the "region"
 * result extra. The current region arrives in the same extra, and its row is marked and scrolled
 * to. Tapping a row stores its text, marks it and goes back. The back key and the title bar's left
 * button both return the current selection with RESULT_OK, which is the incoming value if nothing
 * was tapped.
 */
package com.evrovan.reader.doggy.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.adapter.OptionListAdapter;

import java.util.Arrays;
import java.util.List;

public class UserRegionActivity extends BaseActivity {
    @BindView(R.id.right_button)
    ListView regionListView;
    @BindView(R.id.left_button)
    TitleBar mToolbar;

    private OptionListAdapter regionAdapter;
    private List<String> regionNames;
    /**
     * Position of the current region in regionNames, or -1 when it is not in the list.
     */
    private int selectedIndex = 0;
    private String selectedRegion;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_region;
    }

    @Override
    protected void initView() {
        mToolbar.setLeftListener(new TitleBar.LeftClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent();
                intent.putExtra("region", selectedRegion);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        regionListView = (ListView) findViewById(R.id.user_region_list);
        regionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Splitting on the full-width comma gives one entry per region name. Arrays.asList makes
        // the list fixed-size, so entries cannot be added or removed.
        regionNames = Arrays.asList("北京市，天津市，重庆市，上海市，河北省，山西省，辽宁省，" +
                "吉林省，黑龙江省，江苏省，浙江省，安徽省，福建省，江西省，山东省，" +
                "河南省，湖北省，湖南省，广东省，海南省，四川省，贵州省，云南省，" +
                "陕西省，甘肃省，青海省，台湾省，内蒙古自治区，广西壮族自治区，" +
                "西藏自治区，宁夏回族自治区，新疆维吾尔自治区，香港特别行政区，澳门特别行政区".split("，"));
        selectedRegion = getIntent().getStringExtra("region");

        selectedIndex = findRegionIndex(selectedRegion);

        regionAdapter = new OptionListAdapter(this, regionNames);
        regionListView.setAdapter(regionAdapter);
        regionAdapter.setSelectedPosition(selectedIndex);

        // With -1 nothing is scrolled. A region found at index 5, for example, brings row 5 into
        // view.
        if (selectedIndex >= 0) {
            regionListView.setSelection(selectedIndex);
        }

        regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view must be a TextView for this cast, and its text, not the position,
                // becomes the returned region.
                selectedRegion = ((TextView)view).getText().toString();
                regionAdapter.setSelectedPosition(position);
                regionAdapter.notifyDataSetChanged();
                onBackPressed();
            }
        });
    }

    /**
     * Compares each name in order with equals. A null or unknown region returns -1, because
     * equals(null) is false for every entry.
     */
    private int findRegionIndex(String region) {
        for (int index = 0; index < regionNames.size(); index++) {
            if (regionNames.get(index).equals(region)) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("region", selectedRegion);
        setResult(RESULT_OK, intent);
        finish();

        super.onBackPressed();
    }

}
