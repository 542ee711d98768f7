/*
 * Shows a debug screen that lists device and user identifiers as read-only rows. It also offers a
 * button that copies the app database to external storage. initView builds the RecyclerView,
 * attaches a DebugValueAdapter and fills it with three value rows read from DeviceUtils2 and
 * UserManager at the moment the screen is built.
 */
package com.evrovan.reader.doggy.ui.activity.debug;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.evrovan.booklib.StorageUtils;
import com.evrovan.commonlib.base.BaseActivity;
import com.evrovan.commonlib.util.DeviceUtils2;
import com.evrovan.commonlib.util.ToastUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class DebugActivity extends BaseActivity {

    Button copyButton;
    Context mContext;

    RecyclerView infoList;
    DebugValueAdapter adapter;

    List<DebugItem> dataList;

    @Override
    protected int getLayoutId() {
        // mContext is assigned here rather than in initView, so the views and adapter created in
        // initView depend on getLayoutId having been called first.
        mContext = this;
        return R.layout.activity_debug;
    }

    @Override
    protected void initView() {
        super.initView();
        infoList = (RecyclerView) findViewById(R.id.info_list);
        infoList.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new DebugValueAdapter(mContext);

        copyButton = (Button) findViewById(R.id.copy_db);
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageUtils.backupDatabaseToSdCard(mContext);
                ToastUtils.showToast(mContext, "数据库已拷贝至sdcard");
            }
        });

        // The values are read once here; nothing in this screen re-reads them later.
        dataList = new ArrayList<>();
        dataList.add(new DebugItem(DebugItem.VALUE_TYPE, "IMEI", DeviceUtils2.getImei()));
        dataList.add(new DebugItem(DebugItem.VALUE_TYPE, "UserId", UserManager.getInstance().getUserId()));
        dataList.add(new DebugItem(DebugItem.VALUE_TYPE, "sgid", UserManager.getInstance().getSgid()));
        adapter.setDataList(dataList);
        infoList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
    }
}
