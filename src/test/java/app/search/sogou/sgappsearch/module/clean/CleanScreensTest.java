package app.search.sogou.sgappsearch.module.clean;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.application.TestSGSearchApplication;
import app.search.sogou.sgappsearch.R;
import app.search.sogou.sgappsearch.module.settings.prefs.AppSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clean screens: the boost's promotion page (AS17) and the junk scan and clean from the manager (AS18). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSGSearchApplication.class)
public class CleanScreensTest {
    private Application app;

    /** Before the Application starts: it sets server.base, which the Umeng push jars' hosts follow. */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the screens bind CoreService: the host hands them the service's binder
        Intent bind = new Intent(app, CoreService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(bind));
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of a list's rows (the first of the ids that a row fills), each row bound as the list binds it. */
    static List<String> texts(RecyclerView list, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(holder, i);
            for (int id : ids) {
                View view = holder.itemView.findViewById(id);
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    texts.add(((TextView) view).getText().toString());
                    break;
                }
            }
        }
        return texts;
    }

    @Test
    public void as17_boostOpensThePromotionPageWithTheServersList() throws Exception {
        // the launcher shortcut's intent
        Activity boost = Robolectric.buildActivity(CleanMemoryActivity.class,
                new Intent("app.search.sogou.sgappsearch.clean").setClass(app, CleanMemoryActivity.class)).setup().get();
        await(() -> boost.findViewById(R.id.optimize).getVisibility() == View.VISIBLE); // the boost has finished
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent promotion = shadowOf(boost).getNextStartedActivity();
        assertEquals(PromotionActivity.class.getName(), promotion.getComponent().getClassName());
        assertTrue(boost.isFinishing());

        Activity page = Robolectric.buildActivity(PromotionActivity.class, promotion).setup().get();
        assertEquals(String.valueOf(promotion.getIntExtra("size", -1)),
                ((TextView) page.findViewById(R.id.cleaned_size_tv)).getText().toString());
        RecyclerView list = (RecyclerView) page.findViewById(R.id.promotion_rlv);
        await(() -> list.getAdapter().getItemCount() == 1 + 3); // the reading feed above the server's three
        List<String> rows = texts(list, R.id.app_des_tv, R.id.banner_des_tv);
        assertEquals(Arrays.asList("实时天气和空气质量", "整理照片，释放空间", "不用流量传文件"), rows.subList(rows.size() - 3, rows.size()));
        page.findViewById(R.id.deep_clean_tv).performClick();
        assertEquals(ManagerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void as18_managerScansJunkAndCleansIt() throws Exception {
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        shadowOf(app.getPackageManager()).installPackage(reader);
        File root = Environment.getExternalStorageDirectory();
        File cache = file(root, "Android/data/com.example.reader/cache/pages.bin", 1000);
        File apk = file(root, "Download/old.apk", 300);
        File kept = file(root, "Documents/notes.txt", 100);

        AppSettings.getInstance().setIntValue(80); // a clean a minute ago scored 80
        AppSettings.getInstance().setLongValue(System.currentTimeMillis() - 60000);
        Activity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        ImageView ones = (ImageView) manager.findViewById(R.id.accelerate_score2);
        assertEquals(R.drawable.zero, shadowOf(ones.getDrawable()).getCreatedFromResId());
        AppSettings.getInstance().setLongValue(0); // the boost of another test finds no recent clean
        RecyclerView categories = (RecyclerView) manager.findViewById(R.id.category);
        RecyclerView.ViewHolder row = categories.getAdapter().createViewHolder(categories, categories.getAdapter().getItemViewType(2));
        categories.getAdapter().bindViewHolder(row, 2);
        assertEquals("垃圾清理", ((TextView) row.itemView.findViewById(R.id.category_tv)).getText().toString());
        row.itemView.findViewById(R.id.category_tv).performClick();

        Activity rubbish = Robolectric.buildActivity(RubbishActivity.class, shadowOf(manager).getNextStartedActivity()).setup().get();
        TextView clean = (TextView) rubbish.findViewById(R.id.start_clean_size);
        await(() -> rubbish.findViewById(R.id.start_clean).getVisibility() == View.VISIBLE);
        assertEquals("一键清理（1.27K）", clean.getText().toString());
        rubbish.findViewById(R.id.start_clean).performClick();
        TextView status = (TextView) rubbish.findViewById(R.id.scan_status);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return "垃圾清理成功！".equals(status.getText().toString());
        });
        assertFalse(cache.exists() || apk.exists());
        assertTrue(kept.exists());
    }

    private static File file(File root, String path, int size) throws Exception {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }
}
