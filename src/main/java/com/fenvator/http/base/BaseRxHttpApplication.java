/*
 * Stores the application context in a static field during onCreate. getContext returns null until
 * then, and it is set at all only if the app uses this class or a subclass as its Application.
 */
package com.fenvator.http.base;

import android.app.Application;
import android.content.Context;

/**
 * Application that keeps its context for the HTTP layer and the preference helpers.
 */
public class BaseRxHttpApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
