/*
 * Turns a Volley error into the message string passed to RequestCallback.onRequestError. Timeouts
 * and connectivity failures map to fixed strings. Server and auth failures are examined by status
 * code: the server's own "error" text is read from the JSON body where possible, and app string
 * resources are used otherwise.
 */
package app.search.sogou.sgappsearch.common.network;

import android.content.Context;

import app.search.sogou.sgappsearch.R;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;


public class ErrorMessages {
    /**
     * 根据错误类型返回错误信息
     *
     * @param error   错误类
     * @param context 用于读取资源
     * @return 错误信息
     */
    public static String getErrorMessage(Object error, Context context) {
        if (context == null && error == null) {
            return "generic_error";
        }
        // Checked first; anything unmatched, including a null error with a non-null context,
        // yields "generic_error".
        if (error instanceof TimeoutError) {
            return "generic_server_down:服务器请求超时";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return getServerErrorMessage(error, context);
        } else if (error instanceof NetworkError || error instanceof NoConnectionError) {
            return "no_internet";
        }
        return "generic_error";
    }

    private static String getServerErrorMessage(Object error, Context context) {
        String message = null;
        VolleyError voError = (VolleyError) error;
        NetworkResponse response = voError.networkResponse;
        if (response != null) {
            // For 404, 422 or 401, a body like {"error":"bad id"} yields "bad id"; a body that
            // lacks that key or fails to parse falls through to the error's own message.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    try {
                        Gson gson = new Gson();
                        HashMap<String, String> result = gson.fromJson(
                                new String(response.data),
                                new TypeToken<Map<String, String>>() {
                                }.getType());
                        if (result != null && result.containsKey("error")) {
                            message = result.get("error");
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    message = voError.getMessage();
                    break;
                default:
                    // Other codes, for example 500, use the generic_server_down resource and need
                    // a non-null context.
                    message = context.getResources().getString(R.string.generic_server_down);
                    break;
            }
        } else {
            message = context.getResources().getString(R.string.generic_error);
        }

        return message;
    }
}
