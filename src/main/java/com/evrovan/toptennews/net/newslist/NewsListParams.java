/*
 * Options for a news-list load: tab type and index, a min/max time window, an append flag and a
 * set of news ids. Values can be set only through the nested Builder. The Builder creates the
 * params object on first use and returns it from build, and the outer class exposes getters only.
 */
package com.evrovan.toptennews.net.newslist;

import java.util.Set;

public class NewsListParams {
    public static class Builder {
        protected NewsListParams p;

        /**
         * Lazy creation lets any setter, or build alone, come first. A build with no setters gives
         * zero or false fields and null newsIds.
         */
        protected NewsListParams ensureParams() {
            if(p == null) {
                p = new NewsListParams();
            }
            return p;
        }

        public Builder setTabType(int t) {
            ensureParams().tabType = t;
            return this;
        }

        public Builder setTabIndex(int i) {
            ensureParams().tabIndex = i;
            return this;
        }

        public Builder setMinTime(long t) {
            ensureParams().minTime = t;
            return this;
        }

        public Builder setMaxTime(long t) {
            ensureParams().maxTime = t;
            return this;
        }

        public Builder setAppend(boolean v) {
            ensureParams().append = v;
            return this;
        }

        public Builder setNewsIds(Set<Long> newsIds) {
            ensureParams().newsIds = newsIds;
            return this;
        }

        /**
         * Returns the held object itself, not a copy, so setters called after build change params
         * already handed out.
         */
        public NewsListParams build() {
            return ensureParams();
        }
    }

    private int tabType;
    private int tabIndex;
    private long minTime;
    private long maxTime;
    private Set<Long> newsIds;
    private boolean append;

    public int getTabType() {
        return tabType;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    /**
     * Returns whatever set was given to the builder, or null if none was set.
     */
    public Set<Long> getNewsIds(String category) {
        return newsIds;
    }

    public boolean isAppend() {
        return append;
    }


}
