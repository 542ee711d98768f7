package com.evrovan.reader.doggy.config;

import com.evrovan.commonlib.net.ServerBase;

/**
 * The reader's web pages (store, detail, search, share, agreements, tasks), through server.base when that is set.
 */
public class ApiUrls {
    private static final String WEB = ServerBase.rebase("http://reader.example");

    public static final String boyUrl = WEB + "/s/app/android/store/boy";
    public static final String girlUrl = WEB + "/s/app/android/store/girl";
    public static final String chosenUrl = WEB + "/s/app/android/store/chosen";
    public static final String publicationUrl = WEB + "/s/app/android/store/publication";
    public static final String detailUrl = WEB + "/s/app/android/detail";
    public static final String DETAIL_URL = detailUrl;
    public static final String copyrightSearchUrl = WEB + "/s/app/android/search/copyright";
    public static final String piratedSearchUrl = WEB + "/s/app/android/search/pirated";
    public static final String copyrightShareUrl = WEB + "/ttds/android/v1/wxshare/copyright?bkey=";
    public static final String agreementUrl = WEB + "/s/app/android/agreement";
    public static final String policyUrl = WEB + "/s/app/android/policy";
    public static final String voucherUrl = WEB + "/s/app/android/voucher";
    public static final String dailyActivityUrl = WEB + "/s/app/android/task/daily";
    public static final String freshmenUrl = WEB + "/s/app/android/task/freshmen";
    public static final String DAILY_INDEX_URL = WEB + "/s/app/android/checkin";
    public static final String READING_TIME_URL = WEB + "/s/app/android/readTime/gift";
}
