package com.fenvator.bank;

import com.fenvator.bank.api.ApiServer;
import com.fenvator.bank.app.App;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.http.RxHttpUtils;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Test setup: the server's seed state, and the seeded user logged in as the login screens leave it
 * (session cookie, cached profile, login prefs).
 */
public final class BankSession {

    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "abc123";

    private BankSession() {
    }

    public static void freshServer() {
        StubServer.bank().reset();
    }

    public static void logIn() {
        freshServer();
        logIn(MOBILE, PASSWORD);
    }

    /** Logs in an account the server already holds, as logIn() does the seeded one. */
    public static void logIn(String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        ApiServer api = RxHttpUtils.createApi(ApiServer.class);
        api.login(params).blockingFirst();
        App.setUserCenterInfo(api.getUserCenterData().blockingFirst());
        SPUtils.putBoolean("is_login", true);
        SPUtils.putString("mobile", mobile);
    }
}
