/*
 * Wraps private SharedPreferences files, each chosen by name, with static read, write and remove
 * methods for boolean, String and long values. Every method opens the named file from the given
 * context on each call. Each method catches any exception and logs it under one tag instead of
 * throwing. Reads fall back to the caller's default and readAll to null, while writes and remove
 * report success as a boolean.
 */
package com.fenvitix.vivoguiadamamae.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;

public final class SharedPreferencesHelper {

    private static final String TAG = "SharedPreferencesHelper";

    /**
     * Returns the whole named file as a key-to-value map, or null if opening it failed; an
     * existing but empty file gives an empty map rather than null.
     */
    public static Map<String, ?> readAll(Context pContext, String name) {
        Map<String, ?> all = null;
        try {
            all = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE).getAll();
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }
        return all;
    }

    /**
     * If the key holds a value of another type, getBoolean throws ClassCastException, which is
     * caught so the default comes back; the same holds for the String and long reads below.
     */
    public static boolean read(Context pContext, String name, String pKey, boolean pDefaultValue) {
        boolean ret = pDefaultValue;
        try {
            SharedPreferences mySharedPref = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE);
            ret = mySharedPref.getBoolean(pKey, pDefaultValue);
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }
        return ret;
    }

    public static String read(Context pContext, String name, String pKey, String defaultValue) {
        String ret = defaultValue;
        try {
            SharedPreferences mySharedPref = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE);
            ret = mySharedPref.getString(pKey, defaultValue);
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }
        return ret;
    }

    public static long read(Context pContext, String name, String pKey, long defaultValue) {
        long ret = defaultValue;
        try {
            SharedPreferences mySharedPref = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE);
            ret = mySharedPref.getLong(pKey, defaultValue);
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }
        return ret;
    }

    /**
     * apply stores the change in memory at once and writes the file in the background, so true
     * means the edit was queued, not that it reached disk.
     */
    public static boolean write(Context pContext, String name, String pKey, boolean pValue) {
        boolean ret = false;
        try {
            SharedPreferences mySharedPref = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE);
            SharedPreferences.Editor myEditor = mySharedPref.edit();
            myEditor.putBoolean(pKey, pValue);
            myEditor.apply();
            ret = true;
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }
        return ret;
    }

    /**
     * Passing a null value to putString removes the key, as SharedPreferences treats a null string
     * that way.
     */
    public static boolean write(Context pContext, String name, String pKey, String pValue) {
        boolean ret = false;

        try {
            SharedPreferences mySharedPref = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE);
            SharedPreferences.Editor myEditor = mySharedPref.edit();
            myEditor.putString(pKey, pValue);
            myEditor.apply();
            ret = true;
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }

        return ret;
    }

    public static boolean write(Context pContext, String name, String pKey, long pValue) {
        boolean ret = false;

        try {
            SharedPreferences mySharedPref = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE);
            SharedPreferences.Editor myEditor = mySharedPref.edit();
            myEditor.putLong(pKey, pValue);
            myEditor.apply();
            ret = true;
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }

        return ret;
    }

    /**
     * Removing a key that is not present still returns true, since the editor treats it as a
     * no-op.
     */
    public static boolean remove(Context pContext, String name, String pKey) {
        boolean ret = false;

        try {
            SharedPreferences mySharedPref = pContext.getSharedPreferences(name, pContext.MODE_PRIVATE);
            SharedPreferences.Editor myEditor = mySharedPref.edit();
            myEditor.remove(pKey);
            myEditor.apply();
            ret = true;
        } catch (Exception pException) {
            Log.e(TAG, pException.getMessage(), pException);
        }

        return ret;
    }
}
