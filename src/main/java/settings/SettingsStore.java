package settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import application.AppContext;

/**
 * Gives access to the app's default shared preferences.
 */
public class SettingsStore {
	public static SettingsStore instance;

	/**
	 * Created lazily on first call and then reused.
	 */
	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	public final SharedPreferences getPreferences() {
		// Looked up on every call rather than cached, so AppContext must be ready whenever this
		// runs.
		return PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
	}
}
