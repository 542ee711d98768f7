/*
 * Records a pingback event and sends it as an HTTP post. The constructor captures the context at
 * creation time: timestamp, encoded current category and today's usage figures. run() later builds
 * the URL from the event's base parameters and those values. The event query is either appended to
 * the URL or, when paramsDisabled is set, sent as the body. Optional extras set through setItems
 * go into the query and are cleared once it is built.
 */
package com.evrovan.toptennews.base.pingback;

import android.util.SparseArray;

import com.evrovan.toptennews.common.model.pingback.param.PingbackExtra;
import com.evrovan.toptennews.common.model.dispatch.PosterFactory;
import com.evrovan.commonlib.net.ServerBase;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.AppUsageTracker;
import com.evrovan.toptennews.utils.StringUtils;

import java.util.Date;

public class PingbackTask<T> implements Runnable {
    private final String baseUrl;
    private final Object[] params;
    private final boolean useFirstSender;

    /**
     * Protected so that subclasses can send the query as the body instead of in the URL.
     */
    protected boolean paramsDisabled;

    private final String currentLabel;
    private final Long timestamp;

    private final PingbackIndex index;
    private SparseArray<PingbackExtra> items;

    private final Long tutnn;
    private final Long tfltnn;

    public PingbackTask(String baseUrl, PingbackIndex index, boolean useFirstSender, Object... params) {
        this.baseUrl = ServerBase.rebase(baseUrl);
        this.params = params;
        this.paramsDisabled = false;
        this.useFirstSender = useFirstSender;
        this.index = index;

        // The event time is taken here rather than in run(), so a delayed run still reports when
        // the task was created.
        timestamp = new Date().getTime();
        String category = MainGlobals.getCategory();

        // Rewrites one category label to another before encoding; a null category is passed on
        // unchanged.
        if (category != null && category.equals("笑话")) {
            category = "段子";
        }

        currentLabel = StringUtils.urlEncodeOrEmpty(category, "UTF-8");

        tutnn = AppUsageTracker.getInstance().getTodayUseTime();
        tfltnn = AppUsageTracker.getInstance().getTodayFirstLaunchTime();
    }

    @SuppressWarnings("unchecked")
    public T setItems(SparseArray<PingbackExtra> items) {
        this.items = items;
        // The unchecked cast lets subclasses chain calls, which assumes T is the runtime class of
        // this task.
        return (T)this;
    }

    @Override
    public void run() {
        try {
            PingbackQueryBuilder eventParamals = PingbackEvent.forIndex(index);
            String eventBaseParams = eventParamals.getParams();
            String message = eventParamals.buildPingbackQuery(params, items);
            if (items != null) {
                // Clears the caller's array after the query is built, so the same extras are not
                // sent again.
                items.clear();
            }

            StringBuilder backurl = new StringBuilder();
            backurl.append(baseUrl)
                    .append(eventBaseParams)
                    .append("&ts=").append(timestamp)
                    .append("&currentLabel=").append(currentLabel)
                    .append("&tutnn=").append(tutnn)
                    .append("&tfltnn=").append(tfltnn);
            // Appends the query only when it is non-empty and body sending is off.
            if (!paramsDisabled && null != message && !message.isEmpty()) {
                backurl.append("&").append(message);
            }

            // When the query is not appended to the URL, it is sent as the body instead
            (useFirstSender ? PosterFactory.getDirectPoster() : PosterFactory.getBuilderPoster())
                    .post(backurl.toString(), paramsDisabled && null != message ? message : "");
        } catch (Exception e) {
        }
    }

}
