/*
 * Shows one app's detail page for the doc id passed in the arguments. onCreateView finds the
 * views, then loadDetail requests the detail and parses it with Gson into the detail field. On
 * success, bindDetail fills the header, tags, info rows and description, and only then are the
 * screenshot gallery and the two recommendation grids loaded. A scroll listener swaps in a compact
 * title bar once the header scrolls away. The fragment registers with DownloadObserver in
 * onCreate, removes itself in onDestroy, and mirrors the active download count in two badges
 * through mainHandler.
 */
package app.search.sogou.sgappsearch.module.detail.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.application.EventLogger;
import app.search.sogou.sgappsearch.common.download.manager.DownloadObserver;
import app.search.sogou.sgappsearch.common.network.BaseRequest;
import app.search.sogou.sgappsearch.common.utils.FormatUtils;
import app.search.sogou.sgappsearch.common.utils.Logger;
import app.search.sogou.sgappsearch.common.wedget.ScrollChangedView;
import app.search.sogou.sgappsearch.model.AppInfo;
import app.search.sogou.sgappsearch.model.AppListInfo;
import app.search.sogou.sgappsearch.model.Detail;
import app.search.sogou.sgappsearch.module.base.decoration.DividerItemDecoration;
import app.search.sogou.sgappsearch.module.base.listener.OnItemClickListener;
import app.search.sogou.sgappsearch.module.base.manager.ExStaggeredGridLayoutManager;
import app.search.sogou.sgappsearch.module.base.manager.FullyLinearLayoutManager;
import app.search.sogou.sgappsearch.module.base.view.DetailDownloadButton;
import app.search.sogou.sgappsearch.module.detail.GuessMoreActivity;
import app.search.sogou.sgappsearch.module.detail.adapter.GalleryAdapter;
import app.search.sogou.sgappsearch.module.detail.adapter.RecommendAppsAdapter;
import app.search.sogou.sgappsearch.module.detail.request.DetailRequest;
import app.search.sogou.sgappsearch.module.detail.request.GuessAppsRequest;
import app.search.sogou.sgappsearch.module.detail.request.RecommendAppsRequest;
import app.search.sogou.sgappsearch.module.empty.EmptyView;
import app.search.sogou.sgappsearch.module.manager.DownloadManagerActivity;
import app.search.sogou.sgappsearch.module.search.SearchActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Acts as its own click listener for the title, popup and description buttons and as a
 * DownloadObserver count listener. The two More buttons of the recommendation sections use their
 * own anonymous listeners.
 */
