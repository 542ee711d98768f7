/*
 * Pairs a rank list with an int situation code for a popup, and prints itself as JSON.
 */
package app.search.sogou.sgappsearch.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 弹窗中的推荐应用数据结构
 */
public class PopupRecommendApps implements Serializable {
    /**
     * The situation argument is stored in the type field.
     */
    public PopupRecommendApps(Rank rank, int situation) {
        this.rank = rank;
        this.type = situation;
    }

    public Rank rank;
    public int type;

    public String toString() {
        return new Gson().toJson(this);
    }
}
