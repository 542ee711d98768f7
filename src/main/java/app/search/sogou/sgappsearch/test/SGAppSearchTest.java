/*
 * Runs one search for a fixed keyword when the activity starts and logs what comes back. The
 * keyword is URL-encoded as UTF-8 and passed to SearchRequest. The callback parses the JSON reply
 * into AppListInfo with Gson, logs how long parsing took, and logs each app name when a list is
 * present. Errors are ignored.
 */
package app.search.sogou.sgappsearch.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.network.NetworkStatus;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.module.search.request.SearchRequest;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SGAppSearchTest extends AppCompatActivity{

    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgapp_search_test);
        NetworkStatus.getInstance().showNetworkToast(this);
        keyword = "喜马拉雅";
        String encodedKeyword = keyword;
        // encodedKeyword starts as the raw keyword, so if UTF-8 encoding is refused the unencoded
        // text is sent instead.
        try {
            encodedKeyword = URLEncoder.encode(keyword, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SearchRequest request = new SearchRequest(encodedKeyword, 1);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject result) {
                Logger.v("SGAppSearchTest", "result:"+result);
                Gson gson = new Gson();
                // The timing covers only the Gson conversion, not the network request, in
                // milliseconds from System.currentTimeMillis.
                long start = System.currentTimeMillis();
                AppListInfo app = gson.fromJson(result.toString(), AppListInfo.class);
                long cost = System.currentTimeMillis() - start;
                Logger.v("SGAppSearchTest", "gson parse cost "+cost);
                if (app.dataList != null){
                    Logger.v("SGAppSearchTest", "result listsize:"+app.dataList.size());
                    for (AppInfo item : app.dataList){
                        Logger.v("SGAppSearchTest", item.name);
                    }
                }
            }

            @Override
            public void onRequestError(int errorCode, String errorMsg) {

            }
        });
        // The callback is set before connect is called, so it is already attached when the request
        // starts.
        request.connect();
    }


}
