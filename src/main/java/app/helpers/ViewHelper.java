/*
 * Static view, storage and data helpers. isInputInRange decides, by the input's method code,
 * whether an item's numeric range [lower, upper] matches a user's numeric input. The tag readers
 * turn view tags into a byte, int or string with fallbacks, and getExpansionFile with
 * getObbFileName locates the main and patch OBB files. The lookup methods go through the
 * DatabaseHelper and KeySession held by the AppContext instance, returning -1, false or "" when
 * the database throws. Remaining methods cover keyboards, date formats, settings removal, toolbar
 * title lookup, visibility and activity launching.
 */
package app.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import core.AppContext;
import app.expansion.ExpansionFile;
import session.KeySession;
import settings.SettingsStore;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Vector;

import logging.AppLog;

public class ViewHelper {

    /**
     * lower and upper are the item's range, and input holds the method code and thresholds. Every
     * method except 5 compares against input.getUpper() only.
     */
    public static boolean isInputInRange(double lower, double upper, NumericInputHolder input) {
        AppLog.verbose("compareInput, lower:" + lower + ", upper:" + upper + ", method:" + input.getMethod());

        // new BigDecimal(double) keeps the exact binary value, so a double such as 0.1 compares as
        // its full binary expansion rather than as the rounded decimal.
        BigDecimal lowerValue = new BigDecimal(lower);
        BigDecimal upperValue = new BigDecimal(upper);
        boolean match = true;

        switch (input.getMethod()) {
            case 1:
                // matches unless both values are at or above the threshold value
                final BigDecimal lower1 = new BigDecimal(input.getUpper());
                lower1.setScale(lowerValue.scale(), RoundingMode.HALF_UP);
                final BigDecimal upper1 = new BigDecimal(input.getUpper());
                upper1.setScale(upperValue.scale(), RoundingMode.HALF_UP);
                // With threshold 10, the range [5, 12] matches because 5 is below 10, while [10,
                // 12] does not.
                match = !((lowerValue.compareTo(lower1) >= 0) && (upperValue.compareTo(upper1) >= 0));
                break;

            case 2:
                // matches unless both values are greater than the threshold value
                BigDecimal lower2 = new BigDecimal(input.getUpper());
                lower2.setScale(lowerValue.scale(), RoundingMode.HALF_UP);
                BigDecimal upper2 = new BigDecimal(input.getUpper());
                upper2.setScale(upperValue.scale(), RoundingMode.HALF_UP);
                // With threshold 10, [10, 12] still matches here because 10 is not strictly
                // greater.
                match = !((lowerValue.compareTo(lower2) > 0) && (upperValue.compareTo(upper2) > 0));
                break;

            case 3:
                // matches unless both values are at or below the threshold value
                BigDecimal lower3 = new BigDecimal(input.getUpper());
                lower3.setScale(lowerValue.scale(), RoundingMode.HALF_UP);
                BigDecimal upper3 = new BigDecimal(input.getUpper());
                upper3.setScale(upperValue.scale(), RoundingMode.HALF_UP);
                match = !((lowerValue.compareTo(lower3) <= 0) && (upperValue.compareTo(upper3) <= 0));
                break;

            case 5:
                // the input range must overlap the threshold bounds
                BigDecimal lower4 = new BigDecimal(input.getLower());
                lower4.setScale(lowerValue.scale(), RoundingMode.HALF_UP);
                BigDecimal upper4 = new BigDecimal(input.getUpper());
                upper4.setScale(upperValue.scale(), RoundingMode.HALF_UP);

                // There are four cases: the item range straddles the input's lower bound, the
                // input range straddles the item's lower bound, the input contains the item, or
                // the item contains the input. Item [5, 8] with input [6, 10] overlaps through the
                // first case, while item [1, 3] with input [6, 10] matches none.
                boolean overlaps = ((lowerValue.compareTo(lower4) <= 0) && (upperValue.compareTo(lower4) >= 0)
                        && (upperValue.compareTo(upper4) <= 0))

                        || ((lower4.compareTo(lowerValue) <= 0) && (upper4.compareTo(lowerValue) >= 0)
                        && (upper4.compareTo(upperValue) <= 0))

                        || ((lower4.compareTo(lowerValue) <= 0) && (upper4.compareTo(upperValue) >= 0))

                        || ((lowerValue.compareTo(lower4) <= 0) && (upperValue.compareTo(upper4) >= 0));

                match = overlaps;
                break;

            case 4:
                // matches unless both values are below the threshold value
                BigDecimal lower5 = new BigDecimal(input.getUpper());
                lower5.setScale(lowerValue.scale(), RoundingMode.HALF_UP);
                BigDecimal upper5 = new BigDecimal(input.getUpper());
                upper5.setScale(upperValue.scale(), RoundingMode.HALF_UP);
                match = !((lowerValue.compareTo(lower5) < 0) && (upperValue.compareTo(upper5) < 0));
                break;

            default:
                // the threshold value must lie within the input range
                BigDecimal lower6 = new BigDecimal(input.getUpper());
                lower6.setScale(lowerValue.scale(), RoundingMode.HALF_UP);
                BigDecimal upper6 = new BigDecimal(input.getUpper());
                upper6.setScale(upperValue.scale(), RoundingMode.HALF_UP);
                // With threshold 10, the range [5, 12] matches, and [11, 12] does not because 11
                // is above 10.
                match = !((lowerValue.compareTo(lower6) > 0) || (upperValue.compareTo(upper6) < 0));
                break;
        }

        if (match) {
            AppLog.verbose("compareInput, match: lowerValue:" + lowerValue + ", upperValue:" + upperValue + ", input:" + input);
        }

        return match;
    }

