/*
 * Keeps the default handler that is in place when it is constructed. Each uncaught exception is
 * logged with the activity's class name and the thread name, then passed on; with no earlier
 * handler, it is only logged.
 */
package utils

import android.app.Activity
import android.util.Log

/**
 * Logs an uncaught exception, then hands it on to the handler that was the default before.
 */
class CrashHandler(private val activity: Activity) : Thread.UncaughtExceptionHandler {
    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        Log.e("CrashHandler", "Uncaught exception in ${activity.localClassName} on ${thread.name}", throwable)
        previousHandler?.uncaughtException(thread, throwable)
    }
}
