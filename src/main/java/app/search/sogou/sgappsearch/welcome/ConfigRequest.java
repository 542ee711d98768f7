/*
 * Runs the CONFIG request and copies parts of its JSON response into app-wide settings singletons.
 * connect() installs a callback and then hands off to the base class's connect(), so a response
 * reaches applyPromotion() and applyUrlConfig(). Errors are ignored and no request parameters are
 * added. A promotion object sets the stored channel name and, if its detail string parses to a
 * Detail, saves that raw JSON as the promotion app. A urlConfig object can replace the feed, novel
 * and video URLs, each one independently.
 */
package app.search.sogou.sgappsearch.welcome;

import android.text.TextUtils;

import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.RequestEnum;
import app.search.sogou.sgappsearch.common.utils.AppConfig;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import com.google.gson.Gson;

import org.json.JSONObject;

public class ConfigRequest extends BaseRequest {

    public ConfigRequest() {
        super(RequestEnum.CONFIG);
    }

    @Override
    public void prepareParams(JSONObject params) {
    }

    @Override
    public void connect() {
        setCallback(new RequestCallback() {
            @Override
            public void onRequestError(int code, String msg) {
            }

            @Override
            public void onRequestResponse(JSONObject response) {
                if (response != null) {
                    JSONObject promotion = response.optJSONObject("promotion");
                    applyPromotion(promotion);
                    JSONObject urlConfig = response.optJSONObject("urlConfig");
                    applyUrlConfig(urlConfig);
                }
            }
        });
        super.connect();
    }

    private void applyPromotion(JSONObject promotion) {
        if (promotion != null) {
            // optString returns an empty string when "channel" is missing, so any promotion object
            // overwrites the stored name, with "" if need be.
            AppSettings.getInstance().setStoredName(promotion.optString("channel"));
            String jsonApp = promotion.optString("detail");
            if (!TextUtils.isEmpty(jsonApp)) {
                Gson gson = new Gson();
                // The parse only checks the JSON; the raw string is what gets stored, not the
                // Detail object.
                Detail detail = gson.fromJson(jsonApp, Detail.class);
                if (detail != null) {
                    AppConfig.getInstance().setPromotionApp(jsonApp);
                }
            }
        }
    }

    private void applyUrlConfig(JSONObject urlConfig) {
        if (urlConfig != null) {
            // 只有返回非空的地址才覆盖本地配置
            String homePageUrl = urlConfig.optString("feed");
            if (!TextUtils.isEmpty(homePageUrl)) {
                AppConfig.getInstance().setFeedUrl(homePageUrl);
            }
            String ydUrl = urlConfig.optString("novel");
            if (!TextUtils.isEmpty(ydUrl)) {
                AppConfig.getInstance().setNovelUrl(ydUrl);
            }
            String videoUrl = urlConfig.optString("video");
            if (!TextUtils.isEmpty(videoUrl)) {
                AppConfig.getInstance().setVideoUrl(videoUrl);
            }
        }
    }
}
