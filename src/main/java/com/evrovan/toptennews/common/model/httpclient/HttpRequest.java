/*
 * Turns a RequestBuilder's URL, params, headers and body into RequestHelper calls, run either
 * blocking or queued on an OkHttpClient chosen by an integer client type from ClientProvider. The
 * blocking fetch methods parse a successful body into a Bitmap, String, JSONObject or Gson-mapped
 * type, and return null on any failure. The queued methods report through the progress and error
 * listeners given to the constructor. Each send stores a fresh RequestTag in callback, which
 * setClient later hands to cancelByTag, so only the latest request of an instance can be cancelled
 * that way.
 */
package com.evrovan.toptennews.common.model.httpclient;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrovan.http.RequestHelper;
import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.http.core.RequestTag;
import com.evrovan.http.listener.ResponseCallback;
import com.evrovan.toptennews.common.model.httpclient.builder.ClientProvider;
import com.evrovan.toptennews.common.model.request.RequestBuilder;
import com.evrovan.toptennews.utils.DeviceUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    protected RequestBuilder builder;
    protected RequestTag callback;
    protected AbstractCallback progressListener;
    protected ResponseCallback errorListener;

    public HttpRequest() {
    }

    public HttpRequest(RequestBuilder builder) {
        this.builder = builder;
    }

    public HttpRequest(String url) {
        this.builder = new RequestBuilder();
        builder.setUrl(url);
    }

    /**
     * Stores param directly as the post body, not as a query param; the form-post paths send it
     * this way.
     */
    public HttpRequest(String url, String param) {
        this.builder = new RequestBuilder();
        builder.setUrl(url);
        builder.postBody = param;
    }

    public HttpRequest(String url, AbstractCallback progressListener) {
        this.builder = new RequestBuilder();
        builder.setUrl(url);
        this.progressListener = progressListener;
        // inner-class listeners are detected here, but nothing is done about them
        if (this.progressListener != null && DeviceUtils.isInnerClass(this.progressListener.getClass())) {
        }
    }

    public HttpRequest(RequestBuilder builder, AbstractCallback progressListener) {
        this.builder = builder;
        this.progressListener = progressListener;
        // inner-class listeners are detected here, but nothing is done about them
        if (this.progressListener != null && DeviceUtils.isInnerClass(this.progressListener.getClass())) {
        }
    }

    public HttpRequest(RequestBuilder builder, ResponseCallback errorListener) {
        this.builder = builder;
        this.errorListener = errorListener;
        // inner-class listeners are detected here, but nothing is done about them
        if (this.errorListener != null && DeviceUtils.isInnerClass(errorListener.getClass())) {
        }
    }

    public AbstractCallback getProgressListener() {
        return progressListener;
    }

    /**
     * Blocking GET with no RequestResult to fill.
     */
    public <T> T fetch(final Class<T> type, final int clientType) {
        return fetchWithResult(type, clientType, null);
    }

    /**
     * Runs a blocking GET, closes a non-2xx response and parses a 2xx one. When result is given,
     * executeRequest fills success and errorCode, and this method then sets hasData. A 2xx reply
     * that parses to null gets errorCode -2, which overwrites the HTTP code. Exceptions are
     * swallowed and null is returned, so result can be left half filled: if parsing throws on a
     * 200 reply, success stays true, errorCode stays 200 and hasData is not set.
     */
    public <T> T fetchWithResult(final Class<T> type,
                                 final int clientType,
                                 RequestResult result) {
        T ret = null;
        try {
            Response response = executeRequest(clientType, result);
            if (response != null && !response.isSuccessful()) {
                response.close();
            }
            if (response != null && response.isSuccessful()) {
                ret = parseBody(response, type);
                if (result != null) {
                    if (ret != null) {
                        result.hasData = true;
                    } else {
                        result.hasData = false;
                        result.errorCode = -2;
                    }
                }
            }
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Dispatches on the requested class. Bitmap decodes the byte stream and closes the response in
     * finally, even if decoding throws. String and JSONObject read the whole body as text, and any
     * other class goes through a new Gson. A null or non-2xx response yields null without touching
     * the body.
     */
    private <T> T parseBody(Response response, Class<T> type)
            throws RuntimeException, IOException, JSONException {
        T ret = null;
        if (response != null && response.isSuccessful()) {
            if (type == Bitmap.class) {
                try {
                    ret = (T) BitmapFactory.decodeStream(response.body().byteStream());
                } finally {
                    response.close();
                }
            } else if (type == String.class) {
                try {
                    ret = (T) response.body().string();
                } catch (IOException e) {
                    throw e;
                }
            } else if (type == JSONObject.class) {
                try {
                    ret = (T) new JSONObject(response.body().string());
                } catch (IOException e) {
                    throw e;
                } catch (JSONException e) {
                    throw e;
                }
            } else {
                Gson gsonParser = new Gson();
                ret = gsonParser.fromJson(response.body().string(), type);
            }
        }
        return ret;
    }

    /**
     * Sends a GET with URL, params and headers on the calling thread. When result is given,
     * success is true only for a 2xx code, and errorCode holds the HTTP code, or -1 when no
     * response came back.
     */
    public Response executeRequest(int type, RequestResult result) {
        callback = new RequestTag();
        Response response = RequestHelper.get()
                .setUrl(builder.getUrl())
                .setParams(builder.getParams())
                .setHeaders(builder.getHeaders())
                .setTag(callback)
                .build(ClientProvider.getInstance().getClient(type))
                .execute();
        if (result != null) {
            result.success = (response != null && response.isSuccessful());
            result.errorCode = (response != null) ? response.code() : -1;
        }
        return response;
    }

    /**
     * Blocking form-encoded POST of builder.postBody on client type 1.
     */
    public <T> T fetchForm(final Class<T> type) {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        return fetchWithType(type, 1, mediaType);
    }

    /**
     * A non-2xx response is closed here, and parseBody then returns null for it, so on error the
     * caller only sees null.
     */
    public <T> T fetchWithType(final Class<T> type,
                               final int clientType,
                               MediaType mediaType) {
        T ret = null;
        try {
            Response response = executeWithType(clientType, mediaType);
            if (response != null && !response.isSuccessful()) {
                response.close();
            }
            ret = parseBody(response, type);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Returns the raw response without parsing it; the caller must close it, as DirectPostSender
     * does.
     */
    public Response postForm(final int clientType) {
        MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded");
        return executeWithType(clientType, mediaType);
    }

    /**
     * Sends builder.postBody as the content with the given media type; unlike executeRequest,
     * params are not sent.
     */
    public Response executeWithType(final int clientType, MediaType mediaType) {
        callback = new RequestTag();
        return RequestHelper.postString()
                .setTag(callback)
                .setUrl(builder.getUrl())
                .setHeaders(builder.getHeaders())
                .setContent(builder.postBody)
                .setMediaType(mediaType)
                .build(ClientProvider.getInstance().getClient(clientType)).execute();
    }

    /**
     * Client type 1 is the default used by each of the Default methods and by fetchForm.
     */
    public void enqueueGetDefault() {
        enqueueGet(1);
    }

    /**
     * Both listeners go into the tag and into enqueue; either may be null, depending on which
     * constructor built this request.
     */
    public void enqueueGet(int clientType) {
        callback = new RequestTag(progressListener, errorListener);
        RequestHelper.get()
                .setUrl(builder.getUrl())
                .setParams(builder.getParams())
                .setHeaders(builder.getHeaders())
                .setTag(callback)
                .build(ClientProvider.getInstance().getClient(clientType))
                .enqueue(progressListener, errorListener);
    }

    public void enqueuePostDefault() {
        enqueuePost(1);
    }

    /**
     * Queued POST of postBody; no media type is set here, unlike executeWithType.
     */
    public void enqueuePost(int clientType) {
        callback = new RequestTag(progressListener, errorListener);
        RequestHelper.postString()
                .setUrl(builder.getUrl())
                .setContent(builder.postBody)
                .setHeaders(builder.getHeaders())
                .setTag(callback)
                .build(ClientProvider.getInstance().getClient(clientType))
                .enqueue(progressListener, errorListener);
    }

    /**
     * A null or empty postBody means a GET with params, otherwise a POST. With a null builder
     * nothing is sent and callback keeps its old tag.
     */
    public void enqueueAuto(int clientType) {
        if (builder != null) {
            if (TextUtils.isEmpty(builder.postBody)) {
                enqueueGet(clientType);
            } else {
                enqueuePost(clientType);
            }
        }
    }

    public void enqueueNoBodyDefault() {
        enqueueNoBody(1);
    }

    /**
     * Like enqueueGet, but sends only the URL and headers, without params.
     */
    public void enqueueNoBody(int clientType) {
        callback = new RequestTag(progressListener, errorListener);
        RequestHelper.get()
                .setUrl(builder.getUrl())
                .setHeaders(builder.getHeaders())
                .setTag(callback)
                .build(ClientProvider.getInstance().getClient(clientType))
                .enqueue(progressListener, errorListener);
    }

    /**
     * Does not keep the client: it passes the client and the latest tag to cancelByTag, and before
     * any send that tag is null.
     */
    public void setClient(OkHttpClient client) {
        RequestHelper.cancelByTag(client, callback);
    }
}
