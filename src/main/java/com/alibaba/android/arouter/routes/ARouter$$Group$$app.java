/*
 * Registers the screens of the app route group. loadInto puts one entry per path into the map it
 * is handed, and each key is the same string as that entry's own path argument. The router reaches
 * this class through the root table, which maps the group name app to it. It then looks up the
 * requested path in the filled map to find which activity to start. Every entry here is an
 * activity route in group app with no parameter-type map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import app.search.sogou.sgappsearch.module.clean.RubbishActivity;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evrovan.reader.doggy.module.search.SearchActivity;
import com.evrovan.reader.doggy.ui.activity.AccountActivity;
import com.evrovan.reader.doggy.ui.activity.BookRecommendActivity;
import com.evrovan.reader.doggy.ui.activity.CategoryActivity;
import com.evrovan.reader.doggy.ui.activity.MainActivity;
import com.evrovan.reader.doggy.ui.activity.StoreBookDetailActivity;
import com.evrovan.reader.doggy.ui.activity.UserGenderActivity;
import com.evrovan.reader.doggy.ui.activity.UserLoginActivity;
import com.evrovan.reader.doggy.ui.activity.about.AboutActivity;
import com.evrovan.reader.doggy.ui.activity.about.FeatureActivity;
import com.evrovan.reader.doggy.ui.activity.about.HelpActivity;
import com.evrovan.reader.doggy.ui.activity.cloud.CloudShelfActivity;
import com.evrovan.reader.doggy.ui.activity.debug.DebugActivity;
import com.evrovan.reader.doggy.ui.activity.record.BrowseRecordActivity;
import com.evrovan.reader.doggy.ui.activity.setting.AlbumListActivity;
import com.evrovan.reader.doggy.ui.activity.setting.FeedbackActivity;
import com.evrovan.reader.doggy.ui.activity.setting.FontWiFiTransportActivity;
import com.evrovan.reader.doggy.ui.activity.setting.InterestActivity;
import com.evrovan.reader.doggy.ui.activity.setting.ReaderSettingActivity;
import com.evrovan.reader.doggy.ui.activity.setting.SettingActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserInformationActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserMobileActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserNickActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserRegionActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserSignatureActivity;
import com.evrovan.reader.doggy.ui.font.FileBrowseActivity;

import java.util.Map;

/**
 * Keeps no fields. The route list exists only inside loadInto, so each call rebuilds the same
 * entries into whatever map it is given.
 */
public class ARouter$$Group$$app implements IRouteGroup {

