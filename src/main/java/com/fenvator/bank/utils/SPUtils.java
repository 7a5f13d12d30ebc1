/*
 * Wraps one private SharedPreferences file named "share_data", opened from BaseRxHttpApplication's
 * context on every call. Readers return the stored value or the caller's default. Each writer
 * takes a fresh editor, makes one change and hands it to the nested compat helper, which runs
 * apply when reflection found it and commit otherwise. All callers share the same keys, so clear
 * removes every entry in the file.
 */
package com.fenvator.bank.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvator.http.base.BaseRxHttpApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * SharedPreferences工具类
 */
public class SPUtils {

    /**
     * Fetched anew on each call rather than cached; every getter and setter goes through it, so
     * they all address the same file.
     */
    private static SharedPreferences getPreferences() {
        return BaseRxHttpApplication.getContext().getSharedPreferences("share_data", Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences.edit();
    }

    /**
     * 获取保存的数据
     */
    public static String getString(String key, String defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences.getBoolean(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences.getLong(key, defValue);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        SharedPreferences sharedPreferences = getPreferences();
        return sharedPreferences.getStringSet(key, defValue);
    }

    /**
     * 保存数据
     */
    public static void putString(String key, String value) {
        // Each put uses its own editor, so two calls make two separate writes rather than one
        // batch.
        SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 必须是新new出来的Set集合,否则不能存储
     */
    public static void putStringSet(String key, Set value) {
        SharedPreferences.Editor editor = getEditor();
        editor.putStringSet(key, value);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Removes every key in "share_data", including the "date" entry that
     * ToolsUtil.getTimeDifference reads; after that, getTimeDifference falls back to phone time.
     */
    public static void clear() {
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 创建一个解决SharedPreferencesCompat.apply方法的一个兼容类
     */
    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first initialized; null means apply was not
         * found, so every write goes through commit.
         */
        private static final Method applyMethod = findApplyMethod();

        /**
         * 反射查找apply的方法
         */
        private static Method findApplyMethod() {
            Class clz = SharedPreferences.Editor.class;
            try {
                return clz.getMethod("apply");
            } catch (NoSuchMethodException e) {

            }
            return null;
        }

        /**
         * 如果找到则使用apply执行，否则使用commit
         */
        public static void apply(SharedPreferences.Editor editor) {
            // Returns right after a successful apply so that commit does not also run. Any of the
            // three reflection failures falls through to a synchronous commit, whose boolean
            // result is ignored.
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            editor.commit();
        }
    }
}
