/*
 * Starts the activity the intent names, using the given context.
 */
package navigation;

import android.content.Context;
import android.content.Intent;

public class IntentLauncher {
  public static void start(Context context, Intent intent) {
    context.startActivity(intent);
  }
}
