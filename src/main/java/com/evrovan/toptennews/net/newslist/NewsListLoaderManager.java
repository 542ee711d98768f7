/*
 * Lazily created singleton that hands out a NewsListLoader per category and caches the loaders in
 * a map. init reads the data source type from cloud config; when that type changes, it resets the
 * map to hold only the shared default loader under the 推荐 key. getLoader creates and caches a
 * DefaultNewsListLoader for categories CategoryMapper knows, and otherwise returns the shared
 * default. Both methods are synchronized on the instance.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.newstype.NewsListLoadType;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;
import com.evrovan.toptennews.net.newslist.personalized.DefaultNewsListLoader;
import com.evrovan.toptennews.net.toutiaobase.CategoryMapper;

import java.util.HashMap;
import java.util.Map;

public class NewsListLoaderManager {

    public synchronized void init() {
        NewsListLoadType type = NewsListLoadType.fromValue(CloudConfigs.getInt(CloudConfigIndex.DataSource));
        // loadType starts null, so the first call always seeds the map. Later calls reset it only
        // when the configured type differs.
        if (loadType == null || type != loadType) {
            loadType = type;
            loaders.clear();
            loaders.put("推荐", defaultLoader);
        }
    }
    
    public synchronized NewsListLoader getLoader(String category) {
        NewsListLoader loader = loaders.get(category);
        if (loader == null) {
            if (CategoryMapper.getInstance().isSourceKnown(category)) {
                loader = new DefaultNewsListLoader();
                loaders.put(category, loader);
            }
        }

        // Unknown categories are not stored in the map, so every lookup for them falls through to
        // defaultLoader.
        if (loader == null) {
            loader = defaultLoader;
        }
        return loader;
    }

    public static NewsListLoaderManager getInstance() {
        if (instance == null) {
            synchronized (NewsListLoaderManager.class) {
                // init runs right after construction, so the map is seeded before the first
                // getInstance call returns.
                if (instance == null) {
                    instance = new NewsListLoaderManager();
                    instance.init();
                }
            }
        }

        return instance;
    }

    private NewsListLoaderManager() {
        
    }

    private NewsListLoadType loadType = null;
    private static NewsListLoaderManager instance = null;

    private final Map<String, NewsListLoader> loaders = new HashMap<String, NewsListLoader>();
    private final NewsListLoader defaultLoader = new DefaultNewsListLoader();
}
