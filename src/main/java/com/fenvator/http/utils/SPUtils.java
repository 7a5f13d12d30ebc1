/*
 * Wraps one private preferences file, fetched afresh from the application context on each call.
 * get chooses the typed read from the runtime type of the default, and put chooses the typed write
 * from the runtime type of the value. A key is read back by passing get a default of the type it
 * was stored as.
 */
package com.fenvator.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvator.http.base.BaseRxHttpApplication;

import java.util.Set;

/**
 * Reads and writes the app's preference file "share_data" by the type of the value.
 */
public class SPUtils {

    private static SharedPreferences getPreferences() {
        return BaseRxHttpApplication.getContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        SharedPreferences sp = getPreferences();
        Object value;
        // The branch is picked from defValue alone, so a null default falls through to getString
        // with a null default.
        if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Set) {
            value = sp.getStringSet(key, (Set<String>) defValue);
        } else {
            value = sp.getString(key, (String) defValue);
        }
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any value that is not a Long or a Set is stored as its String.valueOf text, so 5
            // becomes "5", true becomes "true" and null becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background and returns at once, while the new value is
        // readable in this process straight away.
        editor.apply();
    }
}
