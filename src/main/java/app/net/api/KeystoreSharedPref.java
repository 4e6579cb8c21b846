package app.net.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings and session values, one preference file for the whole app.
 */
public final class KeystoreSharedPref {

    private static KeystoreSharedPref instance;
    private final SharedPreferences preferences;

    private KeystoreSharedPref(Context context) {
        // Keeps only the application context, so the singleton retains no Activity.
        preferences = context.getApplicationContext()
                .getSharedPreferences(Constants.INSTANCE.getPortalPrefsName(), Context.MODE_PRIVATE);
    }

    /**
     * The first call needs a Context; later calls return the same instance whatever they pass.
     */
    public static synchronized KeystoreSharedPref getInstance(Context context) {
        // A first call with a null Context fails here; getInstance(null) works only after a real
        // Context was passed once.
        if (instance == null)
            instance = new KeystoreSharedPref(context);
        return instance;
    }

    /**
     * Returns "" when nothing is stored under the key.
     */
    public String getString(String key) {
        // Missing keys read as "", 0 or false, so a stored default can't be told apart from
        // nothing stored.
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk later; a read right after sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
