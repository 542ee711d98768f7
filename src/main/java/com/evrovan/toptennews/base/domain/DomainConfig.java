/*
 * Maps a fixed index to a service endpoint stored without a scheme in a static table. getDomain
 * chooses the override or the default URL for that index. When the system property named by
 * ServerBase.PROPERTY is set, it passes the URL through ServerBase.rebase. The static block checks
 * at class load that the table has 13 entries and that each entry's index equals its position, so
 * getDomain(i) reads the entry created with index i.
 */
package com.evrovan.toptennews.base.domain;

import android.text.TextUtils;

import com.evrovan.commonlib.net.ServerBase;

public class DomainConfig {
    /**
     * A new entry needs the next index in sequence and a matching change to the count check below;
     * otherwise class loading throws.
     */
    private static final Domain[] sDomains = new Domain[]{new Domain(0, "ban_cheat", "stats.news.example/df.gif", ""), new Domain(1, "bannews", "api.news.example/discover_agent/bannews", ""), new Domain(2, "black_list", "api.news.example/discover_agent/blacklist", ""), new Domain(3, "ch_list", "api.news.example/discover_agent/getchlist", ""), new Domain(4, "feed_ctnt", "api.news.example/discover_agent/getcontent", "api.news.example/discover_agent/getcontent"), new Domain(5, "feed_list", "api.news.example/discover_agent/getlist", "api.news.example/discover_agent/getlist"), new Domain(6, "play_video", "api.news.example/discover_agent/playvideo", ""), new Domain(7, "h5_share_url", "www.news.example/share", ""), new Domain(8, "h5_site", "www.news.example", ""), new Domain(9, "deadlink", "api.news.example/discover_agent/deadlink", ""), new Domain(10, "article_approve", "api.news.example/discover_agent/docappraise", ""), new Domain(11, "ch_v_list", "api.news.example/discover_agent", "api.news.example/discover_agent"), new Domain(12, "h5_ttsearch", "www.news.example/ttsearch", "www.news.example/ttsearch")};

    public static String getDomain(int index) {
        // An out-of-range index fails with a RuntimeException instead of returning null.
        if (index < 0 || index >= sDomains.length) {
            throw new RuntimeException("获取Domain时Index不对");
        }
        // An override URL, when set, takes precedence over the default one
        String url = !TextUtils.isEmpty(sDomains[index].mOverrideUrl) ? sDomains[index].mOverrideUrl : sDomains[index].mDefaultUrl;
        // The hosts have no scheme here; with server.base set, the path goes to that server.
        return System.getProperty(ServerBase.PROPERTY) == null ? url : ServerBase.rebase("http://" + url);
    }

    static {
        // For example, an entry declared with index 4 but placed at position 5 throws here, before
        // any getDomain call can run.
        int i = 0;
        if (sDomains.length != 13) {
            throw new RuntimeException("Domain length not matchOne");
        }
        while (i < sDomains.length) {
            if (sDomains[i].mIndex != i) {
                throw new RuntimeException("Domain length not matchOne");
            }
            i++;
        }
    }

    private static class Domain {
        final int mIndex;
        final String mName;
        String mOverrideUrl;
        final String mDefaultUrl;
        final String mSecondaryUrl;

        public Domain(int index, String name, String defaultUrl, String secondaryUrl) {
            this.mIndex = index;
            this.mName = name;
            this.mDefaultUrl = defaultUrl;
            this.mSecondaryUrl = secondaryUrl;
        }
    }
}