    public static byte getTagByte(View view, int tagId) {
        Object tag = view.getTag(tagId);
        if (tag != null) {
            try {
                // Byte.valueOf parses the tag's string form, so a tag of 200 or "abc" fails and
                // falls through to -1, which callers cannot tell apart from a real tag of -1.
                return Byte.valueOf(tag.toString());
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        return -1;
    }

    public static ExpansionFile getExpansionFile(Context context, int mainVersion, int patchVersion) {
        Vector<String> expFilePaths = new Vector<String>(2);
        File obbDir = context.getObbDir();
        // Each version is looked up only when positive and kept only if the file exists; main is
        // tried before patch.
        if (obbDir.exists()) {
            if (mainVersion > 0) {
                String path = obbDir + File.separator + getObbFileName(context, true, mainVersion);
                if ((new File(path)).isFile()) {
                    expFilePaths.add(path);
                }
            }

            if (patchVersion > 0) {
                String path = obbDir + File.separator + getObbFileName(context, false, patchVersion);
                if ((new File(path)).isFile()) {
                    expFilePaths.add(path);
                }
            }
        }

        String[] mainAndPatch = new String[expFilePaths.size()];
        expFilePaths.toArray(mainAndPatch);
        // null comes back when neither file is present or the OBB directory does not exist.
        if (mainAndPatch.length == 0) {
            return null;
        }

        // The first path found becomes the base file, so when only the patch exists, its path goes
        // to the constructor and no patch is attached.
        ExpansionFile expansionFile = new ExpansionFile(mainAndPatch[0]);
        if (mainAndPatch.length > 1) {
            expansionFile.patchPath = mainAndPatch[1];
            expansionFile.addPatchFile(mainAndPatch[1]);
        }

        return expansionFile;
    }

    public static int getTagInt(View view, int tagId) {
        Object tag = view.getTag(tagId);
        if (tag != null) {
            try {
                // Follows the same parsing rules as getTagByte over the int range; non-numeric
                // tags give -1.
                return Integer.valueOf(tag.toString());
            } catch (NumberFormatException e) {
                // ignore
            }
        }

        return -1;
    }

    public static File getDownloadFile(Context context, String path) {
        // getDir creates the private app directory when it is missing, so the returned File's
        // parent exists but the file itself need not.
        return new File(context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE), path);
    }

    public static String getTagString(View view, int tagId) {
        Object tag = view.getTag(tagId);
        // An absent tag becomes the empty string.
        return (tag != null) ? tag.toString() : "";
    }

    public static DateFormat createDateFormat(int dateStyle, int timeStyle) {
        // Patterns are fixed US-English forms joined by one space; a MEDIUM date with a SHORT time
        // gives "MMM d, yyyy h:mm a". An unknown style for either part throws
        // IllegalArgumentException.
        StringBuilder builder = new StringBuilder();

        String format;
        switch (dateStyle) {
            case DateFormat.FULL:   format = "EEEE, MMMM d, yyyy";     break;
            case DateFormat.LONG:   format = "MMMM d, yyyy";           break;
            case DateFormat.MEDIUM: format = "MMM d, yyyy";            break;
            case DateFormat.SHORT:  format = "M/d/yy";                 break;
            default:
                throw new IllegalArgumentException("Unknown DateFormat style: " + dateStyle);
        }
        builder.append(format).append(" ");

        switch (timeStyle) {
            case DateFormat.FULL:
            // LONG time falls through to the FULL pattern, so both include the zone.
            case DateFormat.LONG:   format = "h:mm:ss a z";  break;
            case DateFormat.MEDIUM: format = "h:mm:ss a";    break;
            case DateFormat.SHORT:  format = "h:mm a";       break;
            default:
                throw new IllegalArgumentException("Unknown DateFormat style: " + timeStyle);
        }
        builder.append(format);

        format = builder.toString();
        return new SimpleDateFormat(format, Locale.US);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flags of 0 hide the keyboard however it was shown; the view's window token
            // identifies the target window.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isFeatureSelected(int featureId) {
        // Reads the session's current feature selection at featureId; the session is fetched from
        // the AppContext instance on each call.
        return getSession().selectedFeatures.get(featureId);
    }

    public static boolean isStateSelected(int stateId) {
        return getSession().selectedStates.get(stateId);
    }

    public static void removeSetting(String key) {
        // Keys are stored with the "settings_" prefix, so pass the bare key. commit writes
        // synchronously before returning.
        String settingKey = "settings_".concat(key);
        SharedPreferences.Editor editor = SettingsStore.getInstance().getPreferences().edit();
        editor.remove(settingKey);
        editor.commit();
    }

    public static void toggleKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED applies when the keyboard is hidden, and HIDE_IMPLICIT_ONLY applies when
            // it is showing.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static String getObbFileName(Context context, boolean isMain, int versionCode) {
        // Version 12 of the main file gives "main.12.<package>.obb".
        return (isMain ? "main." : "patch.")  + versionCode + "." + context.getPackageName() + ".obb";
    }

