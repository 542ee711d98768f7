package com.evrovan.reader.doggy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.evrovan.booklib.FilePaths;
import com.evrovan.booklib.book.CloudBookManager;
import com.evrovan.booklib.book.config.BookConfig;
import com.evrovan.booklib.book.page.view.ReadingEngineTest;
import com.evrovan.booklib.book.page.view.menu.FontAdapter;
import com.evrovan.booklib.book.page.view.menu.FontInfo;
import com.evrovan.booklib.book.page.view.menu.FontManager;
import com.evrovan.booklib.book.page.view.ReadingEngineTest;
import com.evrovan.booklib.db.BookRepository;
import com.evrovan.booklib.db.dao.Book;
import com.evrovan.booklib.db.dao.ReadProgress;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.util.Md5Utils;
import com.evrovan.novel.loginsdk.PlatformType;
import com.evrovan.novel.loginsdk.StandInSSOHandler;
import com.evrovan.novel.loginsdk.share_media.ShareWebMedia;
import com.evrovan.reader.ReaderScreenJobsTest;
import com.evrovan.reader.doggy.config.ApiUrls;
import com.evrovan.reader.doggy.manager.UserManager;
import com.evrovan.reader.doggy.model.VersionBean;
import com.evrovan.reader.doggy.service.UpdateService;
import com.evrovan.reader.doggy.ui.activity.UserLoginActivity;
import com.evrovan.reader.doggy.ui.activity.about.HelpActivity;
import com.evrovan.reader.doggy.ui.activity.cloud.CloudShelfActivity;
import com.evrovan.reader.doggy.ui.activity.debug.DebugActivity;
import com.evrovan.reader.doggy.ui.activity.record.BrowseRecordActivity;
import com.evrovan.reader.doggy.ui.activity.setting.FeedbackActivity;
import com.evrovan.reader.doggy.ui.activity.setting.SettingActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserInformationActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserMobileActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserNickActivity;
import com.evrovan.reader.doggy.ui.activity.setting.UserSignatureActivity;
import com.evrovan.reader.doggy.ui.base.widget.SettingItemView;
import com.evrovan.reader.doggy.ui.dialog.BookSharePopup;
import com.evrovan.reader.doggy.ui.font.FileBrowseActivity;
import com.evrovan.reader.doggy.utils.VersionUpdater;
import com.evrovan.reader.read.view.ReadingActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.ReaderUserBackend;
import stubserver.StubServer;

