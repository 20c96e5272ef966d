/*
 * Wraps one private SharedPreferences file that holds the login state: a generic boolean getter
 * and setter, plus the last login id. Every write uses commit, so the value is on disk when the
 * call returns. A missing key reads as false, or as the empty string for the login id. clearLogin
 * drops only the flag, so the id survives a logout.
 */
package pritevo.cinderella.english.school.laheriasarai.darbhanga.bihar.constants;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    private static final String PREFERENCE_NAME = "school_preferences";
    private static final String IS_LOGIN = "is_login";
    private static final String LAST_LOGIN_ID = "last_login_id";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBooleanForKey(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanForKey(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void saveLoginId(String loginId, Context context) {
        getPreferences(context).edit().putString(LAST_LOGIN_ID, loginId).commit();
    }

    public static String getLastLoginId(Context context) {
        return getPreferences(context).getString(LAST_LOGIN_ID, "");
    }

    /**
     * Removes only the login flag, so getBooleanForKey then gives false while the last login id
     * stays; the login form can still prefill it afterwards.
     */
    public static void clearLogin(Context context) {
        getPreferences(context).edit().remove(IS_LOGIN).commit();
    }
}
