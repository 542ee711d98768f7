/*
 * Video news item: it adds pixel size, play URL, play count, a time string, a playback type, a
 * PlaybackInfo and ad flags. The copying constructor runs init and then copyFrom, which takes a
 * chosen subset of base fields from an existing item. Play count text uses the same 万 scheme as
 * the base formatCount.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import com.evrovan.toptennews.base.newsinfo.PlaybackInfo;

import org.json.JSONObject;

public class OneNewsVideoInfo extends OneNewsInfo
{
	public int videoWidth;
	public int videoHeight;
    public String video_url;
    public int play_count;
    public String mTime;
    public String playType;
    public PlaybackInfo playInfo;
    public boolean isLastSilentPlay;
    public boolean isADVideo;
    public JSONObject sohuVideo;
    
    public OneNewsVideoInfo(OneNewsInfo news) {
        init();
        copyFrom(news);
    }

    public OneNewsVideoInfo() {
        init();
    }

    /**
     * Shallow copy of the listed fields: objects such as extraInfo, content and relatedNewsInfo
     * are shared with the source. Unlisted fields keep their defaults, for example commentCnt,
     * thumbUrl, listID, the penetrate fields and localReceiveTime. With localReceiveTime at 0,
     * getRelativeTime on the copy adds no elapsed local time to serverFakeTime.
     */
    public void copyFrom(OneNewsInfo news) {
        title = news.title;
        brief = news.brief;
        url = news.url;
        displayType = news.displayType;
        tag = news.tag;
        source = news.source;
        publishTime = news.publishTime;
        serverFakeTime = news.serverFakeTime;
        requestTime = news.requestTime;
        index = news.index;
        timeStamp= news.timeStamp;
        sourceID= news.sourceID;

        wapUrl = news.wapUrl;
        topic = news.topic;
        bucket = news.bucket;
        content = news.content;
        recomendState = news.recomendState;
        articleType = news.articleType;
        extraInfo = news.extraInfo;
        mFrom = news.mFrom;
        relatedNewsInfo = news.relatedNewsInfo;
        docID = news.docID;
        sDocID = news.sDocID;
        sDocTrans = news.sDocTrans;
        // Copies slot by slot into this object's own array, so later reassigning the source's
        // slots does not affect the copy. The source array needs at least three entries.
        for(int i=0; i<3; ++i) {
	        this.imageUrl[i] = news.imageUrl[i];
        }
    }

    /**
     * Width and height start at -1, the time string at "00:00", and each instance gets its own
     * PlaybackInfo.
     */
    private void init() {
        videoWidth = -1;
        videoHeight = -1;
        play_count = 0;
        mTime = "00:00";
        isLastSilentPlay = false;
        playInfo = new PlaybackInfo();
    }

    /**
     * For example, 25000 gives "2.50万次播放", 10300 gives "1.03万次播放", and 800 gives "800次播放".
     */
    public String getPlayCountText() {
        String playcountString ;
        if (play_count > 10000) {
            playcountString = Integer.valueOf(play_count / 10000).toString();
            int counttail = (play_count % 10000) / 100;
            if (counttail >= 10) {
                playcountString += "." + Integer.valueOf(counttail).toString();
            } else if (counttail > 0) {
                playcountString += ".0" + Integer.valueOf(counttail).toString();
            }
            playcountString += "万次";
        } else {
            playcountString = Integer.valueOf(play_count).toString() + "次";
        }
        playcountString += "播放";
        return playcountString;
    }

    public String getTimeText() {
        return mTime;
    }

}