  /**
   * Each put is keyed by its path string, so a map that already holds one of these paths has that
   * entry replaced, not duplicated. Calling this twice on one map leaves it the same size.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteMeta.build takes, in order, the route type, destination class, path, group,
    // parameter-type map, priority and extra. The key and the path argument are kept identical.
    // The group argument repeats the path's first segment, app, which is the name the root table
    // registers for this class.
    atlas.put("/app/about", RouteMeta.build(RouteType.ACTIVITY, AboutActivity.class, "/app/about", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/account", RouteMeta.build(RouteType.ACTIVITY, AccountActivity.class, "/app/account", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/album_list", RouteMeta.build(RouteType.ACTIVITY, AlbumListActivity.class, "/app/album_list", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/browse_record", RouteMeta.build(RouteType.ACTIVITY, BrowseRecordActivity.class, "/app/browse_record", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/category", RouteMeta.build(RouteType.ACTIVITY, CategoryActivity.class, "/app/category", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/cloud_shelf", RouteMeta.build(RouteType.ACTIVITY, CloudShelfActivity.class, "/app/cloud_shelf", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/debug", RouteMeta.build(RouteType.ACTIVITY, DebugActivity.class, "/app/debug", "app", null, -1, Integer.MIN_VALUE));
    // The path is detail, not a name built from the class, so callers must use /app/detail to
    // reach StoreBookDetailActivity.
    atlas.put("/app/detail", RouteMeta.build(RouteType.ACTIVITY, StoreBookDetailActivity.class, "/app/detail", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/feature", RouteMeta.build(RouteType.ACTIVITY, FeatureActivity.class, "/app/feature", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/feedback", RouteMeta.build(RouteType.ACTIVITY, FeedbackActivity.class, "/app/feedback", "app", null, -1, Integer.MIN_VALUE));
    // This is the first of two paths that open FileBrowseActivity. The two entries are
    // independent, so removing or retargeting one path leaves the other working.
    atlas.put("/app/font_local_transport", RouteMeta.build(RouteType.ACTIVITY, FileBrowseActivity.class, "/app/font_local_transport", "app", null, -1, Integer.MIN_VALUE));
    // The local book import is the same browser in book mode (the caller passes browse_mode 0).
    atlas.put("/app/import", RouteMeta.build(RouteType.ACTIVITY, FileBrowseActivity.class, "/app/import", "app", null, -1, Integer.MIN_VALUE));
    // Font settings are the reader settings screen, which holds the font list.
    atlas.put("/app/font_setting", RouteMeta.build(RouteType.ACTIVITY, ReaderSettingActivity.class, "/app/font_setting", "app", null, -1, Integer.MIN_VALUE));
    // The settings' "clean" item opens the app's junk clean screen.
    atlas.put("/app/clean", RouteMeta.build(RouteType.ACTIVITY, RubbishActivity.class, "/app/clean", "app", null, -1, Integer.MIN_VALUE));
    // The Wi-Fi font transport screen has its own activity and path, separate from the
    // file-browser font transport route above.
    atlas.put("/app/font_wifi_transport", RouteMeta.build(RouteType.ACTIVITY, FontWiFiTransportActivity.class, "/app/font_wifi_transport", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/gender", RouteMeta.build(RouteType.ACTIVITY, UserGenderActivity.class, "/app/gender", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/help", RouteMeta.build(RouteType.ACTIVITY, HelpActivity.class, "/app/help", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/interest", RouteMeta.build(RouteType.ACTIVITY, InterestActivity.class, "/app/interest", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/login", RouteMeta.build(RouteType.ACTIVITY, UserLoginActivity.class, "/app/login", "app", null, -1, Integer.MIN_VALUE));
    // A renamed activity class only needs the class argument changed here. Callers keep using the
    // path string, which stays the lookup key.
    atlas.put("/app/main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/main", "app", null, -1, Integer.MIN_VALUE));
    // This is the second path to ReaderSettingActivity, after /app/font_setting above. Changing
    // the destination here does not affect that entry.
    atlas.put("/app/reader_setting", RouteMeta.build(RouteType.ACTIVITY, ReaderSettingActivity.class, "/app/reader_setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/recommend", RouteMeta.build(RouteType.ACTIVITY, BookRecommendActivity.class, "/app/recommend", "app", null, -1, Integer.MIN_VALUE));
    // The search destination comes from a module package rather than ui.activity. The router only
    // sees the class reference, so the package makes no difference to lookup.
    atlas.put("/app/search", RouteMeta.build(RouteType.ACTIVITY, SearchActivity.class, "/app/search", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/setting", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/app/setting", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user_information", RouteMeta.build(RouteType.ACTIVITY, UserInformationActivity.class, "/app/user_information", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user_mobile", RouteMeta.build(RouteType.ACTIVITY, UserMobileActivity.class, "/app/user_mobile", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user_nick", RouteMeta.build(RouteType.ACTIVITY, UserNickActivity.class, "/app/user_nick", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/user_region", RouteMeta.build(RouteType.ACTIVITY, UserRegionActivity.class, "/app/user_region", "app", null, -1, Integer.MIN_VALUE));
    // This is the last user profile field screen. Adding a route needs only a new put with a path
    // under /app/ that no other entry uses, with app as the group, otherwise an existing entry is
    // overwritten.
    atlas.put("/app/user_signature", RouteMeta.build(RouteType.ACTIVITY, UserSignatureActivity.class, "/app/user_signature", "app", null, -1, Integer.MIN_VALUE));
  }
}
