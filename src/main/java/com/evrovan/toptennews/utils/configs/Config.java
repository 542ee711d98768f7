/*
 * Defines the app's persisted settings table for BaseConfig. The ConfigIndex enum names each
 * setting, and configItems pairs each constant with a typed default and a string key. The
 * overridden hooks hand BaseConfig that table, the name held in configName, the ':' key separator
 * and a mapping from a ConfigIndex to its ordinal. A shared instance is built lazily through
 * InstanceHolder. Its constructor calls init with the context from MainGlobals, so the first
 * getInstance call passes init whatever context MainGlobals returns at that moment.
 */
package com.evrovan.toptennews.utils.configs;

import com.evrovan.toptennews.main.MainGlobals;

public class Config extends BaseConfig {
	
	/**
	 * Name returned by getPrefsName; it differs from the names used by VersionConfig and
	 * PrefsUtil, so each keeps its values under a separate name.
	 */
	private static String configName = "com.evrovan.se.sogouhotspot";

	/**
	 * toIndex returns ordinal(), so inserting, removing or reordering constants here changes the
	 * index that every later constant maps to.
	 */
	public enum ConfigIndex {
		Conf_App_Launched,
		/**
		 * This entry, like those for Conf_Last_Load_Timestamp and Conf_Last_Window_Msg_Index,
		 * defaults to -1 rather than 0.
		 */
		Conf_Load_Count_Timestamp,
		Conf_Remain_Count,
		Conf_Last_Load_Timestamp,
		Conf_Toutiao_LoadMore_Mode,
		Conf_Last_Check_Update,
		/**
		 * Separate from Conf_App_First_Run: its entry uses key app_first_run, while that one uses
		 * screen_ad_app_first_run, and both default to true.
		 */
		Conf_First_Run,
		Conf_Last_Login_Platform,
		Conf_Last_Offline_Timestamp,
		Conf_Auto_Download_OfflineData,
		Conf_Last_Check_Service,
		Conf_Push_Enable,
		Conf_Push_Client_ID,
		Conf_Push_State,
		Conf_Fist_Install_Channel,
		Conf_Category_New,
		Conf_Save_Trafic,
		Conf_Recycle_News_Id,
		Conf_LastUnbind_Timestamp,
		Conf_Last_Show_Push,
		Conf_Is_MiUI,
		Conf_LastPullMsg,
		Conf_Register_Admin_Status,
		Conf_Top_Ten_Get_Time,
		Conf_Top_Notify,
		Conf_Last_Window_Msg_Index,
		Conf_Latest_Open_Timestamp,
		Conf_News_LatestRefresh_Timestamp,
		/**
		 * Its entry is a String with an empty default, not a Long like
		 * Conf_News_LatestRefresh_Timestamp.
		 */
		Conf_News_LatestRefresh_Categoty_Timestamp,
		Conf_News_Toutiao_Local_city,
		Conf_Shortcut_Pop,
		Conf_AppLaunch_Time,
		Conf_AppHeartBeat,
		Conf_Last_AppList,
		Conf_Today_First_LauchTime,
		Conf_Today_Use_Time,
		Conf_Window_Popup,
		Conf_Update_Allowed_Type,
		Conf_Download_Finished_Type,
		/**
		 * The _New and _New_New variants have their own keys and Long defaults of 0, so they are
		 * read and written independently of Conf_Today_First_LauchTime and Conf_Today_Use_Time.
		 */
		Conf_Today_First_LauchTime_New,
		Conf_Today_Use_Time_New,
		Conf_Today_First_LauchTime_New_New,
		Conf_Today_Use_Time_New_New,
		Conf_First_Run_Time,
		Conf_Last_Switch_Video,
		Conf_Check_Notification_Time,
		Conf_Push_XiaoMi_Id,
		Conf_Push_UMeng_Id,
		Conf_Last_Click_Item_Time,
		Conf_User_Has_Binded,
		Conf_Update_RedCircle_Type,
		Conf_List_Scroll_Times,
		Conf_Recommend_Read_Database_First,
		Conf_App_Background_Time,
		Conf_Data_Usage_Mode_Changed,
		Conf_Last_Check_Sensor_Data,
		Conf_Last_Check_Pkg_List,
		Conf_Hid_Last_Modify_Time,
		Conf_Last_Get_App_List,
		/**
		 * Its entry uses key last_get_open_screen_ad_time.
		 */
		Conf_Last_App_Open_Time,
		Conf_App_First_Run,
		Conf_App_Background_Stay_Time,
		Conf_Comment_Guide_Showed,
		Conf_Push_Huawei_Id,
		Conf_Push_Oppo_Id,
		Conf_Push_Flyme_Id,
		Conf_Dynimic_News_Requested,
		Conf_Last_Get_News_List_Time,
		/**
		 * Boolean flag defaulting to false; Conf_Guide_Show_Version next to it is an Integer
		 * defaulting to 0.
		 */
		Conf_Guide_Show,
		Conf_Guide_Show_Version,
		Conf_User_Activation
	}
	
