/*
 * Opens a full-screen image pager when the page reports a tap on an image. The handler takes the
 * activity's image array, finds the first entry whose address equals the tapped "url", and reads
 * the tapped image's rectangle from the four-number "pos" array. It passes the whole array, the
 * matched index and, when a position was found, a screen rectangle from the activity's web view to
 * PicturePagerActivity. Every path returns an empty string, and any exception ends the call with
 * nothing started.
 */
package com.evrovan.toptennews.h;

import android.content.Intent;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.detail.web.PicturePagerActivity;
import com.evrovan.toptennews.detail.web.WebActivity;
import com.evrovan.toptennews.h.WebJsBridge.JsHandler;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClickImageHandler extends JsHandler {

    public ClickImageHandler(WebActivity activity) {
        super(activity);
    }

    @Override
    public WebActivity getActivity() {
        return super.getActivity();
    }

    @Override
    public String handle(String param, WebJsBridge bridge) {
        // With no activity, or an empty or absent image list, there is nothing to show, so the tap
        // is dropped.
        if (getActivity() == null) {
            return "";
        }
        try {
            JSONArray ary = getActivity().getJsonArray();
            if (ary == null || ary.length() <= 0) {
                return "";
            }

            JSONObject paramJson = new JSONObject(param);
            int pos = 0;
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            for (int i = 0; i < ary.length(); i ++) {
                JSONObject imageObj = ary.optJSONObject(i);
                if (imageObj != null) {
                    String img_key = "image";
                    // Entries may hold their address under "image" or "url"; when both keys are
                    // present, "url" is used.
                    if (imageObj.has("url")) {
                        img_key = "url";
                    }
                    String url = imageObj.getString(img_key);
                    if (TextUtils.equals(url, paramJson.getString("url"))) {
                        // The first match fixes the start index. With no match, pos stays 0 and
                        // the rectangle stays zero, so the pager opens on the first image without
                        // animation.
                        pos = i;
                        // "pos" must hold at least four ints in the order left, top, right,
                        // bottom; a shorter array throws and aborts the whole call.
                        JSONArray posAry = paramJson.getJSONArray("pos");
                        left = posAry.getInt(0);
                        top = posAry.getInt(1);
                        right = posAry.getInt(2);
                        bottom = posAry.getInt(3);
                        break;
                    }
                }
            }

            if (TextUtils.isEmpty(ary.toString())) {
                return "";
            }

            Intent intent = new Intent(getActivity(), PicturePagerActivity.class);
            // The current news item goes through PendingNewsHolder rather than through the intent
            // extras.
            PendingNewsHolder.setPendingNewsInfo(getActivity().getNewsInfo());
            intent.putExtra("img_ary", ary.toString());
            intent.putExtra("selectIdx", pos);
            // Both left and top must be nonzero, so an image touching the page's left or top edge
            // opens without animation even when its position is known.
            boolean animate = left != 0 && top != 0;
            if (animate) {
                int[] pos_ary = getActivity().getWebViewRect(left, top, right, bottom);
                // The rectangle comes back as corners and is passed on as a corner plus a size, so
                // 10,20,110,220 yields x 10, y 20, width 100 and height 200.
                PicturePagerActivity.putLocationExtras(intent, pos_ary[0], pos_ary[1], pos_ary[2] - pos_ary[0], pos_ary[3] - pos_ary[1]);
            }
            intent.putExtra("animate", animate);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        } catch (Exception ignored) {
        }
        return "";
    }
}