public class DetailFragment extends Fragment implements
        View.OnClickListener,
        DownloadObserver.CountListener {
    /**
     * Argument keys written by newInstance and read back in onCreate; if the two ever differ,
     * docId stays null and startDownload stays false.
     */
    private static final String DOC_ID_STRING = "docid";
    /**
     * Extra key for the section title handed to GuessMoreActivity, paired with one of the two
     * section titles below.
     */
    private static final String DETAIL_TITLE = "Title";
    private static final String GUESS_TITLE = "猜你喜欢";
    private static final String HOT_TITLE = "热门推荐";
    private static final String START_DOWNOAD = "isStartDownload";
    private ImageView detailBackButton;
    EmptyView emptyView;
    private ImageView detailSearchButton;
    private ImageView detailDownloadButton;
    private View detailTitleView;
    private ImageView detailMoreButton;
    private ImageView pickUpMoreButton;
    private ScrollChangedView detailScrollView;

    private View popupTitleLayout;
    private SimpleDraweeView appIconView;
    private View descriptionLayout;
    private TextView appNameView;
    private TextView websiteView;
    private TextView securityView;
    private TextView noAdView;
    private TextView appDownloadCountView;
    private TextView evaluationView;
    private TextView descriptionView;
    private TextView appDesView;
    private TextView updateDateView;
    private TextView versionView;
    private TextView categoryView;
    private TextView sizeView;
    private TextView sourceView;
    private TextView appDetailDesView;
    private TextView titleView;
    private View blankView;
    private TextView downloadCountTitle;
    private TextView midDownloadCountView;
    /**
     * After inflate in initViews, visibility calls on the stub act on the inflated loading layout,
     * and that layout also holds emptyView.
     */
    ViewStub progressStub;
    private RecyclerView screenshotRecycler;
    private DetailDownloadButton downloadButton;
    private ImageView guessMoreButton;
    private ImageView hotMoreButton;
    private int titleHeight;
    private Detail detail;
    private ImageView titleBackgroundView;
    private View tagLayout;
    /**
     * Three slots, so at most the first three comma-separated tags are shown.
     */
    private TextView[] tagViews = new TextView[3];
    private RecyclerView guessRecycler;
    private RecyclerView hotRecycler;
    /**
     * Full recommendation lists kept for the More buttons, while the grids show only the first
     * three entries. Each stays null until its request succeeds.
     */
    private ArrayList<AppInfo> guessMoreList;
    private ArrayList<AppInfo> hotList;
    private RecommendAppsAdapter guessAdapter;
    private RecommendAppsAdapter hotAdapter;

    /**
     * When true, a successful detail load clicks the download button once on the user's behalf.
     */
    private boolean startDownload;
    private String docId;

    /**
     * Receives the active download count in msg.what. Zero hides both badges; any other value is
     * shown in both the title badge and the popup badge, so a count of 2 shows 2 in each.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int count = msg.what;

            if (count == 0){
                downloadCountTitle.setVisibility(View.GONE);
                midDownloadCountView.setVisibility(View.GONE);
            }
            else {
                downloadCountTitle.setText(String.valueOf(count));
                downloadCountTitle.setVisibility(View.VISIBLE);
                midDownloadCountView.setText(String.valueOf(count));
                midDownloadCountView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Packs the doc id and the auto-download flag into arguments, so they survive the framework
     * recreating the fragment through the empty constructor.
     */
    public static DetailFragment newInstance(final String docId, boolean startDownload) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DOC_ID_STRING, docId);
        bundle.putBoolean(START_DOWNOAD, startDownload);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            docId = getArguments().getString(DOC_ID_STRING);
            startDownload = getArguments().getBoolean(START_DOWNOAD, false);
            Logger.v("detail", "start download isStartDownload" + startDownload);
            // Pairs with removeCountListener in onDestroy, so count callbacks keep arriving for
            // the fragment's whole lifetime, even while its view is gone.
            DownloadObserver.getInstance(getActivity()).addCountListener(this);
            EventLogger.logInstallWarning(getActivity(), docId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);

        downloadCountTitle = (TextView)rootView.findViewById(R.id.download_count_title);
        midDownloadCountView = (TextView)rootView.findViewById(R.id.download_mid_count_title);

        initPopupViews(rootView);

        // Order matters here: loadDetail toggles emptyView and progressStub, which initViews
        // creates, so initViews must run first. The badge views are found before either, so later
        // count messages have views to update.
        initViews(rootView);
        initScreenshotViews(rootView);
        loadDetail();
        return rootView;
    }

    private void initPopupViews(View rootView) {
        popupTitleLayout = rootView.findViewById(R.id.detail_popup_title_layout);
        rootView.findViewById(R.id.popup_back).setOnClickListener(this);
        rootView.findViewById(R.id.popup_search).setOnClickListener(this);
        rootView.findViewById(R.id.popup_download).setOnClickListener(this);

        detailScrollView = (ScrollChangedView) rootView.findViewById(R.id.scroll_detail_layout);
        // Compares the scroll offset with the header's current height on each event. With a 300px
        // header, y=301 shows the compact bar and y=300 hides it. detailTitleView is assigned
        // later in initTitleViews, which works because scrolling only starts after onCreateView
        // returns.
        detailScrollView.setOnScrollListener(new ScrollChangedView.OnScrollListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                if (y > detailTitleView.getHeight()) {
                    popupTitleLayout.setVisibility(View.VISIBLE);
                } else {
                    popupTitleLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews(View rootView) {

        initTitleViews(rootView);

        initTagViews(rootView);

        initInfoViews(rootView);

        descriptionView = (TextView) rootView.findViewById(R.id.detail_description);

        titleView = (TextView) rootView.findViewById(R.id.title);

        // Inflating the stub right away puts the loading layout and its empty view into the
        // hierarchy before loadDetail shows it.
        progressStub = (ViewStub) rootView.findViewById(R.id.detail_progress);
        progressStub.setLayoutResource(R.layout.fragment_detail_loading);
        View loadingView = progressStub.inflate();
        emptyView = (EmptyView) loadingView.findViewById(R.id.detail_empty);

        initGuessViews(rootView);

        initHotViews(rootView);
    }

    private void initTitleViews(View rootView) {
        detailTitleView = rootView.findViewById(R.id.detail_title);
        titleHeight = detailTitleView.getHeight();
        detailBackButton = (ImageView) rootView.findViewById(R.id.detail_back);
        detailSearchButton = (ImageView) rootView.findViewById(R.id.detail_search);
        detailDownloadButton = (ImageView) rootView.findViewById(R.id.detail_download);
        appIconView = (SimpleDraweeView) rootView.findViewById(R.id.detail_app_icon);
        titleBackgroundView = (ImageView) rootView.findViewById(R.id.detail_title_background_imageview);
        appNameView = (TextView) rootView.findViewById(R.id.detail_app_name);
        websiteView = (TextView) rootView.findViewById(R.id.detail_app_website);
        securityView = (TextView) rootView.findViewById(R.id.detail_app_security);
        noAdView = (TextView) rootView.findViewById(R.id.detail_app_no_ad);
        appDownloadCountView = (TextView) rootView.findViewById(R.id.detail_app_download_count);
        evaluationView = (TextView) rootView.findViewById(R.id.detail_app_evaluation);
        downloadButton = (DetailDownloadButton) rootView.findViewById(R.id.detail_download_btn);


        detailBackButton.setOnClickListener(this);
        detailSearchButton.setOnClickListener(this);
        detailDownloadButton.setOnClickListener(this);
    }

    /**
     * Releases the download button, both recommendation adapters and the scroll view when they
     * exist. It then unregisters from DownloadObserver, so no further count messages are posted.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v("DETAIL", "DetailFragment onDestory");
        if (downloadButton != null) {
            downloadButton.release();
        }
        if (hotAdapter != null){
            hotAdapter.release();
        }
        if (guessAdapter != null){
            guessAdapter.release();
        }
        if (detailScrollView != null){
            detailScrollView.release();
        }
        DownloadObserver.getInstance(getActivity()).removeCountListener(this);
    }

    private void initScreenshotViews(View rootView) {
        screenshotRecycler = (RecyclerView) rootView.findViewById(R.id.shot_screen_recyclerView);
        screenshotRecycler.setHasFixedSize(true);

        // Lays the screenshots out in one horizontal row. The adapter is attached later by
        // loadGallery, once the detail has image URLs.
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        screenshotRecycler.setLayoutManager(manager);
        screenshotRecycler.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.HORIZONTAL, R.drawable.category_divider));
    }

    private void initTagViews(View rootView) {
        tagLayout = rootView.findViewById(R.id.tag_layout);
        tagViews[0] = (TextView) rootView.findViewById(R.id.tag1);
        tagViews[1] = (TextView) rootView.findViewById(R.id.tag2);
        tagViews[2] = (TextView) rootView.findViewById(R.id.tag3);
    }

    private void initInfoViews(View rootView) {
        appDesView = (TextView) rootView.findViewById(R.id.app_des);
        updateDateView = (TextView) rootView.findViewById(R.id.app_update_date_txt);
        versionView = (TextView) rootView.findViewById(R.id.app_version_txt);
        categoryView = (TextView) rootView.findViewById(R.id.app_category_txt);
        sizeView = (TextView) rootView.findViewById(R.id.app_size_txt);
        sourceView = (TextView) rootView.findViewById(R.id.app_source_txt);
        descriptionLayout = rootView.findViewById(R.id.detail_description_layout);
        appDetailDesView = (TextView) rootView.findViewById(R.id.app_detail_des);
        detailMoreButton = (ImageView) rootView.findViewById(R.id.app_detail_more);
        pickUpMoreButton = (ImageView) rootView.findViewById(R.id.pick_up_detail_more);
        blankView = rootView.findViewById(R.id.blank_3);

        detailMoreButton.setOnClickListener(this);
        pickUpMoreButton.setOnClickListener(this);
    }

    private void initGuessViews(View rootView) {
        guessRecycler = (RecyclerView) rootView.findViewById(R.id.detail_guess_recyclerView);

        // Three-column vertical grid, matching the three items that showGuessApps passes to its
        // adapter.
        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        guessRecycler.setLayoutManager(manager);
        guessMoreButton = (ImageView) rootView.findViewById(R.id.guess_more);
        guessMoreButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent = new Intent(getActivity(), GuessMoreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Passes the full guessMoreList, not just the three items shown. Before
                        // the guess request succeeds, this extra is null.
                        intent.putParcelableArrayListExtra("list", guessMoreList);
                        intent.putExtra(DETAIL_TITLE, GUESS_TITLE);
                        getActivity().startActivity(intent);
                    }
                }
        );
    }

    private void initHotViews(View rootView) {
        hotRecycler = (RecyclerView) rootView.findViewById(R.id.detail_hot_recyclerView);

        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL);
        hotRecycler.setLayoutManager(manager);
        hotMoreButton = (ImageView) rootView.findViewById(R.id.hot_more);
        hotMoreButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Same as the guess button, but it sends the full hotList set by
                        // loadRelatedApps and the hot section title.
                        Intent intent = new Intent(getActivity(), GuessMoreActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putParcelableArrayListExtra("list", hotList);
                        intent.putExtra(DETAIL_TITLE, HOT_TITLE);
                        getActivity().startActivity(intent);
                    }
                }
        );
    }

    /**
     * Fills every header and info view from detail. With no detail, it only shows the empty view
     * and leaves the loading layout as it is.
     */
    private void bindDetail() {
        if (detail == null) {
            emptyView.setVisibility(View.VISIBLE);
            return;
        } else {
            //show main views
            detailScrollView.setVisibility(View.VISIBLE);
            // Hiding the stub hides the inflated loading layout, and the empty view nested inside
            // it with it.
            progressStub.setVisibility(View.GONE);
            downloadButton.setVisibility(View.VISIBLE);
            popupTitleLayout.setVisibility(View.GONE);
        }
        appIconView.setImageURI(Uri.parse(detail.logo_url));
        Random random = new Random(System.currentTimeMillis());
        // Ten entries, so any last digit from 0 to 9 maps to one of them. For example, a docid
        // ending in 3 selects detail_bg_4. A last character that is not a digit makes
        // Integer.parseInt throw NumberFormatException.
        int[] titleBg = new int[]{
                R.mipmap.detail_bg_1,
                R.mipmap.detail_bg_2,
                R.mipmap.detail_bg_3,
                R.mipmap.detail_bg_4,
                R.mipmap.detail_bg_5,
                R.mipmap.detail_bg_6,
                R.mipmap.detail_bg_7,
                R.mipmap.detail_bg_8,
                R.mipmap.detail_bg_9,
                R.mipmap.detail_bg_5

        };
        // the title background is picked by the last digit of the doc id
        titleBackgroundView.setImageResource(titleBg[Integer.parseInt(String.valueOf(detail.docid.charAt(detail.docid.length()-1)))]);
        appNameView.setText(detail.name);

        titleView.setText(detail.name);

        // official and safetype are numeric strings, and only the value 1 reveals the badge. An
        // empty string leaves the badge at its layout visibility, and a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        if (!TextUtils.isEmpty(detail.official) && Integer.valueOf(detail.official) == 1) {
            //shows website text
            websiteView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(detail.safetype) && Integer.valueOf(detail.safetype) == 1) {
            //shows security text
            securityView.setVisibility(View.VISIBLE);
        }

        appDownloadCountView.setText(FormatUtils.formatCount(detail.down_num));

        // dingCount is parsed with Integer.valueOf before formatting, so it must hold an integer
        // string.
        evaluationView.setText(FormatUtils.formatCount(Integer.valueOf(detail.dingCount)));

        // Without a curated description, both the text and its layout are hidden and blank_3 is
        // shown in their place.
        if (TextUtils.isEmpty(detail.man_description)) {
            descriptionView.setVisibility(View.GONE);
            descriptionLayout.setVisibility(View.GONE);
            blankView.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setText(detail.man_description);
        }

        if (TextUtils.isEmpty(detail.tag)) {
            tagLayout.setVisibility(View.GONE);
        } else {
            // The split result is copied into an ArrayList. The loop stops at three because
            // tagViews has three slots: "a,b,c,d" fills the three views with a, b and c and drops
            // d, while "a" fills only the first.
            List<String> tags =
                    new ArrayList<String>(Arrays.asList(detail.tag.split(",")));
            for (int i = 0; i < (tags.size() > 3 ? 3 : tags.size()); i++) {
                tagViews[i].setText(tags.get(i).toString());
                tagViews[i].setVisibility(View.VISIBLE);
            }
        }
        updateDateView.setText(detail.updatetime);

        versionView.setText(detail.version);

        categoryView.setText(detail.class1);

        // ksize is scaled by 1024 before formatting, so 2048 reaches formatDecimalFileSize as
        // 2097152.
        sizeView.setText(FormatUtils.formatDecimalFileSize(detail.ksize * 1024));

        sourceView.setText(detail.source);

        // details may contain HTML, which Html.fromHtml renders; an empty or null description
        // becomes empty text.
        appDetailDesView.setText(Html.fromHtml(TextUtils.isEmpty(detail.details) ? "" : detail.details.toString()));
    }

    private void loadGallery() {
        // Skipped entirely when there is no detail or no screenshot URL, which leaves the
        // screenshot row with no adapter.
        if (detail != null && detail.imageurl != null && detail.imageurl.size() != 0) {

            GalleryAdapter adapter = new GalleryAdapter();
            adapter.setItemCallback(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    showGallery(detail.imageurl, position);
                }
            });
            adapter.initData(detail.imageurl);
            screenshotRecycler.setAdapter(adapter);
        }
    }

    /**
     * Adds a ShotScreenFragment over detail_container, passing the URL list and start index under
     * the keys it reads in onCreate, gallery and position. No back stack entry is added; the
     * viewer removes itself when an image is tapped. imageurls must really be an ArrayList for the
     * cast to succeed.
     */
    private void showGallery(List imageurls, int pos) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ShotScreenFragment fragment = new ShotScreenFragment();
        Bundle args = new Bundle();
        args.putCharSequenceArrayList("gallery", (ArrayList<CharSequence>) imageurls);
        args.putInt("position", pos);
        fragment.setArguments(args);
        transaction.add(R.id.detail_container, fragment);
        transaction.commit();
    }

    /**
     * Shows at most the first three hot apps, so a list of 10 becomes subList(0, 3), and picking
     * one logs a doc-read event. Each call creates a new adapter, and the latest one is released
     * in onDestroy.
     */
    private void showHotApps(List<AppInfo> list) {
        hotAdapter = new RecommendAppsAdapter(getActivity(), hotRecycler);
        hotAdapter.initData(list.size() > 3 ? list.subList(0, 3) : list);
        hotAdapter.setDocIdSelectListener(
                new RecommendAppsAdapter.DocIdSelectListener() {
                    @Override
                    public void onDocIdSelected(final String docid) {
                        EventLogger.logDocRead(getActivity(), docid);
                    }
                }
        );
        hotRecycler.setAdapter(hotAdapter);
    }

    /**
     * Same three-item limit as showHotApps, but selections log a doc-forward event instead.
     */
    private void showGuessApps(List<AppInfo> list) {
        guessAdapter = new RecommendAppsAdapter(getActivity(), guessRecycler);
        guessAdapter.initData(list.size() > 3 ? list.subList(0, 3) : list);
        guessAdapter.setDocIdSelectListener(
                new RecommendAppsAdapter.DocIdSelectListener() {
                    @Override
                    public void onDocIdSelected(final String docid) {
                        EventLogger.logDocForward(getActivity(), docid);
                    }
                }
        );
        guessRecycler.setAdapter(guessAdapter);
    }

    /**
     * Also serves as the retry action: both failure paths set emptyView's click to call loadDetail
     * again. That call hides the empty view and shows the loading layout before reconnecting.
     */
    private void loadDetail() {
        emptyView.setVisibility(View.GONE);
        progressStub.setVisibility(View.VISIBLE);
        DetailRequest request = new DetailRequest(docId);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(final JSONObject response) {
                Gson gson = new Gson();

                // Gson maps the JSON object's fields onto Detail. A null result takes the same
                // retry path as a network error.
                detail = gson.fromJson(response.toString(), Detail.class);
                if (detail != null) {
                    bindDetail();

                    // setDetailInfo must come before performClick so that the automatic click acts
                    // on this app.
                    downloadButton.setDetailInfo(detail);
                    if(startDownload){
                        downloadButton.performClick();
                        Logger.v("detail","start download auto");
                    }
                    // The gallery and both recommendation requests start only after a successful
                    // bind, because loadSimilarApps reads docid, pid and cid from detail.
                    loadGallery();

                    loadSimilarApps();

                    loadRelatedApps();


                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setNoWifiStatus(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadDetail();
                        }
                    });
                }
            }

            @Override
            public void onRequestError(final int statusCode, final String errorInfo) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setNoWifiStatus(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadDetail();
                    }
                });
            }
        });
        request.connect();
    }

    private void loadRelatedApps() {
        // Fetches a recommendation list for a fixed argument, independent of this app's detail.
        // Errors are ignored and the hot section stays empty.
        RecommendAppsRequest request = new RecommendAppsRequest("34");
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(final JSONObject response) {
                Gson gson = new Gson();

                AppListInfo appListInfo = gson.fromJson(response.toString(), AppListInfo.class);

                if (appListInfo == null || appListInfo.dataList == null) {
                    return;
                } else {
                    // A null getActivity() means the fragment was detached while the request was
                    // in flight, so the response is dropped instead of touching views.
                    if (getActivity() != null) {
                        showHotApps(appListInfo.dataList);
                        // The cast relies on Gson filling List fields with an ArrayList, which is
                        // its default.
                        hotList = (ArrayList<AppInfo>) appListInfo.dataList;
                    } else {
                        Logger.v("detailexist", "detail closed,do not update !!!!!!!!");
                    }
                }
            }

            @Override
            public void onRequestError(final int statusCode, final String errorInfo) {

            }
        });
        request.connect();
    }

    private void loadSimilarApps() {
        // Built from the parsed detail's docid, pid and cid, so this may only run after detail is
        // set.
        GuessAppsRequest request = new GuessAppsRequest(detail.docid, detail.pid, detail.cid);
        request.setCallback(new BaseRequest.RequestCallback() {
            @Override
            public void onRequestResponse(final JSONObject response) {
                Gson gson = new Gson();

                AppListInfo appListInfo = gson.fromJson(response.toString(), AppListInfo.class);

                // A null response or missing dataList leaves the guess section and guessMoreList
                // untouched, and request errors are ignored as well.
                if (appListInfo == null || appListInfo.dataList == null) {
                } else {
                    if (getActivity() != null) {
                        showGuessApps(appListInfo.dataList);
                        guessMoreList = (ArrayList<AppInfo>) appListInfo.dataList;
                    } else {
                        Logger.v("detailexist", "detail closed,do not update !!!!!!!!");
                    }
                }
            }

            @Override
            public void onRequestError(final int statusCode, final String errorInfo) {

            }
        });
        request.connect();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Public no-argument constructor that the framework uses to recreate the fragment; the real
     * inputs come from the arguments set in newInstance.
     */
    public DetailFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // Clicks after detachment are ignored, since every branch needs the activity.
        if (getActivity() == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.detail_back:
            case R.id.popup_back:
                getActivity().finish();
                break;
            case R.id.detail_search:
            case R.id.popup_search:
                getActivity().startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.detail_download:
            case R.id.popup_download:
                Intent intent = new Intent();
                intent.setClass(getActivity(), DownloadManagerActivity.class);
                startActivity(intent);
                break;
            // Expanding raises the line cap to 100 and re-renders details, then swaps this button
            // for the collapse button. The collapse branch does the reverse with a cap of 3, so
            // only one of the two buttons is visible at a time.
            case R.id.app_detail_more:
                appDetailDesView.setMaxLines(100);
                appDetailDesView.setText(Html.fromHtml(detail == null || TextUtils.isEmpty(detail.details) ? "" : detail.details));
                view.setVisibility(View.GONE);
                pickUpMoreButton.setVisibility(View.VISIBLE);
                break;
            case R.id.pick_up_detail_more:
                appDetailDesView.setMaxLines(3);
                // The text is re-set from detail. With no detail or description it becomes empty.
                appDetailDesView.setText(Html.fromHtml(detail == null || TextUtils.isEmpty(detail.details) ? "" : detail.details));
                view.setVisibility(View.GONE);
                detailMoreButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the current total from DownloadObserver and posts it as the message's what value.
     * mainHandler then updates the badges on the looper it was bound to when the fragment was
     * constructed.
     */
    @Override
    public void onCountChanged(int count) {
        Logger.v("downloadcount",
                "download count changed:" + DownloadObserver.getInstance(getActivity()).getCount());

        int downloadMiddle = DownloadObserver.getInstance(getActivity()).getCount();

        mainHandler.sendEmptyMessage(downloadMiddle);

    }
}
