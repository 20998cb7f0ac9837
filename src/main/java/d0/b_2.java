package d0;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Posts a runnable with a token after a delay.
 */
public final class b_2 {
    public static boolean a(Handler handler, Runnable runnable, Object token, long delayMillis) {
        return handler.postAtTime(runnable, token, SystemClock.uptimeMillis() + delayMillis);
    }
}