    public static File getExternalDownloadsDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable, and
        // getExternalDownloadFile then builds a File from the path alone.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getExternalDownloadFile(Context context, String path) {
        return new File(getExternalDownloadsDir(context), path);
    }

    public static int getGroupIdForFeature(int featureId) {
        try {
            // -1 signals a database error.
            return getDatabaseHelper().getFeatureDao().getGroupId(featureId);
        } catch (SQLException e) {
            return -1;
        }
    }

    public static DatabaseHelper getDatabaseHelper() {
        return AppContext.getInstance().getDatabaseHelper();
    }

    public static KeySession getSession() {
        return AppContext.getInstance().getSession();
    }

    public static KeySession getGroupingCache() {
        // Returns the same KeySession as getSession.
        return getSession();
    }

    public static String getFactSheetPath(int stateId) {
        try {
            State state = getDatabaseHelper().getStateDao().getState(stateId);
            // "" comes back when the state has no fact sheet or the query throws.
            if (state.getHasFactSheet()) {
                return state.getFactSheetPath();
            }
        } catch (SQLException e) {
            // ignore
        }

        return "";
    }

    public static int getFeatureIdForState(int stateId) {
        try {
            return getDatabaseHelper().getStateDao().getFeatureId(stateId);
        } catch (SQLException e) {
            return -1;
        }
    }

    public static boolean hasImages(int stateId) {
        try {
            State state = getDatabaseHelper().getStateDao().getState(stateId);
            // A database error gives false, the same as a state without images.
            return state.getHasImages();
        } catch (SQLException e) {
            return false;
        }
    }

    public static String getThumbnailPath(int stateId) {
        try {
            State state = getDatabaseHelper().getStateDao().getState(stateId);
            // "" comes back when the state has no thumbnail or the query throws.
            if (state.getHasThumbnail()) {
                return state.getThumbnailPath();
            }
        } catch (SQLException e) {
            // ignore
        }

        return "";
    }

    public static TextView findTitleView(Toolbar toolbar, CharSequence title) {
        final int childCount = toolbar.getChildCount();
        // Only direct children are checked. The first TextView whose text equals title wins, with
        // TextUtils.equals treating two nulls as equal.
        for (int i = 0; i < childCount; i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                final TextView textView = (TextView) child;
                if (TextUtils.equals(textView.getText(), title)) {
                    return textView;
                }
            }
        }

        return null;
    }

    public static void setVisibleOrGone(View view, boolean visible) {
        // Visibility is set only when it differs, and hiding always uses GONE, so an INVISIBLE
        // view becomes GONE when visible is false.
        if (visible && (view.getVisibility() != View.VISIBLE)) {
            view.setVisibility(View.VISIBLE);
        } else if (!visible && (view.getVisibility() != View.GONE)) {
            view.setVisibility(View.GONE);
        }
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        try {
            // false means no activity resolved the intent; the exception is logged, not rethrown.
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLog.error(e);
            return false;
        }
    }
}
