/*
 * Sends every log call through android.util.Log under the tag AppLog. The short names d, log, w,
 * trace and exception forward to debug, warn, verbose and error, so each level has one method that
 * formats and writes.
 */
package logging;

import android.util.Log;

/**
 * The app's log, written through android.util.Log under one tag. With no arguments the text is
 * logged as given; otherwise it is a String.format pattern.
 */
public class AppLog {
  public static final String TAG = "AppLog";

  private static String format(String fmt, Object... args) {
    // Skipping String.format when there are no arguments keeps a literal percent sign in a plain
    // message from throwing. With arguments, a malformed pattern throws an IllegalFormatException.
    return args.length == 0 ? fmt : String.format(fmt, args);
  }

  public static void debug(String fmt, Object... args) {
    Log.d(TAG, format(fmt, args));
  }

  public static void d(String fmt, Object... args) {
    debug(fmt, args);
  }

  public static void log(String fmt, Object... args) {
    debug(fmt, args);
  }

  public static void info(String fmt, Object... args) {
    Log.i(TAG, format(fmt, args));
  }

  public static void warn(String fmt, Object... args) {
    Log.w(TAG, format(fmt, args));
  }

  public static void w(String fmt, Object... args) {
    warn(fmt, args);
  }

  public static void verbose(String fmt, Object... args) {
    Log.v(TAG, format(fmt, args));
  }

  public static void trace(String fmt, Object... args) {
    verbose(fmt, args);
  }

  public static void error(String fmt, Object... args) {
    Log.e(TAG, format(fmt, args));
  }

  public static void error(Throwable t) {
    // The message is the throwable's toString, or "null" when the throwable is null, and the stack
    // trace is logged with it.
    Log.e(TAG, String.valueOf(t), t);
  }

  public static void error(Throwable t, String fmt, Object... args) {
    Log.e(TAG, format(fmt, args), t);
  }

  public static void exception(Throwable t, String fmt, Object... args) {
    error(t, fmt, args);
  }
}
