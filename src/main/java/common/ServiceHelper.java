/*
 * Checks whether a service class is among the running services that ActivityManager reports.
 */
package common;

import android.app.ActivityManager;
import android.content.Context;

public final class ServiceHelper {

    /**
     * An app's own services are still listed by getRunningServices.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, with no cap on the list size.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so only the exact class matches.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        // Also returned when the list is empty.
        return false;
    }
}
