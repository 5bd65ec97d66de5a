/*
 * Static readers for the app's resource settings. Every call reads the value afresh from the
 * application's Resources, so nothing is cached here. Many methods are alternative names that
 * return the same flag as another method.
 */
package config;

import android.content.res.Resources;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import core.AppContext;

/**
 * The app's build-time settings, read from its bool, integer and string resources.
 */
public class AppConfig {
  /**
   * Page MainActivity opens on; -1 leaves its own default.
   */
  public static int startPage = -1;

  /**
   * Works only after AppContext.onCreate has run; before that getContext returns null and this
   * call fails.
   */
  public static Resources getResources() {
    return AppContext.getContext().getResources();
  }

  /**
   * An id that is not a bool resource throws Resources.NotFoundException.
   */
  public static boolean getBoolean(int id) {
    return getResources().getBoolean(id);
  }

  /**
   * Identical to getBoolean; only the name differs.
   */
  public static boolean isFeatureEnabled(int id) {
    return getBoolean(id);
  }

  /**
   * Identical to getBoolean; only the name differs.
   */
  public static boolean isEnabled(int id) {
    return getBoolean(id);
  }

  public static String getString(int id) {
    return getResources().getString(id);
  }

  /**
   * Throws Resources.NotFoundException if the id has no integer resource.
   */
  public static int getInteger(int id) {
    return getResources().getInteger(id);
  }

  public static boolean hasIntroPage() {
    return getBoolean(R.bool.has_intro_page);
  }

  public static String getIntroActionName() {
    return getString(R.string.intro_action_name);
  }

  public static boolean hasWelcomePage() {
    return getBoolean(R.bool.has_welcome_page);
  }

  public static boolean openLinksExternally() {
    return getBoolean(R.bool.open_links_externally);
  }

  /**
   * Returns the same open_links_externally flag as isExternalBrowserEnabled.
   */
  public static boolean isExternalLinkEnabled() {
    return openLinksExternally();
  }

  /**
   * Returns the same open_links_externally flag as isExternalLinkEnabled.
   */
  public static boolean isExternalBrowserEnabled() {
    return openLinksExternally();
  }

  public static boolean isJavaScriptEnabled() {
    return getBoolean(R.bool.webview_enable_javascript);
  }

  public static boolean isZoomEnabled() {
    return getBoolean(R.bool.webview_enable_zoom);
  }

  public static boolean isDownloadsEnabled() {
    return getBoolean(R.bool.enable_downloads);
  }

  public static boolean isSubsetsEnabled() {
    return getBoolean(R.bool.enable_subsets);
  }

  /**
   * Alias of isSubsetsEnabled, reading enable_subsets.
   */
  public static boolean hasSubsets() {
    return isSubsetsEnabled();
  }

  /**
   * Alias of isSubsetsEnabled, reading enable_subsets.
   */
  public static boolean isSubsetsAvailable() {
    return isSubsetsEnabled();
  }

  public static boolean hasHistory() {
    return getBoolean(R.bool.enable_history);
  }

  public static boolean useSettingsScreen() {
    return getBoolean(R.bool.enable_settings);
  }

  /**
   * Alias of useSettingsScreen, reading enable_settings.
   */
  public static boolean isSettingsAvailable() {
    return useSettingsScreen();
  }

  public static boolean isPagerEnabled() {
    return getBoolean(R.bool.entity_pager);
  }

  public static boolean isGridMode() {
    return getBoolean(R.bool.image_grid);
  }

  /**
   * Alias of isGridMode, reading image_grid.
   */
  public static boolean isGridLayout() {
    return isGridMode();
  }

  /**
   * Alias of isGridMode, reading image_grid.
   */
  public static boolean useImageGrid() {
    return isGridMode();
  }

  public static boolean isItalicNames() {
    return getBoolean(R.bool.italicise_names);
  }

  public static boolean formatEntityNames() {
    return getBoolean(R.bool.format_entity_names);
  }

  public static boolean showEntityNameInTitle() {
    return getBoolean(R.bool.entity_name_in_title);
  }

  /**
   * Alias of showEntityNameInTitle, reading entity_name_in_title.
   */
  public static boolean useEntityNameTitle() {
    return showEntityNameInTitle();
  }

  public static boolean isDarkTheme() {
    return getBoolean(R.bool.dark_theme);
  }

  public static String getSearchAction() {
    return getString(R.string.search_action_name);
  }

  public static String getReportAction() {
    return getString(R.string.report_action_name);
  }

  public static boolean useRootImagePath() {
    return getBoolean(R.bool.use_root_image_path);
  }

  /**
   * Reads the shared_content flag.
   */
  public static boolean isShared() {
    return getBoolean(R.bool.shared_content);
  }
}
