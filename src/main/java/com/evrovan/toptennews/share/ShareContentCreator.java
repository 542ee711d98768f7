/*
 * Turns one news item into a ShareContent whose filled fields depend on an integer platform code
 * from 0 to 4. The link comes from buildTargetUrl and is then passed through RequestBuilder. The
 * text comes from getBriefText, which trims the brief at a sentence-ending mark. Thumbnails are
 * loaded from the item's first image URL and fall back to a bundled drawable; the stored Activity
 * supplies the resources for that drawable and is also handed to some builders.
 */
package com.evrovan.toptennews.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.evrovan.toptennews.R;
import com.evrovan.toptennews.base.domain.DomainConfig;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsInfo;
import com.evrovan.toptennews.base.newsinfo.topten.OneNewsVideoInfo;
import com.evrovan.toptennews.common.model.request.RequestBuilder;
import com.evrovan.toptennews.main.MainGlobals;
import com.evrovan.toptennews.utils.DeviceUtils;
import com.evrovan.toptennews.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class ShareContentCreator {
    private Activity mActivity;
    /**
     * Marks getBriefText may cut at; the three-character ellipsis is matched as one unit.
     */
    private final static String[] ENDING_PUNCTUATIONS = {"。", "！", "？", "..."};

    public ShareContentCreator(Activity activity){
        this.mActivity = activity;
    }

    public ShareContent createShareContent(int platform, OneNewsInfo nInfo, String tab) {
        if(nInfo == null) return null;
        ShareContent.Builder builder = new ShareContent.Builder();
        // Code 0 gets text, a title with the domain attribution, a description, the link and two
        // bitmaps. Codes 1 and 2 get title, link, description and thumbnail bytes. Codes 3 and 4
        // get title, summary, the Activity, the link as targetUrl and only the image URL string.
        // Any other code yields a ShareContent with every field null.
        switch (platform) {
            case 0: {
                builder = builder.setActivity(mActivity)
                        .setText("【" + nInfo.title + "】")
                        .setTitle(getBriefText(nInfo) + " （分享自 @"+
                                MainGlobals.getContext().getResources().getString(R.string.pread_domain)+"）")
                        .setDescription(getBriefText(nInfo))
                        .setWebpageUrl(buildShareUrl(nInfo, tab))
                        .setImageBmp(getThumbBitmap(nInfo))
                        .setThumbBmp(getThumbBitmap(nInfo));
                break;
            }
            case 1:
            case 2: {
                builder = builder.setTitle(nInfo.title)
                        .setWebpageUrl(buildShareUrl(nInfo, tab))
                        .setDescription(getBriefText(nInfo))
                        .setThumbByte(getThumbBytes(nInfo));
                break;
            }
            case 3:
            case 4:
                builder = builder.setTitle(nInfo.title)
                        .setSummary(getBriefText(nInfo))
                        .setActivity(mActivity)
                        .setTargetUrl(buildShareUrl(nInfo, tab))
                        .setImageUrl(getImageUrl(nInfo));
                break;
        }
        return builder.build();

    }

    /**
     * 构建分享链接
     */
    private String buildShareUrl(OneNewsInfo nInfo, String tab) {
        String targetUrl = buildTargetUrl(nInfo, tab);
        String share_url = new RequestBuilder<RequestBuilder>().setUrl(targetUrl).getUrl();
        return share_url;
    }

    private String buildTargetUrl(OneNewsInfo nInfo, String tab) {
        String share_url;
        // Commercial items share their own URL unchanged, and flagged items share a fixed
        // DomainConfig address; neither gets channel or wap parameters.
        if (nInfo.isCommercial()) {
            share_url = nInfo.url;
        } else if (nInfo.flagged) {
            share_url = DomainConfig.getDomain(8);
        } else {
            String decodedUrl = null;
            try{
                decodedUrl = URLDecoder.decode(nInfo.url, "utf-8");

            }
            catch (UnsupportedEncodingException e){
                //ignore
            }
            boolean url_is_encoded = (decodedUrl == null) || !TextUtils.equals(decodedUrl, nInfo.url);
            share_url = "";
            try {
                if (!url_is_encoded) {
                    share_url = DomainConfig.getDomain(7) + "?url="
                            + URLEncoder.encode(nInfo.url, "utf-8")
                            + "&channel=";
                }
                else {
                    share_url = DomainConfig.getDomain(7) + "?url="
                            + nInfo.url
                            + "&channel=";
                }

                // Video items and the joke, picture-collection and beauty article types get a
                // fixed channel name whatever tab holds. Other items keep tab, or use the current
                // category when tab is empty.
                if (nInfo instanceof OneNewsVideoInfo) {
                    tab = "视频";
                } else if (nInfo.articleType == OneNewsInfo.ArticleType.Joke
                        || nInfo.articleType == OneNewsInfo.ArticleType.JokeInToutiao) {
                    tab = "段子";
                } else if (nInfo.articleType == OneNewsInfo.ArticleType.PicCollection
                        || nInfo.articleType == OneNewsInfo.ArticleType.PicCollectionInToutiao) {
                    tab = "图集";
                } else if (nInfo.articleType == OneNewsInfo.ArticleType.Beauty
                        || nInfo.articleType == OneNewsInfo.ArticleType.BeautyInToutiao) {
                    tab = "小呆萌";
                } else {
                    if (TextUtils.isEmpty(tab)) {
                        tab = MainGlobals.getCategory();
                    }
                }

                share_url += URLEncoder.encode(tab, "utf-8");
                // Added only when non-empty and always encoded, unlike the main url parameter.
                if (!TextUtils.isEmpty(nInfo.wapUrl)) {
                    share_url += "&wapurl=" + URLEncoder.encode(nInfo.wapUrl, "utf-8");
                }

                // 搜狐SDK播放的视频直接分享视频地址
                if (nInfo != null && (nInfo instanceof OneNewsVideoInfo)){
                    OneNewsVideoInfo oneNewsVideoInfo = (OneNewsVideoInfo)nInfo;
                    if (TextUtils.equals(oneNewsVideoInfo.playType, "sohusdk")) {
                        share_url = oneNewsVideoInfo.video_url;
                    }
                }

            }
            catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }
        return share_url;
    }

    /**
     * 拼接分享文案
     */
    private String getBriefText(OneNewsInfo nInfo) {
        String text = "要看，就看" + MainGlobals.getContext().getResources().getString(R.string.pread_domain) + "...";

        if (nInfo != null && nInfo.brief != null && !TextUtils.isEmpty(nInfo.brief)) {
            String brief = nInfo.brief;
            String tmp;
            int length = brief.length();
            int suffixPunctCount;
            boolean found = false;

            final int MAX_LENGTH = 35;
            final int SMALL_LENGTH = 18;
            final int CUT_MAX_LENGTH = 28;

            // Briefs of at most 18 characters are kept whole. If StringUtils reports n trailing
            // punctuation characters, the last n-1 are dropped so exactly one remains; for
            // example, length 10 with n = 2 gives the first 9 characters. With no trailing
            // punctuation, "..." is appended.
            if (length <= SMALL_LENGTH) {
                suffixPunctCount = StringUtils.getPunctuationSuffixLength(brief);

                if (suffixPunctCount <= 0) {
                    text = brief + "...";
                } else {
                    text = "" + brief.substring(0, brief.length() - suffixPunctCount + 1);
                }
                return text;
            }

            int position = length <= MAX_LENGTH ? length : MAX_LENGTH;
            int puncLength = 0;

            // Scans end indexes from min(length, 35)-1 down to 18 and stops at the rightmost index
            // where any mark ends. The substring ends at i inclusive, and because i never goes
            // below 18 the start index stays non-negative.
            for (int i = position - 1; i >= SMALL_LENGTH; i--) {
                for (String symbol : ENDING_PUNCTUATIONS) {
                    tmp = brief.substring((i + 1 - symbol.length()), i + 1);
                    if (symbol.equalsIgnoreCase(tmp)) {
                        found = true;
                        position = i;
                        puncLength = symbol.length();
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            // Take a 40-character brief. A one-character mark at index 30 gives characters 0 to 29
            // plus "...", so the mark itself is dropped. An ellipsis ending at index 30 gives
            // characters 0 to 27 plus "...". With no mark, the first 28 characters plus "..." are
            // used.
            if (!found) {
                // 没有找到末尾的符号
                text = brief.substring(0, Math.min(length, CUT_MAX_LENGTH)) + "...";
            } else {
                text = brief.substring(0, position - puncLength + 1) + "...";
            }
        }
        return text;
    }

    /**
     * 创建符合微信分享的缩略图
     */
    private byte[] getThumbBytes(OneNewsInfo nInfo) {
        // The bytes are taken before the finally block recycles both bitmaps, so only the array
        // outlives this call. If the compressed result is null, the original bitmap is converted
        // instead. A missing URL, a failed load or null bytes all fall back to
        // getDefaultThumbBytes.
        boolean useDefaltImage = false;
        Bitmap thumbBmp = null;
        Bitmap thumbCompressBmp = null;
        byte[] result = null;
        String imageUrl = getImageUrl(nInfo);
        if (TextUtils.isEmpty(imageUrl)) {
            useDefaltImage = true;
        } else {
            try {
                thumbBmp = DeviceUtils.loadBitmap(imageUrl);
                if (thumbBmp == null) {
                    useDefaltImage = true;
                } else {
                    thumbCompressBmp = DeviceUtils.compressBitmap(thumbBmp, 100);
                    result = DeviceUtils.bitmapToBytes(thumbCompressBmp == null ? thumbBmp : thumbCompressBmp);
                }
            } finally {
                if (thumbBmp != null) {
                    thumbBmp.recycle();
                }
                if (thumbCompressBmp != null) {
                    thumbCompressBmp.recycle();
                }
            }
        }

        if (useDefaltImage || result == null) {
            return getDefaultThumbBytes();
        }

        return result;
    }

    private byte[] getDefaultThumbBytes() {
        // Decodes the default drawable on every call and, like getThumbBytes, recycles both
        // bitmaps once the bytes exist.
        Bitmap tempBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ttns_sharedefaultimage);
        Bitmap thumbBmp = null;
        byte[] result = null;
        thumbBmp = DeviceUtils.compressBitmap(tempBitmap, 100);
        result = DeviceUtils.bitmapToBytes(thumbBmp == null ? tempBitmap : thumbBmp);

        if (thumbBmp != null) {
            thumbBmp.recycle();
        }
        if (tempBitmap != null) {
            tempBitmap.recycle();
        }
        return result;
    }

    private Bitmap getThumbBitmap(OneNewsInfo nInfo) {
        // Unlike getThumbBytes, the returned bitmap is not recycled here; the caller owns it. The
        // compressed copy replaces the loaded one only when it is non-null and a different object,
        // and in that case the original is recycled.
        boolean useDefaltImage = false;
        Bitmap thumbBmp = null;
        Bitmap thumbCompressBmp;
        String imageUrl = getImageUrl(nInfo);
        if (TextUtils.isEmpty(imageUrl)) {
            useDefaltImage = true;
        } else {
            thumbBmp = DeviceUtils.loadBitmap(imageUrl);
            if (thumbBmp == null) {
                useDefaltImage = true;
            } else {
                thumbCompressBmp = DeviceUtils.compressBitmap(thumbBmp, 200);
                if (thumbCompressBmp != null && thumbBmp != thumbCompressBmp) {
                    thumbBmp.recycle();
                    thumbBmp = thumbCompressBmp;
                }
            }
        }

        if (useDefaltImage) {
            return getDefaultThumbBitmap();
        }

        return thumbBmp;
    }

    private String getImageUrl(OneNewsInfo nInfo) {
        // Returns null for a null item or a null first entry; callers treat null or empty as no
        // image.
        if (nInfo != null && nInfo.imageUrl[0] != null) {
            return nInfo.imageUrl[0];
        } else {
            return null;
        }
    }

    private Bitmap getDefaultThumbBitmap() {
        // Decoded fresh from resources on each call, so every caller gets its own bitmap.
        Bitmap tempBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ttns_sharedefaultimage);
        return tempBitmap;
    }

}
