package app.search.sogou.sgappsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.search.sogou.sgappsearch.module.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/**
 * The start command (README, "Start"): with the stub server running, it launches the manifest's launcher activity
 * under Robolectric, follows the app to its main screen and prints what each screen shows.
 * Run: mvn -B -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.shared();
    }

    @Test
    public void start() throws Exception {
        List<Activity> screens = follow();
        for (Activity screen : screens) {
            System.out.println(describe(screen));
        }
        MainActivity main = (MainActivity) screens.get(screens.size() - 1);
        for (int tab = 0; tab < TABS.length; tab++) {
            Fragment fragment = showTab(main, tab);
            System.out.println("-- tab " + tab + ": " + fragment.getClass().getName() + "\n   " + texts(fragment.getView()));
        }
    }

    /** MainActivity's tab buttons, in pager order. */
    static final int[] TABS = {R.id.tab_recommend_layout, R.id.tab_video_layout, R.id.tab_novel_layout, R.id.tab_app_layout};

    /** Taps the tab as a user would and gives its page two seconds to fill; the page's fragment. */
    static Fragment showTab(MainActivity main, int tab) throws Exception {
        main.findViewById(TABS[tab]).performClick();
        idle(40);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The screens from the launcher activity to MainActivity, each started by the intent the one before sent. */
    static List<Activity> follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> screens = new ArrayList<>();
        while (intent != null && screens.size() < 5) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, intent).setup().visible().get();
            screens.add(screen);
            intent = null;
            for (int i = 0; i < 100 && intent == null && !(screen instanceof MainActivity); i++) {
                idle(1);
                intent = shadowOf(screen).getNextStartedActivity();
            }
        }
        return screens;
    }

    /** The next activity start for the class, others passed over (the app may start screens of its own meanwhile). */
    static Intent started(Class<? extends Activity> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            } else if (intent == null) {
                idle(1);
            }
        }
        return null;
    }

    /** Runs the main looper for that many steps of 50 ms, letting the server's answers arrive. */
    static void idle(int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            idleOnce();
            Thread.sleep(10);
        }
    }

    static void idleOnce() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The activity and the texts it shows. */
    static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
        return out.append("\n   ").append(texts(screen.getWindow().getDecorView())).toString();
    }

    /** The texts of the shown text views under the view, in layout order, and the page of each web view (the main
     * screen's pager aside: its tabs are shown one by one). */
    static Set<String> texts(View view) {
        Set<String> texts = new LinkedHashSet<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, Set<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE || view.getId() == R.id.pager) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().trim());
        } else if (view instanceof WebView) {
            texts.add("[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
