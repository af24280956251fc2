/*
 * Stores one string under a single key in a private preferences file. getResult returns "" until
 * setResult has written something, and removeSharedPreference wipes the whole file rather than
 * only that key.
 */
package sipl.bombino.SharedPreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the stored login result ("Success" once the device is authorised). */
public class SharedPreferenceManager {
    private static final String PREFS = "BombinoLoginPrefs";
    private static final String KEY_RESULT = "Result";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getResult(Context context) {
        return prefs(context).getString(KEY_RESULT, "");
    }

    public static void setResult(Context context, String result) {
        // apply() writes in the background, but a getResult call right after already sees the new
        // value.
        prefs(context).edit().putString(KEY_RESULT, result).apply();
    }

    public static void removeSharedPreference(Context context) {
        prefs(context).edit().clear().apply();
    }
}
