/*
 * Decides whether a category may use a source by first checking the DataSource cloud setting, then
 * asking CategoryMapper whether the category's source is known.
 */
package com.evrovan.toptennews.net.toutiaobase;

import com.evrovan.toptennews.base.newstype.NewsListLoadType;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;

public class DataSourceChecker {
    public static boolean isSourceEnabled(String category) {
        NewsListLoadType type = NewsListLoadType.fromValue(CloudConfigs.getInt(CloudConfigIndex
                .DataSource));
        // UnRequested, Unkown and Hotspot turn the source off for every category; any other type
        // defers to CategoryMapper.isSourceKnown.
        switch (type) {
            case UnRequested:
            case Unkown:
            case Hotspot:
                return false;
            default:
                return CategoryMapper.getInstance().isSourceKnown(category);
        }
    }
}
