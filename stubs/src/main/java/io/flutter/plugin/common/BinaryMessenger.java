// Stand-in for the Flutter engine's messenger (io.flutter.*, not served): the engine and the Dart
// side are not rebuilt, so messages go in-process. The app's side registers handlers through
// MethodChannel; the Dart side stand-in listens with setDartHandler and calls with sendFromDart.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's BinaryMessenger is an interface that carries encoded bytes. This class instead passes
 * MethodCall objects between two handler maps.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> appHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    void setAppHandler(String channel, MethodChannel.MethodCallHandler handler) {
        appHandlers.put(channel, handler);
    }

    void sendToDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(dartHandlers.get(channel), call, result);
    }

    /** The Dart side listens on a channel for what the app sends. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /** The Dart side calls a method on a channel; the reply comes back through result. */
    public void sendFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        deliver(appHandlers.get(channel), call, result);
    }

    private static void deliver(MethodChannel.MethodCallHandler handler, MethodCall call,
                                MethodChannel.Result result) {
        if (handler == null) {
            if (result != null) result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            // As Flutter's MethodChannel does, a handler's exception becomes an error reply.
            if (result != null) result.error("error", e.getMessage(), null);
        }
    }
}
