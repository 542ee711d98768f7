package com.evrovan.http.event;

import com.evrovan.http.callback.AbstractCallback;
import com.evrovan.http.listener.ResponseCallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A request's answer delivered as an event: the event posts itself on the EventBus when it reaches
 * a status asked for with setRequestFlags. Statuses are bits of AbstractCallback's STATUS_*
 * codes: 8 finished (mResult holds the answer, a JSONObject), 16 failed.
 */
public class HttpEvent implements ResponseCallback {

    public int mStatus;
    public Object mResult;
    private int requestFlags;

    public void setRequestFlags(int flags) {
        this.requestFlags = flags;
    }

    @Override
    public boolean validateResponse(Response response, int id) {
        return response.isSuccessful();
    }

    @Override
    public Object parseNetworkResponse(Response response, Call call) throws Exception {
        return new JSONObject(response.body().string());
    }

    @Override
    public void onResponse(Object response, int id) {
        mResult = response;
        reach(AbstractCallback.STATUS_FINISH);
    }

    @Override
    public void onError(Throwable throwable, int id) {
        reach(AbstractCallback.STATUS_ERROR);
    }

    @Override
    public void onCancel(int id) {
    }

    @Override
    public void onAfter(int id) {
    }

    private void reach(int status) {
        mStatus = 1 << status;
        if ((requestFlags & mStatus) != 0) {
            EventBus.getDefault().post(this);
        }
    }
}
