package com.fenvator.bank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.fenvator.bank.app.App;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.GuideActivity;
import com.fenvator.bank.view.SplashActivity;
import com.fenvator.bank.view.main.MainActivity;
import com.fenvator.bank.view.usercenter.UserCenterMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsToMainTabsWithServerAbsent() {
        SPUtils.putBoolean("is_show_guide", false);
        StubServer.stop();
        Activity main;
        try {
            main = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        } finally {
            StubServer.start();
        }
        TabWidget tabs = ((TabHost) main.findViewById(R.id.tabhost_main)).getTabWidget();
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"首页", "私募理财", "资产"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText().toString());
        }
    }

    @Test
    public void firstLaunchShowsGuide() {
        StubServer.start();
        assertTrue(Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof GuideActivity);
    }

    @Test
    public void storedCookieRestoresSessionThenGuide() {
        BankSession.logIn();
        App.setUserCenterInfo(null);
        App.setVersionInfo(null);
        SPUtils.putBoolean("is_show_guide", true);
        Activity next = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(next instanceof GuideActivity);
        assertNotNull(App.getVersionInfo());
        assertEquals(BankSession.MOBILE, App.getUserCenterInfo().getUserMobile());
        assertEquals(BankSession.MOBILE, SPUtils.getString("userMobile", ""));
    }

    @Test
    public void afterLogoutStartShowsGuideWhoseLastPageEntersMainTabs() {
        BankSession.logIn();
        Activity center = Robolectric.buildActivity(UserCenterMainActivity.class).setup().get();
        Host.waitFor(() -> center.findViewById(R.id.layout_top_user_center).getVisibility() == View.VISIBLE);
        Host.tap(center.findViewById(R.id.exit_btn));
        assertTrue(Host.next(center) instanceof MainActivity);

        Activity guide = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(guide instanceof GuideActivity);
        View enter = guide.findViewById(R.id.btn_guide_enter);
        for (int page = 1; page < 4; page++) {
            assertFalse(enter.isShown());
            swipeLeft(((BGABanner) guide.findViewById(R.id.banner_guide)).getViewPager());
        }
        assertTrue(enter.isShown());
        Host.tap(enter);
        assertTrue(Host.next(guide) instanceof MainActivity);
        assertTrue(Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get()) instanceof MainActivity);
    }

    /**
     * A finger drawn from the right edge to the left across the pages, then a second of the
     * display's frames: each frame draws the window, which moves the pager on to its page.
     */
    private static void swipeLeft(View pages) {
        long down = SystemClock.uptimeMillis();
        float y = pages.getHeight() / 2f;
        int right = pages.getWidth() - 10;
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int step = 1; step <= 10; step++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, MotionEvent.ACTION_MOVE, right - step * right / 12f, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, right / 6f, y, 0));
        View window = pages.getRootView();
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(screen);
        }
    }

    @Test
    public void tabHostSelectsTabsAndDoubleBackExits() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TabHost tabHost = (TabHost) main.findViewById(R.id.tabhost_main);
        tabHost.getTabWidget().getChildAt(2).performClick();
        assertEquals(2, tabHost.getCurrentTab());
        controller.pause().newIntent(new Intent().putExtra("home_page_open", 1)).resume();
        assertEquals(1, tabHost.getCurrentTab());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("连按两次退出系统", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
