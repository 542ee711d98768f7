/*
 * Abstract entry point for loading a category's news list, plus ListInfo, which carries list-level
 * metadata from a response onto each news item. fromJson reads the four list fields from a JSON
 * object. applyToNewsInfo writes them into an item's JSON and then into its OneNewsInfo, so both
 * forms of the item agree.
 */
package com.evrovan.toptennews.net.newslist;

import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NewsListLoader {

    public abstract void load(String category, NewsListRequestCallback.RequestType requestType, int count, boolean keepCache, NewsListParams params, NewsListListener callback);

    public static class ListInfo {
        protected ListInfo() {
        }

        /**
         * Returns null for a null object. Missing keys take the opt defaults: an empty string, 0
         * or false.
         */
        public static ListInfo fromJson(JSONObject jsonObj) {
            ListInfo listInfo = null;
            if (jsonObj != null) {
                listInfo = new ListInfo();
                listInfo.listId = jsonObj.optString("list_id");
                listInfo.listIndex = jsonObj.optInt("list_index");
                listInfo.listTrans = jsonObj.optString("list_trans");
                listInfo.listTransBack = jsonObj.optBoolean("list_transback");
            }

            return listInfo;
        }

        /**
         * Does nothing unless all three arguments are non-null.
         */
        public static void applyToNewsInfo(ListInfo listInfo, JSONObject newsJson, OneNewsInfo newsInfo) {
            if (listInfo != null && newsInfo != null && newsJson != null) {
                // The JSON is written first. If any put throws, the method returns before touching
                // newsInfo, though earlier puts may already be in newsJson.
                try {
                    newsJson.put("list_id", listInfo.listId);
                    newsJson.put("list_index", listInfo.listIndex);
                    newsJson.put("list_trans", listInfo.listTrans);
                    newsJson.put("list_transback", listInfo.listTransBack);
                } catch (JSONException e) {

                    return;
                }

                newsInfo.listID = listInfo.listId;
                newsInfo.pageID = listInfo.listIndex;
                newsInfo.ifListPenetrate = listInfo.listTransBack;
                newsInfo.listPenetrate = listInfo.listTrans;
            }
        }

        public String listId;
        public int listIndex;
        public String listTrans;
        public boolean listTransBack;
    }

}
