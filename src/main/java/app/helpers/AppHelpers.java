/*
 * Static helpers for fragments, file deletion, theme colors, argument checks and display names.
 * Directory removal is mutually recursive: deleteRecursively empties a directory through
 * cleanDirectory, which lists the entries with listFilesOrThrow and calls deleteRecursively on
 * each one. The name lookups read the database helper held by the AppContext singleton. When a
 * query throws SQLException, they return a label built from a type prefix and the id instead of
 * passing the error on.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Entity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;

import core.AppContext;
import androidx.core.graphics.ColorUtils;
import com.google.android.material.resources.MaterialAttributes;
import text.StringUtils;
import logging.AppLog;
import strings.Strings;

public class AppHelpers {

  /**
   * Adds the fragment into the container with the given view id. commit only schedules the
   * transaction, so the fragment is not attached yet when this returns.
   */
  public static void addFragment(
      FragmentManager fragmentManager, Fragment fragment, int rootViewId) {
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.add(rootViewId, fragment);
    transaction.commit();
  }

  /**
   * Deletes a file, or a directory with everything under it. A directory is emptied first because
   * File.delete fails on a directory that still has entries.
   */
  public static void deleteRecursively(File file) throws IOException {

    AppLog.debug("deleteFile: %s", file);

    if (file.isDirectory()) {
      AppLog.debug("deleteDirectory: %s", file);
      if (!file.exists()) {
        throw new IllegalArgumentException("Directory does not exist: " + file);
      }
      AppHelpers.cleanDirectory(file);

      if (!file.delete()) {
        throw new IOException("Unable to delete directory: " + file);
      }
    } else {
      // Existence is read before deleting so that a failed delete can be reported as a missing
      // file (FileNotFoundException) rather than as a file that could not be removed.
      boolean filePresent = file.exists();
      if (!file.delete()) {
        if (!filePresent) {
          throw new FileNotFoundException("File does not exist: " + file);
        }
        throw new IOException("Unable to delete file: " + file);
      }
    }
  }

  public static int resolveViewAttr(View self, int resid) {
    return MaterialAttributes.resolveOrThrow(self.getContext(), resid, self.getClass().getCanonicalName());
  }

  /**
   * Determine if it's light color according to its relative luminance (above 0.5)
   *
   * @return Is it light color
   */
  public static boolean isLightColor(int color) {
    // A color of zero counts as not light, and no luminance is computed for it. Otherwise the sRGB
    // channels are linearized and converted to CIE XYZ, where Y on a 0..100 scale is the relative
    // luminance. Example: white linearizes to 1.0 per channel, so Y = 100, and 1.0 > 0.5 returns
    // true. Gray 128 linearizes to about 0.216, so Y/100 is 0.216 and the result is false.
    if (color != 0) {
      double[] xyz = new double[3];
      int red = Color.red(color);
      int green = Color.green(color);
      int blue = Color.blue(color);
      if (xyz.length != 3) {
        throw new IllegalArgumentException("outXyz must have a length of 3.");
      }
      // linearize the sRGB components
      double sr = red / 255.0;
      double lr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
      double sg = green / 255.0;
      double lg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
      double sb = blue / 255.0;
      double lb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
      xyz[0] = (0.1805 * lb + (0.3576 * lg + 0.4124 * lr)) * 100.0;
      xyz[1] = (0.0722 * lb + (0.7152 * lg + 0.2126 * lr)) * 100.0;
      xyz[2] = (lb * 0.9505 + (lg * 0.1192 + lr * 0.0193)) * 100.0;
      if (xyz[1] / 100.0 > 0.5) {
        return true;
      }
    }
    return false;
  }

  /**
   * Scales color2's own alpha by the factor and draws it over color1. Example: an opaque color2
   * with a factor of 0.5 gets alpha Math.round(127.5) = 128 before compositing.
   */
  public static int blendAlpha(int color1, int color2, float alpha) {
    int baseColor = ColorUtils.setAlphaComponent(color2, Math.round(Color.alpha(color2) * alpha));
    return ColorUtils.compositeColors(baseColor, color1);
  }

  public static void checkArgument(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  /**
   * Deletes every entry inside the directory but keeps the directory itself. An IOException from
   * one entry does not stop the loop, so the remaining entries are still tried, and the last
   * IOException caught is rethrown at the end. An IllegalArgumentException is not caught and ends
   * the loop at once.
   */
  public static void cleanDirectory(File directory) throws IOException {

    AppLog.debug("cleanDirectory: %s", directory);

    File[] files = AppHelpers.listFilesOrThrow(directory);

    if (files.length == 0) {
      AppLog.debug("directory is empty...");
    }

    IOException exception = null;

    for (File file : files) {
      try {

        AppHelpers.deleteRecursively(file);

      } catch (IOException ioe) {
        exception = ioe;
      }
    }

    if (exception != null) {
      throw exception;
    }
  }

  public static int getThemeValue(Context ctx, int attr, int defValue) {
    TypedValue value = MaterialAttributes.resolve(ctx, attr);
    return value != null ? value.data : defValue;
  }

  public static DatabaseHelper getDatabase() {
    return AppContext.getInstance().getDatabaseHelper();
  }

  /**
   * Uses the formatted name when it is non-empty, else the plain name, and appends the other name
   * in parentheses. Example: name "Alpha" with other name "Beta" gives "Alpha (Beta)".
   */
  public static String getDisplayName(Entity entity) {
    StringBuilder sb = new StringBuilder();

    if (StringUtils.isNotEmpty(entity.getFormattedName())) {
      sb.append(entity.getFormattedName());
    } else {
      sb.append(entity.getName());
    }

    if (entity.hasOtherName()) {
      sb.append(" (");
      sb.append(entity.getOtherName());
      sb.append(")");
    }

    return sb.toString();
  }

  /**
   * On SQLException the result falls back to a label built from "entity:" and the id. The feature,
   * state and subset lookups below follow the same pattern with their own prefixes.
   */
  public static String getEntityName(int entityId) {
    try {
      return AppHelpers.getDatabase().getEntityDao().getEntityName(entityId);
    } catch (SQLException exc) {
      return Strings.concat("entity:", entityId);
    }
  }

  public static String getFeatureName(int featureId) {
    try {
      return AppHelpers.getDatabase().getFeatureDao().getFeatureName(featureId);
    } catch (SQLException exc) {
      return Strings.concat("feature:", featureId);
    }
  }

  /**
   * Removes each character that is neither a word character nor whitespace, turns each whitespace
   * character into an underscore, then lowercases in the default locale. Example: "Adult Male
   * (Wing)" becomes "adult_male_wing", and two spaces become two underscores. Null is returned as
   * null.
   */
  public static String toSlug(String input) {
    return input != null
        ? input.replaceAll("[^\\w\\s]", "").replaceAll("[\\s]", "_").toLowerCase()
        : null;
  }

  public static String getStateName(int stateId) {
    try {
      return AppHelpers.getDatabase().getStateDao().getStateName(stateId);
    } catch (SQLException exc) {
      return Strings.concat("state:", stateId);
    }
  }

  public static String getSubsetName(int subsetId) {
    try {
      return AppHelpers.getDatabase().getSubsetDao().getSubsetName(subsetId);
    } catch (SQLException exc) {
      return Strings.concat("subset:", subsetId);
    }
  }

  public static void checkState(boolean expression) {
    if (!expression) {
      throw new IllegalArgumentException("Must be true");
    }
  }

  public static File[] listFilesOrThrow(File directory) throws IOException {
    AppLog.debug("listFiles: %s", directory);

    if (!directory.exists()) {
      throw new IllegalArgumentException("Directory does not exist: " + directory);
    }
    if (!directory.isDirectory()) {
      throw new IllegalArgumentException("File is not a directory: " + directory);
    }

    File[] files = directory.listFiles();

    if (files == null) {
      // Unrelated to availability,
      //  the reason for a null can be IO Error
      throw new IOException("Unable to list files in directory: " + directory);
    }

    return files;
  }

  public static void checkNotEmpty(String string) {
    if (string == null || string.length() == 0) {
      throw new IllegalArgumentException("String must not be empty");
    }
  }

  public static void checkNotEmptyWithMessage(String string, String errorMessage) {
    if (string == null || string.length() == 0) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static void checkNotNull(Object reference) {
    if (reference == null) {
      throw new IllegalArgumentException("Object must not be null");
    }
  }
}
