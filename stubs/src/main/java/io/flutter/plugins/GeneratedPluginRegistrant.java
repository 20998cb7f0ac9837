// Stand-in for Flutter's generated plugin registrant (io.flutter.*, not served): the app uses no
// plugins, so nothing is registered.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
