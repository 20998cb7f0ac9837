package com.welnorel.pixart.effect

import android.app.Application
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

/**
 * Makes the app's Flutter engine [a], which MainActivity shows, and the landing page's engine,
 * cached under "welnorel_engine_landing".
 */
class MainApplication : Application() {
    lateinit var a: FlutterEngine

    override fun onCreate() {
        super.onCreate()
        a = FlutterEngine(this)
        FlutterEngineCache.getInstance().put("welnorel_engine_landing", FlutterEngine(this))
    }
}
