/*
 * Creates two Flutter engines when the process starts: engine, for activities that ask the
 * application for it, and a second one put in the global FlutterEngineCache under the landing key.
 */
package com.welnorel.pixart.effect

import android.app.Application
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache

/**
 * Makes the app's Flutter engine [engine], which MainActivity shows, and the landing page's
 * engine, cached under "welnorel_engine_landing".
 */
class MainApplication : Application() {
    lateinit var engine: FlutterEngine

    override fun onCreate() {
        super.onCreate()
        engine = FlutterEngine(this)
        FlutterEngineCache.getInstance().put("welnorel_engine_landing", FlutterEngine(this))
    }
}
