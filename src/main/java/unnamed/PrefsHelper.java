package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shared preferences proxy.
 */
public class PrefsHelper {
	/**
	 * commit() writes synchronously, so it blocks the calling thread until the value is stored.
	 */
	public static void setBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static void setInt(Context context, String key, int value) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Returns the given default when the key is absent.
	 */
	public static boolean getBoolean2(Context context, String key, boolean i) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		boolean myStringPref = myPrefs.getBoolean(key, i);
		return myStringPref;
	}

	/**
	 * Returns the given default when the key is absent.
	 */
	public static int getInt2(Context context, String key, int i) {
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		int myStringPref = myPrefs.getInt(key, i);
		return myStringPref;
	}
}
