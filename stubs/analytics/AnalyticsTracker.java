package analytics;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics service, which is outside this code: the screens hand it the events
 * and screen names they track (when analytics_enabled is set), and it records each one in the
 * app's log instead of sending it.
 */
public class AnalyticsTracker {
  public static final String TAG = "Analytics";

  public void logEvent(String name, Bundle params) {
    Log.i(TAG, "event: " + name + " " + params);
  }

  public void setCurrentScreen(String screenName) {
    Log.i(TAG, "screen: " + screenName);
  }
}
