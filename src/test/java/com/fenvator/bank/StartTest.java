package com.fenvator.bank;

import android.app.Activity;

import com.fenvator.bank.view.SplashActivity;
import com.fenvator.bank.view.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Host;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashLandsOnMainTabs() {
        StubServer.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity main = Host.next(splash);
        assertTrue(main instanceof MainActivity);
    }
}
