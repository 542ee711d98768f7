/*
 * Screen listing the apps whose updates the user chose to ignore. onCreate reads the list from
 * UpdateAppCenter, binds it through IgnoreListAdapter and wires the back and search buttons.
 * onPause writes IgnoreListAdapter's static ignoredApps as JSON to the "data" preferences under
 * "ignoreUpdateList", the same key UpdateListAdapter uses, so changes made here are stored each
 * time the screen leaves the foreground.
 */
package app.search.sogou.sgappsearch.module.manager.ignored;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.appstatus.UpdateAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.manager.adapter.IgnoreListAdapter;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import java.util.List;

public class IgnoredActivity extends AppCompatActivity {
    /**
     * Filled from UpdateAppCenter in onCreate; the save in onPause reads
     * IgnoreListAdapter.ignoredApps, not this field.
     */
    private List<AppInfo> ignoredApps;
    private IgnoreListAdapter ignoreAdapter;
    private RecyclerView mRecyclerView;
    private DownloadManager database;
    private ImageView backButton;
    private ImageView searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignore_update);
        // Notifies the Umeng push agent that the app has started.
        PushAgent.getInstance(this).onAppStart();
        database = new DownloadManager(getContentResolver(), getPackageName());
        mRecyclerView = (RecyclerView)findViewById(R.id.ignore_listview);
        mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        ignoredApps = UpdateAppCenter.getInstance().getIgnoredApps();
        // A null list leaves the RecyclerView without an adapter, so the screen shows no rows.
        if (ignoredApps != null) {
            ignoreAdapter = new IgnoreListAdapter(IgnoredActivity.this, mRecyclerView, ignoredApps);
            mRecyclerView.setAdapter(ignoreAdapter);
        }

        backButton = (ImageView)findViewById(R.id.manager_back) ;
        searchButton = (ImageView)findViewById(R.id.manager_search);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IgnoredActivity.this.finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens search on top of this screen without finishing it, so going back returns
                // here.
                startActivity(new Intent(IgnoredActivity.this, SearchActivity.class));
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause stores the list each time the screen leaves the foreground, before any
        // later destroy.
        SharedPreferences sp = getApplicationContext().getSharedPreferences("data", 0);
        android.content.SharedPreferences.Editor editor = sp.edit();
        editor.putString("ignoreUpdateList", new Gson().toJson(IgnoreListAdapter.ignoredApps));
        // commit writes synchronously on the calling thread, here the main thread.
        editor.commit();
    }
}