/** The reader's user jobs (login, profile, cloud shelf, reading time, help, debug) against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SampleApplication.class, shadows = ReadingEngineTest.TextBreakingPaint.class) // the reader part of the manifest's SGSearchApplication, without the SDKs it adds
public class ReaderUserJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 2000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** Signs in on the login screen with QQ (the sign-in stand-in), as the user centre opens it. */
    static Activity login() throws Exception {
        return login(R.id.usercenter_qq_login_button);
    }

    static Activity login(int platformButton) throws Exception {
        String before = UserManager.getInstance().getSgid(); // each login gets a new sgid
        Activity activity = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent().putExtra("from", "mine")).setup().get();
        ((CheckBox) activity.findViewById(R.id.user_login_checkbox)).setChecked(true);
        activity.findViewById(platformButton).performClick();
        await(() -> UserManager.getInstance().isLogin() && !before.equals(UserManager.getInstance().getSgid()));
        return activity;
    }

    /** RD14: the login through the sign-in stand-in gives a user with the server's ids, and the screen closes. */
    @Test
    public void loginGivesTheServersUser() throws Exception {
        Activity activity = login();
        JsonObject user = ReaderUserBackend.get().user(UserManager.getInstance().getUserId());
        assertEquals(user.get("uniqname").getAsString(), UserManager.getInstance().getName());
        assertEquals(user.get("sgid").getAsString(), UserManager.getInstance().getSgid());
        assertTrue(activity.isFinishing());
    }

    /** RD12: a book's progress saved to the cloud shelf after login is listed on the cloud shelf screen. */
    @Test
    public void cloudShelfListsTheUploadedBook() throws Exception {
        login();
        CloudBookManager.getInstance().uploadBook(new ReadProgress("1002", 3, 120));
        await(() -> ReaderUserBackend.get().shelf(UserManager.getInstance().getUserId()).size() == 1);
        Activity shelf = Robolectric.setupActivity(CloudShelfActivity.class);
        ListView list = shelf.findViewById(R.id.cloudshelf_booklist);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        layout(list);
        TextView name = list.getChildAt(0).findViewById(R.id.cloudbook_item_name);
        assertEquals("茶馆旧事", name.getText().toString());
    }

    /** RD15: the profile shows the server's nickname and opens its signature; a new nickname checked on the nickname screen, and a phone number left with back, are saved on leaving. */
    @Test
    public void profileShowsAndEditsTheNickname() throws Exception {
        login();
        String userId = UserManager.getInstance().getUserId();
        Activity profile = Robolectric.setupActivity(UserInformationActivity.class);
        SettingItemView nick = profile.findViewById(R.id.user_info_nick);
        assertEquals(UserManager.getInstance().getName(), ((TextView) nick.findViewById(R.id.setting_item_des_tv)).getText().toString());
        profile.findViewById(R.id.user_info_signature).performClick(); // the signature screen takes the server's introduction
        Robolectric.buildActivity(UserSignatureActivity.class, shadowOf(profile).getNextStartedActivity()).setup();

        Activity editor = Robolectric.buildActivity(UserNickActivity.class,
                new Intent().putExtra("nick", UserManager.getInstance().getName())).setup().get();
        ((EditText) editor.findViewById(R.id.et_nick_name)).setText("夜读人");
        ((TitleBar) editor.findViewById(R.id.nick_title_bar)).findViewById(R.id.right_button).performClick();
        await(editor::isFinishing);
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("夜读人", result.getStringExtra("nick"));

        ReflectionHelpers.callInstanceMethod(profile, "onActivityResult", ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, result));
        profile.findViewById(R.id.user_info_phone).performClick();
        Activity mobile = Robolectric.buildActivity(UserMobileActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((EditText) mobile.findViewById(R.id.et_bind_mobile)).setText("13800138000");
        mobile.onBackPressed();
        ReflectionHelpers.callInstanceMethod(profile, "onActivityResult", ClassParameter.from(int.class, 6),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, shadowOf(mobile).getResultIntent()));
        profile.onBackPressed();
        await(() -> "夜读人".equals(ReaderUserBackend.get().user(userId).get("uniqname").getAsString()));
        assertEquals("13800138000", ReaderUserBackend.get().user(userId).get("phone").getAsString());
    }

    /** RD16: the browse history lists the books seen, and its long-press menu deletes one. */
    @Test
    public void historyListsAndDeletes() throws Exception {
        int before = BookRepository.getInstance().getAllBooks().size();
        for (String[] seen : new String[][] {{"1001", "山路行记", "browse"}, {"1002", "往事", "add"}}) {
            Book book = new Book();
            book.setBookId(seen[0]);
            book.setName(seen[1]);
            book.setDisplayStatus(seen[2]);
            BookRepository.getInstance().saveBook(book);
        }
        Activity history = Robolectric.setupActivity(BrowseRecordActivity.class);
        RecyclerView list = history.findViewById(R.id.record_rv);
        layout(list);
        assertEquals(before + 2, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.rl_browse).performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().performClick();
        assertEquals(before + 1, BookRepository.getInstance().getAllBooks().size());
        layout(list);
        assertEquals(before + 1, list.getChildCount());
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }

    /** RD17, RD15: the settings draw a spacer as a divider and end with the login row; a reader setting turned on is kept. */
    @Test
    public void settingChangesAndStays() throws Exception {
        assertFalse(BookConfig.isAutoPay());
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        autoPaySwitch(settings).performClick();
        assertTrue(BookConfig.isAutoPay());
        RecyclerView menu = settings.findViewById(R.id.setting_menu_rlv);
        assertEquals(View.class, menu.getChildAt(0).getClass()); // view_setting_divider
        TextView login = menu.getChildAt(menu.getChildCount() - 1).findViewById(R.id.tv_menu_login);
        assertEquals(settings.getString(UserManager.getInstance().isLogin() ? R.string.setting_logout : R.string.setting_login),
                login.getText().toString());
        assertTrue(autoPaySwitch(Robolectric.setupActivity(SettingActivity.class)).isChecked());
    }

    private static CompoundButton autoPaySwitch(Activity settings) {
        RecyclerView menu = settings.findViewById(R.id.setting_menu_rlv);
        layout(menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView name = menu.getChildAt(i).findViewById(R.id.setting_item_name_tv);
            if (name != null && settings.getString(R.string.setting_auto_pay).equals(name.getText().toString())) {
                return menu.getChildAt(i).findViewById(R.id.setting_item_switch_cb);
            }
        }
        throw new AssertionError("no auto-pay row");
    }

    /**
     * RD18 (and CM5's serial executor): a font picked in the visible font list downloads from the font host, its row says
     * so, and, picked again, it becomes the reading font; a font file imported in the file browser (font mode) becomes
     * the page's font.
     */
    @Test
    public void fontDownloadsAndApplies() throws Exception {
        await(() -> FontManager.getInstance().getFontList().size() > 1); // the font list loads in the background
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView fonts = new RecyclerView(activity);
        fonts.setLayoutManager(new LinearLayoutManager(activity));
        FontAdapter adapter = ReflectionHelpers.callConstructor(FontAdapter.class, // the reader menu's font list
                ClassParameter.from(Context.class, activity));
        adapter.setListener(font -> BookConfig.setFont(font.getName())); // as the reader menu applies it
        adapter.refreshData(); // as the reader menu does when it opens the font list
        fonts.setAdapter(adapter);
        activity.setContentView(fonts);
        layout(fonts);
        fonts.getChildAt(1).performClick();
        FontInfo font = FontManager.getInstance().getFontList().get(1);
        await(() -> "已下载".contentEquals(((TextView) fonts.getChildAt(1).findViewById(R.id.reader_menu_text_font_status)).getText()));
        fonts.getChildAt(1).performClick();
        assertEquals(font.getName(), BookConfig.getFont());

        File ttf = new File(FilePaths.getStorageRoot(), "手写体.ttf");
        Files.write(ttf.toPath(), new byte[] {0, 1, 0, 0});
        Activity browser = Robolectric.buildActivity(FileBrowseActivity.class, new Intent().putExtra("browse_mode", 1)).setup().get();
        ListView files = browser.findViewById(android.R.id.list);
        int position = 0;
        while (!ttf.equals(files.getAdapter().getItem(position))) {
            position++;
        }
        files.performItemClick(null, position, position);
        await(browser::isFinishing);
        assertEquals("手写体.ttf", BookConfig.getFont());
        assertNotNull(BookConfig.getPageConfig().getContentPaint().getTypeface());
    }

    /** RD21: the share sheet of a shelf book hands the book's page to the share service (the sign-in stand-in). */
    @Test
    public void shareSheetPassesTheBook() throws Exception {
        Book book = new Book();
        book.setBookId("1002");
        book.setName("往事");
        BookSharePopup sheet = new BookSharePopup(Robolectric.setupActivity(Activity.class), book);
        sheet.showPopupWindow();
        sheet.findViewById(R.id.rl_share_to_qq).performClick();
        await(() -> StandInSSOHandler.SHARED.containsKey(PlatformType.QQ));
        ShareWebMedia shared = (ShareWebMedia) StandInSSOHandler.SHARED.get(PlatformType.QQ);
        assertEquals("往事", shared.getTitle());
        assertTrue(shared.getWebPageUrl().endsWith("1002"));
    }

    /** RD19: a local txt file picked in the file browser (book mode, as the shelf's import opens it) lands on the shelf. */
    @Test
    public void localTxtLandsOnTheShelf() throws Exception {
        File txt = new File(FilePaths.getStorageRoot(), "夜航.txt");
        Files.write(txt.toPath(), "第一章 启程\n船在夜里离港。\n第二章 灯塔\n远处有一点光。\n".getBytes("GBK"));
        Activity browser = Robolectric.buildActivity(FileBrowseActivity.class, new Intent().putExtra("browse_mode", 0))
                .setup().get();
        ListView files = browser.findViewById(android.R.id.list);
        int position = 0;
        while (!txt.equals(files.getAdapter().getItem(position))) {
            position++;
        }
        files.performItemClick(null, position, position);
        String bookId = Md5Utils.MD5(txt.getAbsolutePath());
        await(browser::isFinishing);
        Book book = BookRepository.getInstance().getBookById(bookId);
        assertEquals("add", book.getDisplayStatus());
        assertEquals("夜航.txt", book.getName());
    }

    /** RD20: a book read after logging in (with an account no other test uses) is uploaded as that user's reading time. */
    @Test
    public void readingTimeIsUploaded() throws Exception {
        login(R.id.usercenter_wexin_login_button);
        String userId = UserManager.getInstance().getUserId();
        ReaderScreenJobsTest.open(ReaderScreenJobsTest.storeBook("1001")).pause();
        await(() -> ReaderUserBackend.get().readTimes(userId).size() == 1);
        assertEquals(userId, ReaderUserBackend.get().readTimes(userId).get(0).getAsJsonObject().get("userid").getAsString());
    }

    /**
     * RD23: the help page lists the server's questions and opens an answer; feedback opens the server's portal; the
     * agreement that the about page opens and the reading menu's chapter error report are the server's pages.
     */
    @Test
    public void helpListsTheServersQuestions() throws Exception {
        Activity help = Robolectric.setupActivity(HelpActivity.class);
        LinearLayout list = help.findViewById(R.id.forhelp_list);
        await(() -> list.getChildCount() == 4);
        list.getChildAt(1).findViewById(R.id.forhelp_question_rl).performClick();
        TextView answer = list.getChildAt(1).findViewById(R.id.forhelp_answer_text);
        assertTrue(answer.getText().toString().startsWith("登录后"));

        Activity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        WebView portal = feedback.findViewById(R.id.fl_feedback_wv);
        assertEquals(StubServer.shared().base() + "/feedback/nview/biz/yuedu/portal", shadowOf(portal).getLastLoadedUrl());
        assertTrue(shadowOf(portal).getJavascriptInterface("novel_android") instanceof FeedbackActivity.FeedbackJsInterface);

        // the about page opens it through ARouter, which keeps the JVM's first Application: its start is not seen here
        assertTrue(ReaderScreenJobsTest.page(ApiUrls.agreementUrl).contains("<h2>用户协议</h2>"));
        // left open: closed, it would upload the reading time of the user signed in by an earlier test
        ReadingActivity reading = ReaderScreenJobsTest.open(ReaderScreenJobsTest.storeBook("1001")).get();
        reading.findViewById(R.id.reader_menu_more).performClick();
        reading.findViewById(R.id.reader_menu_more_report).performClick();
        String report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url");
        assertTrue(ReaderScreenJobsTest.page(report).contains("<h3>山路行记</h3><p>青禾 · 第1章 出山</p>"));
    }

    /** RD27: the debug page shows the signed-in user's ids. */
    @Test
    public void debugPageShowsTheIds() throws Exception {
        login();
        Activity debug = Robolectric.setupActivity(DebugActivity.class);
        RecyclerView list = debug.findViewById(R.id.info_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView value = list.getChildAt(i).findViewById(R.id.debug_value);
            shown.append(value == null ? "" : value.getText()).append('\n');
        }
        assertTrue(shown.toString(), shown.toString().contains(UserManager.getInstance().getUserId()));
        assertTrue(shown.toString().contains(UserManager.getInstance().getSgid()));
    }

    /**
     * RD24: the update check reads the version answer the app keeps (nothing in the tree fetches it, so the test
     * stores one) and offers a newer version than the installed one, not an older one.
     */
    @Test
    public void updateCheckReadsTheVersion() throws Exception {
        VersionBean[] offered = new VersionBean[2];
        int[] codes = {1000, 2000};
        for (int i = 0; i < codes.length; i++) {
            int k = i;
            RuntimeEnvironment.getApplication().getSharedPreferences("reader_app_prefs", Context.MODE_PRIVATE).edit()
                    .putString("check_update_bean", "{\"status\":\"succ\",\"data\":{\"versionCode\":" + codes[i] + "}}")
                    .commit();
            VersionUpdater.checkForUpdate(bean -> offered[k] = bean);
        }
        assertEquals(null, offered[0]);
        assertEquals(2000, offered[1].getData().getVersionCode());
    }

    /** RD24: the offered version downloads, opens the installer once, and the update service then stops. */
    @Test
    public void updateDownloadOpensTheInstallerOnceAndStops() throws Exception {
        ShadowStatFs.registerStats(FilePaths.getStorageRoot(), 1000, 1000, 1000); // the device's free space
        VersionUpdater.startUpdateService(new Gson().fromJson("{\"status\":\"succ\",\"data\":{\"versionCode\":2000,\"downloadUrl1\":\""
                + StubServer.shared().base() + "/apk/com.example.notes.apk\"}}", VersionBean.class));
        ServiceController<UpdateService> update = Robolectric.buildService(UpdateService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        await(() -> shadowOf(update.get()).isStoppedBySelf());
        int installers = 0;
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            installers += "application/vnd.android.package-archive".equals(started.getType()) ? 1 : 0;
        }
        assertEquals(1, installers);
    }
}
