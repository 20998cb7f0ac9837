/*
 * Runs a Flutter screen on the engine owned by MainApplication and turns calls from Dart into
 * Android actions. configureEngine registers plugins and installs the channel handler. onCreate
 * then attaches the layout's main view to that same engine, and onDestroy detaches it and clears
 * the handler because the engine lives on. Most channel calls carry a JSON object in the method
 * name: its theme and action are saved to AppPreferences, and the action picks a screen, a chooser
 * or exit. Exit uses the two-press back logic, which shares the exitPending flag with
 * setExitPending.
 */
package com.welnorel.pixart.effect.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.os.HandlerCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.welnorel.pixart.R
import com.welnorel.pixart.effect.MainApplication
import core.BaseFlutterActivity
import databinding.ActivityMainBinding
import g4.q_2
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import landing.LandingFlags
import prefs.AppPreferences

/**
 * Hosts the Flutter view on the engine held in MainApplication.engine and routes calls from the
 * Dart side over the app channel.
 */
class MainActivity : BaseFlutterActivity<ActivityMainBinding>() {

    /**
     * Computed only on first read, by calling EngineProvider.
     */
    private val engineLazy = lazy(EngineProvider)
    /**
     * Armed by the first back press and cleared 2000 ms later, so a second press inside that
     * window exits; CLOSE_APP arms it directly.
     */
    private var exitPending = false

    /**
     * The returned binding's main view is the one attached to the application engine in onCreate.
     */
    override fun inflateBinding(layoutInflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun configureEngine() {
        // The engine comes from the application, not from this activity, so plugins and the
        // handler go onto an engine shared across activities.
        val flutterEngine: FlutterEngine = (application as MainApplication).engine
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        // The channel name must match the one used on the Dart side. Every method name except
        // "pop", "landing", "subscribe" and "main_loaded" is read as a JSON payload.
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.welnorel.pixart/flutterChannel").setMethodCallHandler { methodCall: MethodCall, result: MethodChannel.Result ->
            if (methodCall.method != "pop" && methodCall.method != "landing" && methodCall.method != "subscribe" && methodCall.method != "main_loaded") {
                // The method name itself is the data; for example
                // {"theme":"dark","action":"SETTING_SHARE"} arrives as the whole name. Text that
                // is not valid JSON makes Gson throw.
                Log.e("object",methodCall.method)
                val payload = Gson().fromJson<HashMap<String, String?>?>(
                    methodCall.method,
                    object : TypeToken<HashMap<String, String?>?>() { }.type
                )
                if (payload != null) {
                    val theme = payload["theme"]
                    // Payloads without a theme are ignored entirely, including their action.
                    if(theme!=null){
                        AppPreferences.holder.getInstance(this.applicationContext).putString("theme",theme)
                        val redirectionAction: String? = payload.get("action")
                        // The Dart call is answered before the redirect, so it completes with true
                        // whichever branch follows.
                        result.success(true)
                        // Camera actions keep only the part after the first underscore:
                        // "CAMERA_BODY" is stored as "BODY", while "SETTING_RATE" is stored
                        // unchanged.
                        if(redirectionAction!!.contains("CAMERA")){
                            AppPreferences.holder.getInstance(this.applicationContext).putString("action", redirectionAction.split("_")[1])
                        }else{
                            AppPreferences.holder.getInstance(this.applicationContext).putString("action", redirectionAction)
                        }
                        // Actions matching no branch change nothing beyond the stored theme and
                        // action; "SETTING_PRIVACY" and "SETTING_RATE" pass 3 and 4, which
                        // launchSettingsIntent ignores.
                        when (redirectionAction) {
                            "CAMERA_PHOTO", "CAMERA_FILTER", "CAMERA_BODY" -> startActivity(
                                Intent(
                                    this@MainActivity,
                                    HomeActivity::class.java
                                )
                            )
                            "SETTING_FEEDBACK" -> launchSettingsIntent(1)
                            "SETTING_SHARE" -> launchSettingsIntent(2)
                            "SETTING_PRIVACY" -> launchSettingsIntent(3)
                            "SETTING_RATE" -> launchSettingsIntent(4)
                            "CLOSE_APP" -> {
                                // Arming the flag first makes the following back press call
                                // exitApp at once instead of showing the toast.
                                setExitPending(true)
                                this@MainActivity.onBackPressed()
                            }
                        }
                    }
                }
            }
            else if (methodCall.method == "subscribe") {

            }
            else if (methodCall.method == "main_loaded") {
                // Once the main screen reports it has loaded, the landing flow runs only when
                // LandingFlags does not report it as skipped.
                if(!LandingFlags.isSkipped()) {
                    startActivity(
                        Intent(FlutterActivity.withCachedEngine("welnorel_engine_landing").build(this))
                    )
                    // This goes through the activity's own nullable flutterEngine property, so
                    // nothing is sent when it is null.
                    this@MainActivity.flutterEngine?.platformChannel?.channel?.invokeMethod("landing", "landing")
                    // After 500 ms on the main looper, the application engine gets "/landing" both
                    // as its initial route and as a pushed route.
                    HandlerCompat.postDelayed(Handler(Looper.getMainLooper()), {
                        flutterEngine.navigationChannel.setInitialRoute("/landing")
                        flutterEngine.navigationChannel.pushRoute("/landing")
                    }, null, 500L)
                }
            }
        }
        setTheme(R.style.AppTheme_NoActionBar)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        // The view must be attached before the resume signal, so the Dart side draws into this
        // activity's surface.
        viewBinding()!!.main.attachToFlutterEngine((application as MainApplication).engine)

        (application as MainApplication).engine.lifecycleChannel?.appIsResumed()

        afterEngineAttached()


    }

