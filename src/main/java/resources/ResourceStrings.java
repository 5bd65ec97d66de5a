/*
 * Static resource lookups: reads by id go to AppConfig, and reads by name first resolve a string
 * resource id in the app's package and then take the id path. Several methods are aliases that
 * forward to these.
 */
package resources;

import android.content.Context;

import config.AppConfig;
import core.AppContext;

/**
 * Reads the app's resources by id, or strings by resource name.
 */
public class ResourceStrings {

  public static boolean getBoolean(int id) {
    return AppConfig.getBoolean(id);
  }

  public static int getInteger(int id) {
    return AppConfig.getInteger(id);
  }

  public static String getString(int id) {
    return AppConfig.getString(id);
  }

  private static int getStringId(String name) {
    Context context = AppContext.getContext();
    // getIdentifier returns 0 when no string resource has that name, and that 0 is passed on as
    // the id.
    return context.getResources().getIdentifier(name, "string", context.getPackageName());
  }

  public static String getString(String name) {
    return getString(getStringId(name));
  }

  public static String getStringByKey(String name) {
    return getString(name);
  }

  public static String getStringByName(String name) {
    return getString(name);
  }

  public static String getFormatted(String name, Object... args) {
    // getStringId yields an int, so this calls the int overload rather than
    // getFormattedString(String), which forwards back here.
    return getFormattedString(getStringId(name), args);
  }

  public static String getFormattedString(String name, Object... args) {
    return getFormatted(name, args);
  }

  public static String getFormattedString(int id, Object... args) {
    return AppConfig.getResources().getString(id, args);
  }

  public static String getStringFormatted(int id, Object... args) {
    return getFormattedString(id, args);
  }

  public static int getDimension(int id) {
    // Converts the dimension to whole pixels for the current display.
    return AppConfig.getResources().getDimensionPixelSize(id);
  }

  public static int getDimen(int id) {
    return getDimension(id);
  }

  public static int getDimensionPixelSize(int id) {
    return getDimension(id);
  }
}
