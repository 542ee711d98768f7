/*
 * Click handler for one cloud book row. A click passes that row's book data and the clicked view
 * to the adapter's download method, so each row gets its own listener.
 */
package com.evrovan.reader.doggy.ui.activity.cloud;

import android.view.View;

import com.evrovan.booklib.net.model.CloudBookData;

final class CloudBookClickListener implements View.OnClickListener {
    private final CloudBookListAdapter adapter;
    private final CloudBookData data;

    private CloudBookClickListener(CloudBookListAdapter adapter, CloudBookData data) {
        this.adapter = adapter;
        this.data = data;
    }

    /**
     * The constructor is private, so rows get their listener through this factory, typed as the
     * plain interface.
     */
    public static View.OnClickListener create(CloudBookListAdapter adapter, CloudBookData data) {
        return new CloudBookClickListener(adapter, data);
    }

    @Override
    public void onClick(View v) {
        adapter.downloadBook(data, v);
    }
}