    private fun afterEngineAttached() {
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        flutterEngine?.lifecycleChannel?.appIsResumed()
    }

    override fun onStop() {
        // This pairs with appIsResumed in onCreate and onRestart, so the Dart side sees a pause
        // whenever the activity stops and a resume whenever it comes back.
        flutterEngine?.lifecycleChannel?.appIsPaused()
        super.onStop()
    }

    public override fun onDestroy() {
        // The engine outlives this activity: let go of its view and of the channel handler that
        // holds this activity.
        viewBinding()?.main?.detachFromFlutterEngine()
        MethodChannel((application as MainApplication).engine.dartExecutor.binaryMessenger, "com.welnorel.pixart/flutterChannel").setMethodCallHandler(null)
        super.onDestroy()
    }

    public override fun onResume() {
        super.onResume()
    }


    /**
     * First press: arm the flag and show the toast. A press within 2000 ms afterwards finishes the
     * task; after that the flag resets and the cycle restarts.
     */
    override fun onBackPressed() {
        if (exitPending) {
            exitApp()
        } else {
            exitPending = true
            Toast.makeText(this, R.string.press_back, Toast.LENGTH_SHORT).show()
            Handler().postDelayed({ exitPending = false }, 2000)
        }
    }

    // 1 opens an e-mail chooser for feedback, 2 shares the store link; other values do nothing
    fun launchSettingsIntent(what: Int) {
        // Each handled branch assigns both variables; any other value returns early, so the
        // chooser is built only for 1 and 2.
        var intent: Intent
        var chooserTitle: String
        when (what) {
            1 -> {
                intent = Intent(Intent.ACTION_SEND)
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.feedbackText)
                )
                intent.putExtra(Intent.EXTRA_TEXT, "")
                // The mail MIME type limits the chooser to apps that handle e-mail.
                intent.type = "message/rfc822"
                chooserTitle = getString(R.string.choose_email) + " :"
            }
            2 -> {
                intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name)
                )
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.example.photoapp"
                )
                chooserTitle = "Choose"
            }
            else -> return
        }
        startActivity(Intent.createChooser(intent, chooserTitle))
    }

    /**
     * A function object, so it can be handed straight to lazy as the initializer of engineLazy.
     */
    object EngineProvider : () -> q_2.a_2 {
        override fun invoke(): q_2.a_2 {
            return g4.n_2.a().e()
        }
    }

    fun setExitPending(exitPending: Boolean) {
        this.exitPending = exitPending
    }

    /**
     * Finishes this activity and also removes its task from the recent-tasks list.
     */
    fun exitApp() {
        finishAndRemoveTask()
    }
}
