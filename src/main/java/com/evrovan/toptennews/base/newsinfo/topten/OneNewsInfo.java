/*
 * Holds one news list item: display text, ids, images, comment count, article and display types,
 * pass-through strings and unlike state. Its time helpers turn a publish time in seconds into
 * text. getRelativeTime estimates "now" on the server clock from a server time mark and the local
 * time at which that mark was set. Static formatters are shared with other code, such as the video
 * subclass. Transient fields are skipped by Java serialization and come back with their defaults.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import android.content.ContentValues;
import android.graphics.Point;
import android.text.TextUtils;

import com.evrovan.toptennews.base.newsinfo.PendingNewsHolder;
import com.evrovan.toptennews.base.newstype.NewsDisplayType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OneNewsInfo implements Serializable 
{
	public String title;
	public String brief;
	public String url;
	public String wapUrl;
	public String topic;
	/**
	 * Transient, so a deserialized item always has false here.
	 */
	public transient boolean flagged;
	/**
	 * Treated as seconds; the formatters multiply it by 1000 for millisecond APIs or subtract it
	 * from another seconds value.
	 */
	public int publishTime;
	public String source;
    /**
     * We use two timestamps representing same time, one is in server clock, the other is in local clock.
     * We'll use the difference between local clock to deduce what current server clock is if its value can be trusted.  
     */
    protected int serverFakeTime;
    /**
     * Local millis recorded by setServerFakeTime; 0 means no mark was set, and getRelativeTime
     * then adds no elapsed time.
     */
    protected long localReceiveTime;
    /**
     * request time means the time when the request is sent
     */
    public long requestTime;
	public long commentCnt;
	public NewsDisplayType displayType = NewsDisplayType.DISPLAY_TYPE_NOPIC;
	/**
	 * Transient: it reads 0 after deserialization.
	 */
	public transient int mFrom = 0;
	public ArticleType articleType = ArticleType.Normal;
	public int tag = 0;//Bitflags indicate some tags
	public String label_local;
	public String thumbUrl;
	public String listID;
	public String docID;
	public String source_url;
	public double imageAspectRatio = 1.77778;
	public String bucket;
	public int index = -1;
	public int timeStamp = -1;
	public boolean hasRead = false;
	public int pageID = -1;
	public int docIndex = -1;
    public boolean commentable = false;
	
    public String[] imageUrl = new String[3];
    /**
     * Field initializers do not run when a Serializable object is deserialized, so this transient
     * array is null afterwards rather than three empty slots.
     */
    public transient Point[] imageSizes = new Point[3];
    public String sDocID;
    public String sourceID = null;
    public RecomendState recomendState =  RecomendState.Unknow;
    public String sDocTrans;

	/** Body of an article saved for offline reading; null for online items. */
	public OfflineContent content = null;

	public static class OfflineContent implements Serializable {
		public String content;
	}

    private String contentPenetrate;
	/**
	 * 为true时对应的透传字段才生效
	 */
    public boolean ifListPenetrate;
    public boolean ifDocPenetrate;
    public String listPenetrate;
    public String docPenetrate;
    public List<String> mListBanReason;
    public boolean mIsCanBanned;

	public OneNewsInfo relatedNewsInfo;
    public JSONObject originJson;

    public ContentValues extraInfo;

    /**
     * Transient, so it is null after deserialization and getDisplayType falls back to displayType.
     */
    private transient NewsDisplayType overrideDisplayType;

    public int likeCount;

    public enum ArticleType
	{
		Normal, // 图文
		PicCollection, // multiple images
        PicCollectionInToutiao,
		Beauty, // 美图
        BeautyInToutiao,
		Joke,
		Gif,
        JokeInToutiao,
        GifInToutiao,
		Video,
        VideoInRecom,
		UpdatePos,
		SpecialTopic,
        TTVideo,
        Commercial0,
        Commercial1,
        Commercial2,
        JokePic,
        GifPic,
        PictureCollectionList,
        VideoListSmall,
        VideoListBig,
        VideoDetailSmall,
        VideoDetailBig,
        ADDownLoadVideo, // Ad VideoList
        ADOpenVideo, // Ad VideoList
        RelatedVideo,
	}

    public enum RecomendState
    {
        Not_Recomended,
        Is_Recomended,
        Unknow,
    }
    
    private boolean mUnlike;
    
    public boolean isUnlike() {
        return mUnlike;
    }
    
    public void setUnlike(boolean unlike) {
        mUnlike = unlike;
    }
    
    private boolean mUnlikeDelete;
    public boolean isUnlikeDelete() {
        return mUnlikeDelete;
    }
    
    public void setUnlikeDelete(boolean unlike) {
        mUnlikeDelete = unlike;
    }
    
    private String mUnlikeReasonTip;

    public String getUnlikeReasonTip() {
        return mUnlikeReasonTip;
    }
    
    public void setUnlikeReasonTip(String tip) {
        mUnlikeReasonTip = tip;
    }
    
    private List<String> mUnlikeReasons;
    
    public List<String> getUnlikeReasons() {
        return mUnlikeReasons;
    }
    
    public void setUnlikeReasons(List<String> reasons) {
        mUnlikeReasons = reasons;
    }
    
    private String mComplaints;
    public String getComplaints() {
        return mComplaints;
    }
    public void setComplaints(String complaints) {
        mComplaints = complaints;
    }

    /**
     * Returns "" whenever the flag is off, even if listPenetrate holds a value; with the flag on
     * it may still return null.
     */
    public String getListPenetrate() {
        return ifListPenetrate ? listPenetrate : "";
    }

    public String getDocPenetrate() {
        return ifDocPenetrate ? docPenetrate : "";
    }

    public String getListID() {
        return listID;
    }

    public String getDocID() {
        return docID;
    }

    /**
     * The getter and setter synchronize on this item, so a write is seen by a later read on
     * another thread.
     */
    public synchronized String getContentPenetrate() {
        return contentPenetrate;
    }

    public synchronized void setContentPenetrate(String contentPenetrate) {
        this.contentPenetrate = contentPenetrate;
    }

	/**
	 * For example, with serverFakeTime 1000, a mark set 90 s ago and publishTime 1000, the
	 * estimate is 1090, which formats as "2分钟前". Whole seconds are used, so sub-second elapsed
	 * time is dropped.
	 */
	public String getRelativeTime() {
        //本地无法确定当前时间是否正确，所以，使用相对服务器的时间来作为当前时间
        int elapsedSinceServerTimeMark = 0;
        if (localReceiveTime != 0) {
            long elapsedTime = System.currentTimeMillis() - localReceiveTime;
            elapsedSinceServerTimeMark = (int)(elapsedTime / 1000);
        }
        int currentFakeTime = serverFakeTime + elapsedSinceServerTimeMark;
        return formatTimeAgo(publishTime, currentFakeTime);
	}

    public String getPublishDate() {
        return formatPublishDate(publishTime);
    }

    /**
     * Unlike getRelativeTime, this compares against the device clock. Items more than 365 days old
     * get "yy-MM-dd", others "MM-dd HH:mm", in the default locale and time zone. The 1000L factor
     * keeps the multiplication in long, avoiding int overflow.
     */
    public static String formatPublishDate(int publishTime) {
        long nowtime = System.currentTimeMillis();
        SimpleDateFormat formatter;
        if (nowtime - publishTime * 1000L > 365 * 24 * 3600 * 1000L) {
            formatter = new SimpleDateFormat("yy-MM-dd");
        } else {
            formatter = new SimpleDateFormat("MM-dd HH:mm");
        }
        Date date = new Date(publishTime * 1000L);
        return formatter.format(date);
    }

    /**
     * Each bucket rounds up by adding 1 to the truncated quotient: 3600 s goes to the hour branch
     * and gives "2小时前", and 6.5 days gives "7天前". A negative elapsed time, such as a publish time
     * ahead of now, falls into the first branch. From 7 to 30 days the result is "一个月内", and from
     * 30 days on it is "".
     */
    public static String formatTimeAgo(int publishTime, int currentTime) {
        int minuteInSeconds = 60;
        int hourInSeconds = minuteInSeconds * 60;
        int dayInSeconds = hourInSeconds * 24;
        int weekInSeconds = dayInSeconds * 7;
        int monthInSeconds = 30 * dayInSeconds;
        int elapsedTimeFromPublishToNow = currentTime - publishTime;
        String ret = "";
        if (elapsedTimeFromPublishToNow < minuteInSeconds) {
            ret = "刚刚";
        } else if (elapsedTimeFromPublishToNow < hourInSeconds) {
            int amount = elapsedTimeFromPublishToNow / minuteInSeconds + 1;
            ret = String.format("%d分钟前", amount);
        } else if (elapsedTimeFromPublishToNow < dayInSeconds) {
            int amount = elapsedTimeFromPublishToNow / hourInSeconds + 1;
            ret = String.format("%d小时前", amount);
        } else if (elapsedTimeFromPublishToNow < weekInSeconds) {
            int amount = elapsedTimeFromPublishToNow / dayInSeconds + 1;
            ret = String.format("%d天前", amount);
        } else if (elapsedTimeFromPublishToNow < monthInSeconds) {
            ret = "一个月内";
        }
        return ret;
    }

    public String getCommentCountText() {
        return formatCount(commentCnt, "评论");
    }

    /**
     * Counts strictly above 10000 are shown in units of 万 with two truncated decimals: 12345 gives
     * "1.23万", 10500 gives "1.05万" through the ".0" branch, 10050 gives "1万", and exactly 10000
     * stays "10000". A null tail appends nothing.
     */
    public static String formatCount(long count, String tail) {
        String commentcountString ;
        if (count > 10000) {
            commentcountString = Long.valueOf(count / 10000).toString();
            long counttail = (count % 10000) / 100;
            if (counttail >= 10) {
                commentcountString += "." + Long.valueOf(counttail).toString();
            } else if (counttail > 0) {
                commentcountString += ".0" + Long.valueOf(counttail).toString();
            }
            commentcountString += "万";
        } else {
            commentcountString = Long.valueOf(count).toString();
        }
        if (tail != null) {
            commentcountString += tail;
        }
        return commentcountString;
    }

    /**
     * Both video ad types are in this list, so isVideoAd true implies isCommercial true.
     */
    public boolean isCommercial() {
        return articleType == ArticleType.Commercial0
                || articleType == ArticleType.Commercial1
                || articleType == ArticleType.Commercial2
                || articleType == ArticleType.ADDownLoadVideo
                || articleType == ArticleType.ADOpenVideo;
    }

    public boolean isVideoAd() {
        return articleType == ArticleType.ADDownLoadVideo
                || articleType == ArticleType.ADOpenVideo;
    }

    public NewsDisplayType getDisplayType() {
        if (overrideDisplayType != null) {
            return overrideDisplayType;
        }
        return displayType;
    }

    /**
     * Passing null removes the override and restores displayType.
     */
    public void setOverrideDisplayType(NewsDisplayType type) {
        overrideDisplayType = type;
    }

    /**
     * The local mark is taken at the moment of this call, so calling it again later, even with the
     * same value, resets the elapsed-time base used by getRelativeTime.
     */
    public void setServerFakeTime(int fakeTime) {
        serverFakeTime = fakeTime;
        localReceiveTime = System.currentTimeMillis();
    }

    public String getSourceInitial() {
        // Returns the first UTF-16 char of source, or "" when source is null or empty.
        return TextUtils.isEmpty(source) ? "" : source.substring(0, 1);
    }

}
