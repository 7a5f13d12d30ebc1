package com.melvolio.duorouandroid;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Test setup: the server's seed state, and the seeded user logged in as the login screens leave
 * it (the access token and phone in DRApplication's UserInfo).
 */
public final class DuorouSession {

    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "duorou123";

    private DuorouSession() {
    }

    public static void freshServer() {
        StubServer.duorou().reset();
    }

    public static DRApplication logIn() {
        freshServer();
        DRApplication app = (DRApplication) RuntimeEnvironment.getApplication();
        app.userInfo.setUserAccessToken(StubServer.duorou().login(PHONE));
        app.userInfo.setPhoneNumber(PHONE);
        return app;
    }
}
