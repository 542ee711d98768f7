/*
 * Builds a banner of apps that have updates waiting, using the list from UpdateAppCenter when the
 * view is constructed. initView runs from every constructor. It inflates the layout, adds the
 * apps' sizes into a summary line, and picks which of five icon slots to fill from how many apps
 * there are. It attaches the layout only when the list is non-empty; otherwise the view hides
 * itself. loadLogo fetches each icon with Fresco and keeps its slot hidden until a postprocessor
 * sees the decoded bitmap, then reveals it through mainHandler after a delay. Both clickable areas
 * open DownloadManagerActivity, each with a different from extra.
 */
package app.search.sogou.sgappsearch.module.recommend.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.common.appstatus.UpdateAppCenter;
import app.search.sogou.sgappsearch.common.download.manager.DownloadManager;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UpdateView extends FrameLayout {

    /**
     * Five icon slots, filled symmetrically around slot 3, the middle one: one app uses slot 3,
     * two use 2 and 4, three use 2 to 4.
     */
    private SimpleDraweeView iconImage1,iconImage2,iconImage3,iconImage4,iconImage5;
    private Button updateAllButton;
    private DownloadManager downloadHelper;
    /**
     * Each iconLayoutN goes with iconImageN, and loadLogo makes the layout visible only once that
     * image has been processed. updateLayout is the area that opens the download manager without
     * hiding the banner.
     */
    private View iconLayout1,iconLayout2,iconLayout3,iconLayout4,iconLayout5,updateLayout;
    private TextView totalSizeText;
    private TextView alertTitle;
    private ImageView alertTitleIcon;

    public UpdateView(Context context) {
        super(context);
        initView();
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Bound to the looper of the thread that constructs the view. Only postDelayed is used on it,
     * so handleMessage has nothing to do.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * The update list is read only here, so the banner shows the updates known when the view was
     * built; nothing else in this class refreshes it. The layout is inflated with no parent and
     * attached by addView only after every slot is set up, so with a null or empty list it is
     * never attached.
     */
    private void initView() {
        View view = ((LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_update, null);
        downloadHelper = new DownloadManager(getContext().getContentResolver(), getContext().getPackageName());
        final List<AppInfo> appInfos = UpdateAppCenter.getInstance().getUpdateApps();
        if(appInfos!=null&&appInfos.size()>0){
            updateAllButton = (Button) view.findViewById(R.id.updateall);
            updateAllButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removing the children and going GONE dismisses the banner before the new
                    // screen opens, unlike the updateLayout click, which leaves it showing.
                    removeAllViews();
                    setVisibility(GONE);
                    Intent intent = new Intent(getContext(), DownloadManagerActivity.class);
                    intent.putExtra("from","update");
                    getContext().startActivity(intent);
                }
            });
            iconImage1 = (SimpleDraweeView)view.findViewById(R.id.update_icon_1);
            iconImage2 = (SimpleDraweeView)view.findViewById(R.id.update_icon_2);
            iconImage3 = (SimpleDraweeView)view.findViewById(R.id.update_icon_3);
            iconImage4 = (SimpleDraweeView)view.findViewById(R.id.update_icon_4);
            iconImage5 = (SimpleDraweeView)view.findViewById(R.id.update_icon_5);
            iconLayout1 = view.findViewById(R.id.icon1_layout);
            iconLayout2 = view.findViewById(R.id.icon2_layout);
            iconLayout3 = view.findViewById(R.id.icon3_layout);
            iconLayout4 = view.findViewById(R.id.icon4_layout);
            iconLayout5 = view.findViewById(R.id.icon5_layout);
            totalSizeText = (TextView)view.findViewById(R.id.update_total_size);
            updateLayout = view.findViewById(R.id.update_layout);

            updateLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), DownloadManagerActivity.class);
                    intent.putExtra("from", "recommend");
                    getContext().startActivity(intent);
                }
            });
            // Sizes are summed as longs after multiplying each getLongKsize value by 1024; for two
            // apps with values 2048 and 1024 the total is 1024 x 3072 = 3145728.
            long sumSize = 0;
            for(AppInfo appInfo:appInfos){
                sumSize = sumSize+1024L*appInfo.getLongKsize();
                // Logs each app with the running total so far, not the final sum.
                Logger.v("updateapp",
                                  "name:"+appInfo.name+" ksize:"+appInfo.getLongKsize()+" size:"+FormatUtils.formatSize(sumSize, true)+" sum:"+sumSize);
            }
            Logger.v("updateapp", "sum size:" + FormatUtils.formatSize(sumSize, true));
            // update_total gets the formatted total followed by a bracketed update_des figure of
            // Math.round(sumSize x 0.233333). A total of 1000000 gives 233333 there, and both
            // numbers go through FormatUtils.formatSize.
            totalSizeText.setText(String.format(getResources().getString(R.string.update_total),FormatUtils.formatSize(sumSize, true)+"("+ String.format(getResources().getString(R.string.update_des),FormatUtils.formatSize(Math.round(sumSize*0.233333),true))+")"));


            if(appInfos!=null&&appInfos.size()>0){
                alertTitle = (TextView) view.findViewById(R.id.update_alertTitle);
                alertTitleIcon = (ImageView) view.findViewById(R.id.update_alertTitleIcon);
                alertTitle.setText(String.format(getResources().getString(R.string.update_alert),appInfos.size()));

                // With one to three apps, unused slots are made INVISIBLE rather than GONE, so
                // they keep their space and the filled slots stay in the same places. With four
                // apps, only slot 5 is removed with GONE.
                switch (appInfos.size()){
                    case 1:
                        iconImage1.setVisibility(INVISIBLE);
                        iconImage2.setVisibility(INVISIBLE);
                        iconImage4.setVisibility(INVISIBLE);
                        iconImage5.setVisibility(INVISIBLE);
                        iconLayout1.setVisibility(INVISIBLE);
                        iconLayout2.setVisibility(INVISIBLE);
                        iconLayout4.setVisibility(INVISIBLE);
                        iconLayout5.setVisibility(INVISIBLE);
                        loadLogo(iconLayout3,iconImage3, appInfos.get(0).logo_url);
                        break;
                    case 2:
                        iconImage1.setVisibility(INVISIBLE);
                        iconImage3.setVisibility(INVISIBLE);
                        iconImage5.setVisibility(INVISIBLE);
                        iconLayout1.setVisibility(INVISIBLE);
                        iconLayout3.setVisibility(INVISIBLE);
                        iconLayout5.setVisibility(INVISIBLE);
                        loadLogo(iconLayout2,iconImage2,appInfos.get(0).logo_url);
                        loadLogo(iconLayout4,iconImage4,appInfos.get(1).logo_url);
                        break;
                    case 3:
                        iconImage1.setVisibility(INVISIBLE);
                        iconImage5.setVisibility(INVISIBLE);
                        iconLayout1.setVisibility(INVISIBLE);
                        iconLayout5.setVisibility(INVISIBLE);
                        loadLogo(iconLayout2,iconImage2,appInfos.get(0).logo_url);
                        loadLogo(iconLayout3,iconImage3,appInfos.get(1).logo_url);
                        loadLogo(iconLayout4,iconImage4,appInfos.get(2).logo_url);
                        break;
                    case 4:
                        iconImage5.setVisibility(GONE);
                        iconLayout5.setVisibility(GONE);
                        loadLogo(iconLayout1,iconImage1,appInfos.get(0).logo_url);
                        loadLogo(iconLayout2,iconImage2,appInfos.get(1).logo_url);
                        loadLogo(iconLayout3,iconImage3,appInfos.get(2).logo_url);
                        loadLogo(iconLayout4,iconImage4,appInfos.get(3).logo_url);
                        break;
                    // Five or more apps: only the first five after sorting get icons, but every
                    // app still counts in the size total and in the title's count.
                    default:
                        // most downloaded first; the top one goes to the middle slot
                        Collections.sort(appInfos, new Comparator() {
                            public int compare(Object o1, Object o2) {
                                AppInfo s1 = (AppInfo) o1;
                                AppInfo s2 = (AppInfo) o2;
                                return compareDownloadCount(s1,s2);
                            }
                            // Subtracting the first count from the second puts larger counts
                            // first; counts 10 and 30 give 30 - 10 = 20 > 0, so the app with 30
                            // sorts ahead. Collections.sort reorders appInfos itself.
                            public int compareDownloadCount(AppInfo s1, AppInfo s2){
                                int download1 = s1.getDownLoadCount();
                                int download2 = s2.getDownLoadCount();
                                return download2-download1;
                            }
                        });
                        for(AppInfo appInfo:appInfos){
                            Logger.v("downloadcount", "name:" + appInfo.name + " count:" + appInfo.getDownLoadCount());
                        }
                        // After sorting, slots 1 to 5 show ranks 4, 2, 1, 3, 5. With counts 50,
                        // 40, 30, 20, 10 the row reads 20, 40, 50, 30, 10, falling off from the
                        // middle outwards.
                        loadLogo(iconLayout1,iconImage1,appInfos.get(3).logo_url);
                        loadLogo(iconLayout2,iconImage2,appInfos.get(1).logo_url);
                        loadLogo(iconLayout3,iconImage3,appInfos.get(0).logo_url);
                        loadLogo(iconLayout4,iconImage4,appInfos.get(2).logo_url);
                        loadLogo(iconLayout5,iconImage5,appInfos.get(4).logo_url);
                        break;
                }

                addView(view);
            }
        }else{
            setVisibility(GONE);
        }
    }

    /**
     * The slot is hidden first so it shows nothing until its logo has been decoded. Fresco calls
     * process only for an image it has decoded, so a logo that never loads leaves its slot hidden.
     */
    private void loadLogo(final View iconLayout,SimpleDraweeView iconImage,String logo_url){
        iconLayout.setVisibility(INVISIBLE);

        // shows the icon layout shortly after the bitmap has been processed
        BasePostprocessor processor = new BasePostprocessor() {
            @Override
            public String getName() {
                // The name Fresco reports for this postprocessor; process reads nothing from the
                // bitmap and leaves it unchanged.
                return "redMeshPostprocessor";
            }

            @Override
            public void process(Bitmap sourceBitmap) {
                Logger.v("callback", "process !!!!");
                // The reveal goes through mainHandler, so visibility changes run on the thread
                // that built this view, not the one calling process.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iconLayout.setVisibility(VISIBLE);
                        UpdateView.this.invalidate();
                        iconLayout.invalidate();
                    }
                }, 500);
            }
        };
        // The postprocessor is attached to this slot's own request, so it fires only for this
        // logo.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(logo_url))
                .setPostprocessor(processor)
                .build();
        // Passing the slot's current controller lets Fresco reuse it instead of building a new one
        // from scratch.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(iconImage.getController())
                        .build();
        iconImage.setController(controller);
    }

}
