// Stand-in for Flutter's LifecycleChannel (io.flutter.*, not served): tells the Dart side the app
// state on channel "flutter/lifecycle".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class LifecycleChannel {
    private final MethodChannel channel;

    public LifecycleChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/lifecycle");
    }

    public void appIsResumed() {
        // Flutter sends this state string as a plain string message, not as a method call.
        channel.invokeMethod("AppLifecycleState.resumed", null);
    }

    public void appIsPaused() {
        channel.invokeMethod("AppLifecycleState.paused", null);
    }
}
