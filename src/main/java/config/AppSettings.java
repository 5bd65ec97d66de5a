package config;

import android.content.SharedPreferences;

import core.AppDefaults;
import keys.IdentificationKey;
import settings.SettingsStore;

/**
 * The options of the current key. The matching options start from the user's saved values, or
 * from the key's own when none are saved.
 */
public class AppSettings {
    public boolean aboutEnabled, bestEnabled, differencesEnabled, glossaryEnabled, historyEnabled,
            howToEnabled, termsEnabled, tutorialEnabled;
    public String aboutPath, glossaryPath, howToPath, termsPath, tutorialFilename;
    public int version;
    public boolean allowMisints, retainUncerts;
    public int matchingType;
    public final AppDefaults defaults;

    public AppSettings(IdentificationKey key) {
        aboutEnabled = key.enableAbout;
        bestEnabled = key.enableBest;
        differencesEnabled = key.enableDifferences;
        glossaryEnabled = key.enableGlossary;
        historyEnabled = key.enableHistory;
        howToEnabled = key.enableHowTo;
        termsEnabled = key.enableTerms;
        tutorialEnabled = key.enableTutorial;
        aboutPath = key.aboutPath;
        glossaryPath = key.glossaryPath;
        howToPath = key.howToPath;
        termsPath = key.termsPath;
        tutorialFilename = key.tutorialPath;
        version = key.version;
        defaults = new AppDefaults(key.allowMisints, key.retainUncerts);

        SharedPreferences preferences = SettingsStore.getInstance().getPreferences();
        allowMisints = preferences.getBoolean("settings_key_allow_misints", key.allowMisints);
        retainUncerts = preferences.getBoolean("settings_key_retain_uncerts", key.retainUncerts);
        matchingType = preferences.getInt("settings_key_matching_type", key.matchingType);
    }

    /**
     * Keeps the matching options for the next start; the key state takes them at its next
     * restart.
     */
    public void save() {
        SettingsStore.getInstance().getPreferences().edit()
                .putBoolean("settings_key_allow_misints", allowMisints)
                .putBoolean("settings_key_retain_uncerts", retainUncerts)
                .putInt("settings_key_matching_type", matchingType)
                .apply();
    }
}
