/*
 * Gives the duorou tests a known backend and user, plus a check on how the app called one
 * endpoint.
 */
package com.melvolio.duorouandroid;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    /**
     * logIn always resets the backend first, so every test starts from the seed state, and the
     * token comes straight from the backend without the login screens.
     */
    public static DRApplication logIn() {
        freshServer();
        DRApplication app = (DRApplication) RuntimeEnvironment.getApplication();
        app.userInfo.setUserAccessToken(StubServer.duorou().login(PHONE));
        app.userInfo.setPhoneNumber(PHONE);
        return app;
    }

    /** Each request to this endpoint went as a POST whose URL holds none of the secrets: they go in its body. */
    public static void postedWithout(String endpoint, String... secrets) {
        // Only request lines that contain " /apis/<endpoint>?" count, so a call to the endpoint
        // with no query string is neither checked nor counted.
        int sent = 0;
        for (String request : StubServer.duorou().requests()) {
            if (request.contains(" /apis/" + endpoint + "?")) {
                assertTrue(request, request.startsWith("POST "));
                for (String secret : secrets) {
                    assertFalse(request, request.contains(secret));
                }
                sent++;
            }
        }
        // The check fails when nothing matched, so it cannot pass without seeing a request.
        assertTrue(endpoint + " was not requested", sent > 0);
    }
}
