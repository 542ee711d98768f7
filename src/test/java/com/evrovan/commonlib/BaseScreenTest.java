package com.evrovan.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.commonlib.base.BaseMVPActivity;
import com.evrovan.commonlib.base.BasePresenter;
import com.evrovan.commonlib.base.MvpContract;
import com.evrovan.commonlib.base.view.TitleBar;
import com.evrovan.commonlib.settings.ThemeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** CM1: a screen on BaseMVPActivity shows its layout and its title bar, and gets its presenter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the library alone, without the app's start
public class BaseScreenTest {

    public static class Screen extends BaseMVPActivity<BasePresenter<MvpContract.MvpView>> implements MvpContract.MvpView {
        TitleBar titleBar;

        @Override
        protected int getLayoutId() {
            return R.layout.empty_view_layout;
        }

        @Override
        protected void initView() {
            titleBar = new TitleBar(this, Robolectric.buildAttributeSet().addAttribute(R.attr.titleText, "书架")
                    .addAttribute(R.attr.leftVisible, "true").build());
            ((ViewGroup) findViewById(android.R.id.content)).addView(titleBar);
        }

        BasePresenter<MvpContract.MvpView> presenter() {
            return presenter;
        }

        @Override
        protected BasePresenter<MvpContract.MvpView> createPresenter() {
            return new BasePresenter<>();
        }
    }

    @Test
    public void cm1_screenShowsLayoutAndTitleBar_andBackFinishes() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertNotNull(screen.findViewById(R.id.ll_tv));
        assertEquals("书架", ((TextView) screen.titleBar.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, screen.titleBar.findViewById(R.id.left_button).getVisibility());
        assertNotNull(screen.presenter());
        screen.titleBar.findViewById(R.id.left_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nightModeMasksTheScreenByBrightness_andDayModeRemovesIt() {
        ThemeSettings.setNightMode(RuntimeEnvironment.getApplication(), true);
        ThemeSettings.setBrightness(RuntimeEnvironment.getApplication(), 79);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        View mask = content.getChildAt(content.getChildCount() - 1);
        assertEquals(50, ((ColorDrawable) mask.getBackground()).getAlpha());

        ThemeSettings.setNightMode(RuntimeEnvironment.getApplication(), false);
        controller.pause().resume();
        assertNull(mask.getParent());
    }
}