	/**
	 * Casts to this class's ConfigIndex, so passing any other type, such as
	 * VersionConfig.ConfigIndex, throws ClassCastException; for example, Conf_Remain_Count maps to
	 * 2.
	 */
	@Override
	protected int toIndex(Object x) {
		return ordinalOf((ConfigIndex) x);
	}
	
	/**
	 * The JVM initializes this holder, and so builds the Config, only on the first getInstance
	 * call, and class initialization runs once even when callers are concurrent.
	 */
	private static class InstanceHolder{
		private static Config instance = new Config();
	}
	
	public static Config getInstance(){
		return InstanceHolder.instance;
	}
	
	/**
	 * One entry per setting, holding the constant, a default whose Java type matches the type
	 * argument, and the string key; the (long) casts make those defaults Long values rather than
	 * int.
	 */
	private ConfigEntry[] configItems = {
			new ConfigEntry<Boolean>(ConfigIndex.Conf_App_Launched, false, "first_launched"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Load_Count_Timestamp, (long)-1, "load_count_ts"),
            new ConfigEntry<Long>(ConfigIndex.Conf_Remain_Count, (long)0, "remain_count"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Load_Timestamp, (long)-1, "last_load_ts"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_Toutiao_LoadMore_Mode, 0, "toutiao_loadmore_mode"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Check_Update, (long)0, "last_check_update"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_First_Run, true, "app_first_run"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_Last_Login_Platform, -1, "passport_last_plat"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Offline_Timestamp, (long)0, "last_offline_ts"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Auto_Download_OfflineData, false, "auto_offline"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Check_Service, (long)0, "last_check_service"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Push_Enable, true, "push_enable"),
			new ConfigEntry<String>(ConfigIndex.Conf_Push_Client_ID, "", "push_client_id"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Push_State, false, "push_state"),
			new ConfigEntry<String>(ConfigIndex.Conf_Fist_Install_Channel, "", "first_install_channel"),
			new ConfigEntry<String>(ConfigIndex.Conf_Category_New, "", "category_new"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Save_Trafic, true, "save_trafic"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_Recycle_News_Id, 0, "recycle_news_id"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_LastUnbind_Timestamp, 0, "last_unbind_ts"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_Last_Show_Push, 0, "last_show_push"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Is_MiUI, false, "is_miui"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_LastPullMsg, 0, "last_pull_msg"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_Register_Admin_Status, 0, "reg_admin_ok"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Top_Ten_Get_Time, (long)0, "top_ten_get_time"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Top_Notify, false, "top_notify"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Window_Msg_Index, (long)-1, "last_window_msg_index"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Latest_Open_Timestamp, (long)0, "latest_open_timestamp"),
            new ConfigEntry<Long>(ConfigIndex.Conf_News_LatestRefresh_Timestamp, (long)0, "news_refresh_lastest_timestamp"),
			new ConfigEntry<String>(ConfigIndex.Conf_News_LatestRefresh_Categoty_Timestamp, "", "news_refresh_lastest_category_timestamp"),
			new ConfigEntry<String>(ConfigIndex.Conf_News_Toutiao_Local_city, "", "tt_local_city"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Shortcut_Pop, false, "shortcut_pop"),
			new ConfigEntry<Long>(ConfigIndex.Conf_AppLaunch_Time, (long)0, "open_ts"),
			new ConfigEntry<Long>(ConfigIndex.Conf_AppHeartBeat, (long)0, "hb_ts"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_AppList, (long)0, "last_app_list"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Today_First_LauchTime, (long)0, "today_first_launchtime"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Today_Use_Time, (long)0, "today_use_time"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Window_Popup, true, "show_window_popup"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Update_Allowed_Type, false, "update_allowed_type"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Download_Finished_Type, false, "download_finished_type"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Today_First_LauchTime_New, (long)0, "today_first_launchtime_new"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Today_Use_Time_New, (long)0, "today_use_time_new"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Today_First_LauchTime_New_New, (long)0, "today_first_launchtime_new_new"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Today_Use_Time_New_New, (long)0, "today_use_time_new_new"),
			new ConfigEntry<Long>(ConfigIndex.Conf_First_Run_Time, (long)0, "first_run_time"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Switch_Video, (long)0, "last_switch_time"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Check_Notification_Time, (long)0, "check_notification_time"),
			new ConfigEntry<String>(ConfigIndex.Conf_Push_XiaoMi_Id, "", "push_xiaomi_id"),
			new ConfigEntry<String>(ConfigIndex.Conf_Push_UMeng_Id, "", "push_umeng_id"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Click_Item_Time, (long)0, "last_click_item_time"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_User_Has_Binded, false, "user_has_binded"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Update_RedCircle_Type, false, "update_redcircle_type"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_List_Scroll_Times, 0, "list_scroll_times"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Recommend_Read_Database_First, true, "recommend_read_database_first"),
			new ConfigEntry<Long>(ConfigIndex.Conf_App_Background_Time, (long)0, "app_background_time"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Data_Usage_Mode_Changed, false, "data_usage_mode_changed"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Check_Sensor_Data, (long)0, "last_check_sensor_data"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Check_Pkg_List, (long)0, "last_check_pkg_list"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Hid_Last_Modify_Time, (long)0, "hid_file_last_modify_time"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Get_App_List, (long)0, "last_get_app_list"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_App_Open_Time, (long)0, "last_get_open_screen_ad_time"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_App_First_Run, true, "screen_ad_app_first_run"),
			new ConfigEntry<Long>(ConfigIndex.Conf_App_Background_Stay_Time, (long)0, "app_background_stay_time"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Comment_Guide_Showed, false, "comment_guide_showed"),
			new ConfigEntry<String>(ConfigIndex.Conf_Push_Huawei_Id, "", "push_huawei_id"),
			new ConfigEntry<String>(ConfigIndex.Conf_Push_Oppo_Id, "", "push_oppo_id"),
			new ConfigEntry<String>(ConfigIndex.Conf_Push_Flyme_Id, "", "push_flyme_id"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Dynimic_News_Requested, false, "dynimic_news_requested"),
			new ConfigEntry<Long>(ConfigIndex.Conf_Last_Get_News_List_Time, (long)0, "last_get_news_list_time"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_User_Activation, false, "user_activation"),
			new ConfigEntry<Integer>(ConfigIndex.Conf_Guide_Show_Version, 0, "guide_show_version"),
			new ConfigEntry<Boolean>(ConfigIndex.Conf_Guide_Show,false,"guide_show"),
	};
	/**
	 * Returns the field itself, so BaseConfig works on this same array.
	 */
	@Override
	protected ConfigEntry[] getConfigItems() {
		return configItems;
	}
	@Override
	protected String getPrefsName() {
		return configName;
	}
	/**
	 * Kept apart from toIndex so a subclass can override how a constant becomes an index; here the
	 * index is the declaration position, starting at 0 for Conf_App_Launched.
	 */
	protected int ordinalOf(ConfigIndex item) {
		return item.ordinal();
	}
	/**
	 * VersionConfig returns the same ':' separator.
	 */
	@Override
	protected String getKeySeparator() {
		return ":";
	}
	/**
	 * Public, so instances besides the shared one can be built, and each of them runs init again
	 * with the MainGlobals context.
	 */
	public Config() {
		super();
		init(MainGlobals.getContext());
	}
}
