/*
 * Background task that initialises the category schema off the calling thread and, once that
 * finishes, hands the resulting categories to ChannelManager. The Void casts only unwrap the
 * Object-typed hooks, and loadCategories always returns null.
 */
package com.evrovan.toptennews.category;

import com.evrovan.toptennews.base.channel.ChannelManager;
import com.evrovan.toptennews.common.model.task.BackgroundTask;

public class LoadCategoriesTask extends BackgroundTask {
    @Override
    protected void onPostExecute(Object result) {
        onLoadFinished((Void) result);
    }

    @Override
    protected void onCancelled(Object result) {
        // On cancellation the channel list is not pushed, since onLoadSucceeded does nothing.
        onLoadSucceeded((Void) result);
    }

    @Override
    protected Object doInBackground(Object params) throws InterruptedException {
        return loadCategories((Void) params);
    }

    public LoadCategoriesTask() {
        super(null);
    }

    protected Void loadCategories(Void params) throws InterruptedException {
        CategoryTableSchema.initialize();
        return null;
    }

    protected void onLoadSucceeded(Void result) {}

    protected void onLoadFinished(Void result) {
        ChannelManager.getInstance().setChannels(CategoryTableSchema.getCategories());
    }
}
