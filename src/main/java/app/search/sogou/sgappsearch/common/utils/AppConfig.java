/*
 * Stores app settings and small cached values in one SharedPreferences file named appconfig,
 * reached through a lazily created singleton. Every setter puts its value through one shared
 * editor and commits at once, so the value is on disk before the setter returns. Every getter
 * reads the same prefs and returns a fixed default when the key was never written. The application
 * object returned by getInstance2 must exist before the first getInstance call, because the
 * constructor opens the file through it.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.content.SharedPreferences;

import app.search.sogou.sgappsearch.application.SGSearchApplication;

public class AppConfig {
	/**
	 * One editor is reused by all setters, and each setter commits right after its put, so no
	 * change is left pending between calls.
	 */
	private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
	/**
	 * Marked volatile so that a thread which sees a non-null instance also sees its prefs and
	 * editor fully set; the double-checked lock in getInstance relies on this.
	 */
	private static volatile AppConfig instance;
	
    private AppConfig(){
    	// Mode 0 is Context.MODE_PRIVATE, which limits the file to this app.
    	prefs = SGSearchApplication.getInstance2().getSharedPreferences("appconfig", 0);
		editor = prefs.edit();
    }
    public static AppConfig getInstance()
    {
        if (instance == null)
        {   
        	synchronized (AppConfig.class) {
				// Checked again inside the lock because another thread may have created the
				// instance while this one was waiting.
				if (instance == null) {
					instance = new AppConfig();
				}
			}
        	
        }
        return instance;
    }
	public void setIMEI(String IMEI) {
		editor.putString("imei", IMEI);
		editor.commit();
	}
	
	public String getIMEI() {
		return prefs.getString("imei", "");
	}
	
	public void setFirstInstall(boolean first) {
		editor.putBoolean("first_install", first);
		editor.commit();
	}
	
	public boolean isFirstInstall() {
		// Defaults to true, so a fresh install reads as first until setFirstInstall(false) is
		// stored.
		return prefs.getBoolean("first_install", true);
	}
	
	public void setParamDownloadMode(boolean is_download) {
		editor.putBoolean("param_download_mode", is_download);
		editor.commit();
	}
	
	public boolean isParamDownloadMode() {
		return prefs.getBoolean("param_download_mode", true);
	}
	
	public void setParamPicMode(boolean is_pic) {
		editor.putBoolean("param_pic_mode", is_pic);
		editor.commit();
	}
	
	public boolean isParamPicMode() {
		return prefs.getBoolean("param_pic_mode", true);
	}
	
	public void setParamHistoryRecord(String record) {
		editor.putString("param_history_record", record);
		editor.commit();
	}
	
	public String getParamHistoryRecord() {
		return prefs.getString("param_history_record", "");
	}

	public void setRecommendApps(String json_str) {
		editor.putString("recommend_apps", json_str);
		editor.commit();
	}
	
    public void setAccelerateTime(long accelerateTime) {
        editor.putLong("accelerateTime", accelerateTime);
        editor.commit();
    }

    public long getAccelerateTime() {
        return prefs.getLong("accelerateTime", 0);
    }
    
    public void setScore(int score) {
        editor.putInt("score", score);
        editor.commit();
    }

    public int getScore() {
        // A score that was never stored reads as 6.
        return prefs.getInt("score", 6);
    }
    
    public int getCurrentPageIndex() {
        return prefs.getInt("index", 0);
    }
    
    public void setCurrentPageIndex(int index) {
        editor.putInt("index", index);
        editor.commit();
    }
    
    public void setPushIdMap(String pushIdMap) {
        editor.putString("push_id_map", pushIdMap);
        editor.commit();
    }

    public String getPushIdMap() {
        return prefs.getString("push_id_map", "");
    }
    
    public long getLastCleanNotificationShowTime() {
        return prefs.getLong("last_clean_notification_show_time", 0);
    }

    public void setLastCleanNotificationShowTime(long time) {
        editor.putLong("last_clean_notification_show_time", time);
        editor.commit();
    }
    
    public String getPromotionChannel() {
        return prefs.getString("promotion_channel", "");
    }

    public void setPromotionChannel(String promotion_channel) {
        editor.putString("promotion_channel", promotion_channel);
        editor.commit();
    }
    
    public boolean isPromotionEnable() {
        return prefs.getBoolean("promotion_enable", true);
    }

    public void setPromotionEnable(boolean promotion_enable) {
        editor.putBoolean("promotion_enable", promotion_enable);
        editor.commit();
    }
    
    public String getPromotionApp() {
        return prefs.getString("promotion_app", "");
    }

    public void setPromotionApp(String promotion_app) {
        editor.putString("promotion_app", promotion_app);
        editor.commit();
    }
    
    public void setFeedUrl(String url) {
        editor.putString("feed_url", url);
        editor.commit();
    }
    public String getNovelUrl(){
    	// Falls back to a built-in reader address when no URL has been saved with setNovelUrl.
    	return prefs.getString("novel_url", "https://reader.example/h5/hs/boy?gf=egaosu4-d-p-i");
    }
    public void setNovelUrl(String url){
         editor.putString("novel_url", url);
         editor.commit();
    }
    public void setVideoUrl(String url){
         editor.putString("video_url", url);
         editor.commit();
    }
}
