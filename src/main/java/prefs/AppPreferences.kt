/*
 * Writes string values to the private "app_preferences" file through one shared instance tied to
 * the application context; apply queues each write without waiting for the disk.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's one preferences instance.
 */
class AppPreferences private constructor(private val context: Context) {
    private val preferences: SharedPreferences = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    companion object holder {
        private var instance: AppPreferences? = null

        @Synchronized
        fun getInstance(context: Context): AppPreferences {
            val appContext = context.applicationContext
            // A cached instance is reused only while its context is this same application context;
            // otherwise a new one replaces it.
            return instance?.takeIf { it.context === appContext } ?: AppPreferences(appContext).also { instance = it }
        }
    }
}
