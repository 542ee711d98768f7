/*
 * A lazily created singleton that forwards each call to a matching AppConfig value and stores
 * nothing itself. Its method names do not describe the values they touch. For example, isSettingOn
 * reads the first-install flag, isOtherSettingOn reads download mode, and isThirdSettingOn reads
 * picture mode.
 */
package app.search.sogou.sgappsearch.module.settings.prefs;

import app.search.sogou.sgappsearch.common.utils.AppConfig;

public class AppSettings {
	private static AppSettings instance;

	public static AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings();
		}
		return instance;
	}

	public boolean isSettingOn() {
		return AppConfig.getInstance().isFirstInstall();
	}

	/**
	 * This only clears the first-install flag; nothing in this class sets it back to true.
	 */
	public void turnSettingOff() {
		AppConfig.getInstance().setFirstInstall(false);
	}

	public boolean isOtherSettingOn() {
		return AppConfig.getInstance().isParamDownloadMode();
	}

	public void enableOtherSetting() {
		AppConfig.getInstance().setParamDownloadMode(true);
	}

	public void disableOtherSetting() {
		AppConfig.getInstance().setParamDownloadMode(false);
	}

	public boolean isThirdSettingOn() {
		return AppConfig.getInstance().isParamPicMode();
	}

	public void setThirdSetting(boolean on) {
		AppConfig.getInstance().setParamPicMode(on);
	}

	/**
	 * This writes the recommended-apps value in AppConfig.
	 */
	public void setStoredString(String value) {
		AppConfig.getInstance().setRecommendApps(value);
	}

	public void setLongValue(long value) {
		AppConfig.getInstance().setAccelerateTime(value);
	}

	public long getLongValue() {
		return AppConfig.getInstance().getAccelerateTime();
	}

	public void setIntValue(int value) {
		AppConfig.getInstance().setScore(value);
	}

	public int getScore() {
		return AppConfig.getInstance().getScore();
	}

	/**
	 * This writes the promotion channel, which getStoredString reads back.
	 */
	public void setStoredName(String channel) {
		AppConfig.getInstance().setPromotionChannel(channel);
	}

	public String getStoredString() {
		return AppConfig.getInstance().getPromotionChannel();
	}

	/**
	 * This sets the promotion-enable flag; this class has no matching getter.
	 */
	public void setBooleanFlag(boolean enable) {
		AppConfig.getInstance().setPromotionEnable(enable);
	}
}
