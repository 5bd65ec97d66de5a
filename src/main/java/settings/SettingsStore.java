package settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import core.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gives access to the app's default shared preferences.
 */
public class SettingsStore {
	public static SettingsStore instance;

	/**
	 * Listeners by preference key. Changed and read under this store's lock.
	 */
	public final Map<String, List<OnChangeListener>> listeners = new HashMap<>();

	/**
	 * Held here because SharedPreferences keeps its listeners only weakly. Every write to the
	 * preferences, through putBoolean or an editor, reaches the listeners of the changed key.
	 */
	public final SharedPreferences.OnSharedPreferenceChangeListener changeListener =
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
					List<OnChangeListener> list;
					synchronized (SettingsStore.this) {
						list = listeners.containsKey(key) ? new ArrayList<>(listeners.get(key)) : null;
					}
					if (list != null) {
						for (OnChangeListener listener : list) {
							listener.onPreferenceChanged(key);
						}
					}
				}
			};

	public interface OnChangeListener {
		void onPreferenceChanged(String key);
	}

	public SettingsStore() {
		getPreferences().registerOnSharedPreferenceChangeListener(changeListener);
	}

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

	public void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}
}
