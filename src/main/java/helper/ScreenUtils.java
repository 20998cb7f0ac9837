/*
 * Reports the display width in pixels from the activity's resource display metrics.
 */
package helper;

import android.app.Activity;

public final class ScreenUtils {
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
