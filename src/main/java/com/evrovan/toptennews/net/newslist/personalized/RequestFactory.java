/*
 * Carries news-list request parameters plus two extra integers, extraValue and extraIndex. create
 * fills every field through the nested Builder. That Builder's ensureParams makes its params
 * object a RequestFactory on first use, so its setters and the casts in them all work on that one
 * instance, which build returns.
 */
package com.evrovan.toptennews.net.newslist.personalized;

import com.evrovan.toptennews.net.newslist.NewsListParams;

import java.util.Set;

public class RequestFactory extends NewsListParams {
    private int extraValue;
    private int extraIndex;

    public int getExtraValue() {
        return extraValue;
    }

    /**
     * Builds a fully filled parameter object in one call; the return type is NewsListParams, so
     * callers that need getExtraValue must cast it back.
     */
    public static NewsListParams create(String channel, long minTime, long maxTime,
                                        int tabType, int tabIndex, int extraValue,
                                        int extraIndex, boolean isAppend, Set<Long> specialNewsIDs) {
        return new Builder()
                .setExtraIndex(extraIndex)
                .setExtraValue(extraValue)
                .setTabIndex(tabIndex)
                .setTabType(tabType)
                .setMinTime(minTime)
                .setMaxTime(maxTime)
                .setAppend(isAppend)
                .setNewsIds(specialNewsIDs)
                .build();
    }

    public static class Builder extends NewsListParams.Builder {

        @Override
        protected NewsListParams ensureParams() {
            // The instance is created on the first setter or build call and reused after that, so
            // calling build twice returns the same object.
            if (p == null) {
                p = new RequestFactory();
            }
            return p;
        }

        public Builder setExtraValue(int extraValue) {
            ((RequestFactory)ensureParams()).extraValue = extraValue;
            return this;
        }

        public Builder setExtraIndex(int extraIndex) {
            ((RequestFactory)ensureParams()).extraIndex = extraIndex;
            return this;
        }

        @Override
        public NewsListParams build() {
            return ensureParams();
        }
    }
}
