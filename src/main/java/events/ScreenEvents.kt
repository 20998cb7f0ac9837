/*
 * Calls the given action right away, whatever activity and event are passed.
 */
package events

import android.app.Activity

/**
 * Runs a screen's action for an event.
 */
object ScreenEvents {
    enum class Event { ATTR_ON_HOME_SCREEN }

    fun handle(activity: Activity, event: Event, action: () -> Unit) = action()
}
