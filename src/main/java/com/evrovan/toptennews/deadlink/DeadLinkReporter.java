/*
 * Runnable that decides whether a URL seen in a category should be reported as a dead link and, if
 * so, sends the report. It scans the shared filter rules for a valid one whose include patterns
 * occur in the URL. It reports when the category hits that rule's block list or falls outside its
 * exclude list. The report is a deadlink command sent to the domain configured for index 9,
 * carrying the URL and the froms value.
 */
package com.evrovan.toptennews.deadlink;

import android.text.TextUtils;

import com.evrovan.toptennews.base.domain.DomainConfig;
import com.evrovan.toptennews.base.request.NewsRequest;
import com.evrovan.toptennews.common.model.httpclient.HttpRequest;
import com.evrovan.toptennews.main.MainGlobals;

public class DeadLinkReporter implements Runnable {
    private final String mUrl;
    /**
     * category is matched against the rules, while mCategory carries the froms value sent with the
     * report.
     */
    private final String category;
    private final String mCategory;

    public DeadLinkReporter(String url, String category, String froms) {
        this.mUrl = url;
        this.category = category;
        this.mCategory = froms;
    }

    @Override
    public void run() {
        // Any exception, including one from the request, is swallowed, so a failed report leaves
        // no trace.
        try {
            if (!TextUtils.isEmpty(mUrl)) {
                if (!TextUtils.isEmpty(category)) {
                    UrlFilterList filter = FilterManager.getFilterList();
                    boolean match = false;
                    if (!(filter == null || filter.rules == null)) {
                        // The first rule that matches ends the scan. A rule that includes the URL
                        // but neither blocks nor leaves out the category does not stop it, so
                        // later rules are still checked.
                        for (FilterRule rule : filter.rules) {
                            if (rule != null && rule.isValid() && rule.matchesInclude(mUrl)) {
                                if (rule.matchesBlock(category)) { // 出现在block list里
                                    match = true;
                                    break;
                                } else if (!rule.matchesNotExcluded(category)) { // 在白名单之外
                                    match = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (match) {
                        NewsRequest request = new NewsRequest()
                                .addCommonParams(MainGlobals.getContext()).setUrl(DomainConfig.getDomain(9))
                                .putString("cmd", "deadlink")
                                .putString("url", mUrl)
                                .putString("froms", mCategory);

                        HttpRequest httpRequest = new HttpRequest(request);
                        httpRequest.fetch(String.class, 1);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
