/*
 * Builds a carousel of fetched banner pages with a dot indicator. Setup inflates the pager and
 * dots, links them, and then immediately sends a BannerRequest for the stored pid. When the JSON
 * response arrives, Gson parses it into an AppListInfo. If that holds entries, they become a
 * fragment pager adapter and set the dot count. Errors are only logged, and the carousel then
 * stays empty.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.module.app.request.BannerRequest;
import app.search.sogou.sgappsearch.module.base.view.DotView;
import app.search.sogou.sgappsearch.module.base.view.lunbo.LunboPagerAdapter;
import app.search.sogou.sgappsearch.module.base.view.lunbo.LunboViewPager;

import com.google.gson.Gson;

import org.json.JSONObject;

public class LunboView extends FrameLayout {
    private LunboViewPager viewPager;
    private DotView dotView;
    private FragmentManager fragmentManager;
    private int pid;

    /**
     * The fields are assigned before init because init starts the request at once and reads pid
     * and, later, fragmentManager.
     */
    public LunboView(Context context, FragmentManager fragmentManager, int pid) {
        super(context);
        this.fragmentManager = fragmentManager;
        this.pid = pid;
        init();
    }

    public LunboView(Context context) {
        super(context);
        init();
    }

    public LunboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LunboView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_lunbo, null);
        viewPager = (LunboViewPager) view.findViewById(R.id.lunbo_viewpager);
        dotView = (DotView) view.findViewById(R.id.dot_view);
        // Linked before any data arrives so the pager can drive the dots; the response handler
        // links them again once the adapter is set.
        viewPager.setDotView(dotView);
        addView(view);
        loadData();
    }

    private void loadData() {
        BannerRequest request = new BannerRequest(pid);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(JSONObject response) {
                Logger.v("lunbo", "object:" + response);
                // The whole JSON object is turned back into a string and parsed by Gson, so the
                // response's top-level fields must match AppListInfo.
                AppListInfo data = new Gson().fromJson(response.toString(), AppListInfo.class);
                // A null result, a missing list or an empty list returns early, so the pager gets
                // no adapter and the dots keep their earlier count.
                if (data == null || data.dataList == null || data.dataList.size() <= 0) {
                    return;
                }
                viewPager.setAdapter(new LunboPagerAdapter(fragmentManager, data.dataList));
                // The dot count equals the page count; for example, three banners give three dots.
                dotView.setNum(data.dataList.size());
                viewPager.setDotView(dotView);

            }

            @Override
            public void onRequestError(int errorCode, String message) {
                Logger.e("TAG", "errorCode:" + errorCode + "|erorrMsg:" + message);
            }
        });
        request.connect();
    }
}
