package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's shared preferences. init must run before the first read or write; a
 * null context, as a contacts list gets when its load ends after it was closed, keeps the last one.
 */
public final class SharedPref {
    public static SharedPreferences preferences;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, Boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static Integer getInt(String key, Integer defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
