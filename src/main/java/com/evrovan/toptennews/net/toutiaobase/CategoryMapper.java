package com.evrovan.toptennews.net.toutiaobase;

import android.util.Log;

import com.evrovan.toptennews.base.newstype.NewsListLoadType;
import com.evrovan.toptennews.cloudconfig.CloudConfigIndex;
import com.evrovan.toptennews.cloudconfig.CloudConfigs;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps a table from channel display names to source identifiers, loaded into a map by a singleton
 * created on first use. lookupSource reads the DataSource cloud setting, then returns
 * "from_topTen" for every category without reading the map. So getSourceOrDefault always returns
 * "from_topTen", and isSourceKnown always returns false.
 */
public class CategoryMapper {
    private static final String TAG = CategoryMapper.class.getSimpleName();
    private static CategoryMapper instance;
    private Map<String, String> categoryToSource;
    /**
     * Each row is a display name and then a source id; several names share "from_topTen".
     */
    private static String[][] categories = {
            {"推荐", "__all__"},
            {"大图视频", "video"},
            {"头条", "news_hot"},
            {"娱乐", "news_entertainment"},
            {"历史", "news_history"},
            {"小呆萌", "image_ppmm"},
            {"军事", "news_military"},
            {"图集", "组图"},
            {"笑话", "from_topTen"},
            {"GIF", "from_topTen"},
            {"奇趣", "from_topTen"},
            {"社会", "news_society"},
            {"体育", "news_sports"},
            {"重口味", "from_topTen"},
            {"女性时尚", "from_topTen"},
            {"情感", "emotion"},
            {"汽车", "news_car"},
            {"精选", "boutique"},
            {"美食", "news_food"},
            {"科学", "from_topTen"},
            {"商业", "news_finance"},
            {"互联网", "news_tech"},
            {"育儿", "news_baby"},
            {"数码", "digital"},
            {"国际足球", "from_topTen"},
            {"保健", "news_regimen"},
            {"星座", "news_astrology"},
            {"旅游", "news_travel"},
            {"nba", "from_topTen"},
            {"家居", "news_home"},
            {"动漫", "news_comic"},
            {"电影", "movie"},
            {"摄影", "from_topTen"},
            {"读书", "from_topTen"},
            {"本地", "news_local"},
            {"创意", "from_topTen"},
            {"钓鱼", "from_topTen"},
            {"收藏", "news_collect"},
            {"中医", "from_topTen"},
    };

    /**
     * The instance is created lazily on the first call, and every call logs the calling thread's
     * name.
     */
    public static CategoryMapper getInstance() {
        Log.d(TAG, String.format("getInstance in %s", Thread.currentThread().getName()));
        if (instance == null) {
            instance = new CategoryMapper();
        }
        return instance;
    }

    private CategoryMapper() {
        categoryToSource = new HashMap<>();
        // Column 0 becomes the key and column 1 the value.
        for (int i = 0; i< categories.length; i++) {
            categoryToSource.put(categories[i][0], categories[i][1]);
        }
    }

    public String getSourceOrDefault(String category) {
        String source = lookupSource(category);
        return source != null ? source : "from_topTen";
    }

    public String lookupSource(String category) {
        // The result of fromValue is thrown away; only the config read and the conversion run.
        NewsListLoadType.fromValue(CloudConfigs.getInt(CloudConfigIndex
                .DataSource));
        return "from_topTen";
    }

    public boolean isSourceKnown(String category) {
        // The check compares references with !=; the value it compares is the same string literal
        // that lookupSource returns, so the result is false.
        return lookupSource(category) != "from_topTen";
    }
}
