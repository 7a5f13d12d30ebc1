package com.fenvator.bank;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.fenvator.bank.app.App;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.GuideActivity;
import com.fenvator.bank.view.SplashActivity;
import com.fenvator.bank.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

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
    public void storedCookieRestoresSessionThenGuide() {
        BankSession.logIn();
        App.setUserCenterInfo(null);
        App.setVersionInfo(null);
        SPUtils.putBoolean("is_show_guide", true);
        Activity next = Host.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(next instanceof GuideActivity);
        assertNotNull(App.getVersionInfo());
        assertEquals(BankSession.MOBILE, App.getUserCenterInfo().getUserMobile());
        assertEquals(BankSession.MOBILE, SPUtils.getString2("userMobile", ""));
    }

    @Test
    public void guideEnterButtonOpensMainTabs() {
        SPUtils.putBoolean("is_show_guide", true);
        Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertFalse(SPUtils.getBoolean2("is_show_guide", true));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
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
