/*
 * Checks MainActivity against the application's engine: lifecycle messages, the JSON payloads and
 * method names sent on the app channel, back handling, and the landing page launch. Calls go in as
 * if from Dart through the engine's messenger, and listen registers handlers that record what
 * Android sends to Dart. Each test can then assert on plain lists of strings and replies.
 * Robolectric builds a fresh activity for each test, while the engine comes from the test's
 * application.
 */
package com.welnorel.pixart.effect.activity

import android.content.Intent
import android.os.Looper
import com.welnorel.pixart.R
import com.welnorel.pixart.effect.MainApplication
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val messenger = app.engine.dartExecutor.binaryMessenger

    /** What the Dart side hears on a channel, as "method:arguments". */
    private fun listen(channel: String) = mutableListOf<String>().also { heard ->
        messenger.setDartHandler(channel) { call, _ -> heard += "${call.method}:${call.arguments}" }
    }

    /** Sends a method name as the Dart side does and returns the replies. */
    private fun call(method: String) = mutableListOf<Any?>().also { replies ->
        messenger.sendFromDart("com.welnorel.pixart/flutterChannel", MethodCall(method, null), object : MethodChannel.Result {
            override fun success(result: Any?) { replies += result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { replies += "error:$errorCode" }
            override fun notImplemented() { replies += "notImplemented" }
        })
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun startShowsTheAppEngineStopPausesReturnResumesAndDestroyLetsGo() {
        val lifecycle = listen("flutter/lifecycle")
        val controller = start()
        val view = controller.get().viewBinding()!!.main
        assertSame(app.engine, view.attachedFlutterEngine)
        // Exactly one resumed message arrives after setup, on the engine the view is attached to.
        assertEquals(listOf("AppLifecycleState.resumed:null"), lifecycle)
        controller.pause().stop()
        assertEquals("AppLifecycleState.paused:null", lifecycle.last())
        controller.restart().resume()
        assertEquals("AppLifecycleState.resumed:null", lifecycle.last())
        controller.pause().stop().destroy()
        // After destroy, the view is detached and nothing answers the app channel any more, so
        // main_loaded gets notImplemented.
        assertNull(view.attachedFlutterEngine)
        assertEquals(listOf("notImplemented"), call("main_loaded"))
    }

    @Test
    fun cameraPayloadSavesPreferencesAndOpensHome() {
        val activity = start().get()
        // The part of the action after CAMERA_ is stored: "CAMERA_BODY" saves "BODY" next to the
        // theme "dark", and the call replies true.
        assertEquals(listOf(true), call("""{"theme":"dark","action":"CAMERA_BODY"}"""))
        val preferences = app.getSharedPreferences("app_preferences", 0)
        assertEquals("dark", preferences.getString("theme", null))
        assertEquals("BODY", preferences.getString("action", null))
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun settingsOpenEmailAndShareChoosers() {
        val activity = start().get()
        call("""{"theme":"light","action":"SETTING_FEEDBACK"}""")
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, feedback.action)
        assertEquals("message/rfc822", feedback.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.type)
        call("""{"theme":"light","action":"SETTING_SHARE"}""")
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The share chooser's inner intent carries the store listing link as its text.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://play.google.com/store/apps/details"))
    }

    @Test
    fun backTwiceAndCloseAppExit() {
        val first = start().get()
        // The first back press only shows the press_back toast; the second one finishes the
        // activity.
        first.onBackPressed()
        assertEquals(first.getString(R.string.press_back), ShadowToast.getTextOfLatestToast())
        assertFalse(first.isFinishing)
        first.onBackPressed()
        assertTrue(first.isFinishing)

        val second = start().get()
        assertEquals(listOf(true), call("""{"theme":"dark","action":"CLOSE_APP"}"""))
        assertTrue(second.isFinishing)
    }

    @Test
    fun mainLoadedOpensTheLandingPageAndRoute() {
        val platform = listen("flutter/platform")
        val navigation = listen("flutter/navigation")
        val activity = start().get()
        call("main_loaded")
        val landing = shadowOf(activity).nextStartedActivity
        assertEquals(FlutterActivity::class.java.name, landing.component!!.className)
        // The started intent is a plain FlutterActivity that, once built, runs on the engine
        // cached under the landing key.
        assertSame(FlutterEngineCache.getInstance().get("welnorel_engine_landing"),
            Robolectric.buildActivity(FlutterActivity::class.java, landing).setup().get().flutterEngine)
        // The platform channel hears landing at once, while navigation stays silent until the main
        // looper advances about half a second.
        assertEquals(listOf("landing:landing"), platform)
        assertTrue(navigation.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("setInitialRoute:/landing", "pushRoute:/landing"), navigation)
    }

    @Test
    fun harmlessMistakesAreIgnoredOrAnErrorReply() {
        val activity = start().get()
        // Plain text "not json" gets an error reply with code error. A payload without theme, pop
        // and subscribe get no reply, and none of them starts an activity or finishes the screen.
        assertEquals(listOf("error:error"), call("not json"))
        assertEquals(listOf<Any?>(), call("""{"action":"CAMERA_BODY"}"""))
        assertEquals(listOf<Any?>(), call("pop"))
        assertEquals(listOf<Any?>(), call("subscribe"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
