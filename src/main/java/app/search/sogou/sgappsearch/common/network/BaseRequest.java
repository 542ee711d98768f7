/*
 * Builds and sends Volley requests described by a RequestEnum constant, with subclasses supplying
 * request-specific values through prepareParams. sendRequest first calls getUrl. getUrl fills the
 * shared params object with the subclass's values and device fields, and for GET it also appends
 * them to the URL. createRequest then encodes the same params as the body, so that order matters.
 * The request is queued through RequestManager under TAG, and its response or error goes once to
 * the registered RequestCallback.
 */
package app.search.sogou.sgappsearch.common.network;

import android.text.TextUtils;

import app.search.sogou.sgappsearch.application.SGSearchApplication;
import app.search.sogou.sgappsearch.common.appstatus.LocalAppCenter;
import app.search.sogou.sgappsearch.common.utils.DeviceInfo2;
import app.search.sogou.sgappsearch.common.utils.Logger;

import com.android.volley.AuthFailureError;
import com.evrovan.commonlib.net.ServerBase;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    /**
     * Queue tag for every request this object sends; falls back to "BaseRequest" when the enum's
     * tag is empty.
     */
    private final String TAG;

    public interface RequestCallback {
        public void onRequestResponse(JSONObject response);

        public void onRequestError(int statusCode, String errorMsg);
    }

    private String baseUrl;
    private String appendUrl;
    private int requestMethod;
    private String requestType;
    /**
     * Seeded with "type" in the constructor, then extended by prepareParams and addDeviceParams on
     * each getUrl call; JSONObject.put replaces existing keys, so repeated sends overwrite values
     * rather than duplicate them.
     */
    private JSONObject params;

    private boolean appendPackageNames = false;

    /**
     * Cleared after the first response or error, so a later send from the same object reports
     * nothing unless setCallback is called again.
     */
    private RequestCallback callback;

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * @param baseUrl      base url, a default one is used when empty
     * @param appendUrl    the string appended to base url
     * @param requestType  type of request
     * @param tag          tag of the queued request
     */
    private BaseRequest(int requestMethod, String baseUrl, String appendUrl,
                        String requestType, String tag, boolean appendPackageNames) {
        this.TAG = TextUtils.isEmpty(tag) ? "BaseRequest" : tag;
        this.appendUrl = appendUrl;
        this.requestType = requestType;
        this.requestMethod = requestMethod;
        this.baseUrl = baseUrl;
        this.appendPackageNames = appendPackageNames;

        params = new JSONObject();
        try {
            // Every request carries type even when requestType is empty, which encodes as "type=".
            params.put("type", requestType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BaseRequest(RequestEnum mRequestEnum) {
        this(mRequestEnum.requestMethod, mRequestEnum.baseUrl, mRequestEnum.appendUrl,
                mRequestEnum.requestType, mRequestEnum.requestTag, mRequestEnum.appendPackageNames);
    }

    /**
     * 返回将base url添加上参数的拼接后的完整url
     *
     * @return
     */
    public String getUrl() {
        // A null or empty baseUrl selects the default root, so STATISTIC becomes that root plus
        // tj.jsp before ServerBase.rebase is applied.
        String url = TextUtils.isEmpty(baseUrl) ? "http://as.appsearch.example/if/" : baseUrl;
        url = ServerBase.rebase(url + appendUrl);

        // Must run before createRequest, which encodes these same params as the body.
        prepareParams(params);
        addDeviceParams(params);

        // Add encoded params to url
        if (requestMethod == Request.Method.GET) {
            // A base URL that already has a query, such as RECOMMEND_FEED's, gets the params
            // joined with & instead of a second ?.
            if (url.contains("?")) {
                url += "&" + encodeParams(params);
            } else {
                url += "?" + encodeParams(params);
            }
        }

        return url;
    }

    private void addDeviceParams(JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put("imei", DeviceInfo2.getImei());
            params.put("imsi", DeviceInfo2.getImsi());
            params.put("eid", DeviceInfo2.getChannel());
            params.put("versioncode", DeviceInfo2.getVersionCode());
            params.put("sdkversion", DeviceInfo2.getSdkVersion());
            params.put("mac", DeviceInfo2.getMacAddress());
            if (appendPackageNames) {
                StringBuilder packageNames = new StringBuilder();
                // Each installed package name is followed by a comma, so apps a and b give "a,b,".
                for (LocalAppCenter.DeviceAppInfo app : LocalAppCenter.getInstance().getLocalAppList()) {
                    packageNames.append(app.packageName).append(",");
                }
                params.put("packages", packageNames.toString());
            }
        } catch (JSONException e) {
        }
    }

    public abstract void prepareParams(JSONObject params);

    public void connect() {
        sendRequest(1);
    }

    /**
     * retryTimes is Volley's maximum retry count, so connect's value of 1 allows the first attempt
     * plus one retry, starting from a 1500 ms timeout.
     */
    public void sendRequest(int retryTimes) {
        String url = getUrl();
        Logger.v("BaseRequest", "SEND URL:" + url);
        Request request = createRequest(url);
        if (requestMethod == Request.Method.POST) {
            try {
                Logger.v("BaseRequest", "SEND URL request body:" + new String(request.getBody()));
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
        }
        request.setRetryPolicy(new DefaultRetryPolicy(1500, retryTimes, 1f));
        // Volley keeps no cached copy of these responses, so each send reaches the network.
        request.setShouldCache(false);
        RequestManager.addRequest(request, TAG);
    }

    private Request createRequest(String url) {
        // The encoded params are passed as the body for every method; for GET Volley sends no
        // body, so those params reach the server only through the URL built in getUrl.
        return new JsonObjectRequest(requestMethod, url, encodeParams(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (callback != null) {
                            callback.onRequestResponse(response);
                            callback = null;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // A failure with no HTTP response, such as a timeout, is reported with status
                    // -1.
                    callback.onRequestError(error.networkResponse == null ? -1 :
                                    error.networkResponse.statusCode,
                            ErrorMessages.getErrorMessage(error, SGSearchApplication.getInstance2()));
                    callback = null;
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
            }
        };
    }

    /**
     * 将JSONObject中的参数拼成 key=value&key2=value2
     *
     * @param originParams 请求中的参数对象
     * @return 拼接后的字符串
     */
    public static String encodeParams(JSONObject originParams) {
        // Each pair is followed by & and values are appended unescaped via opt, so keys type=""
        // and eid=7 give "type=&eid=7&"; null input gives an empty string.
        if (originParams == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator<String> it = originParams.keys();
            if (it != null) {
                while (it.hasNext()) {
                    String key = it.next();
                    builder.append(key);
                    builder.append("=");
                    builder.append(originParams.opt(key));
                    builder.append("&");
                }
            }
            return builder.toString();
        }
    }
}
