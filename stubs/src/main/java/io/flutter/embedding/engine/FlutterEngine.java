// Stand-in for Flutter's engine (io.flutter.*, not served): no renderer or Dart VM, only the
// channels the app uses, each on the engine's in-process messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor.getBinaryMessenger());
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor.getBinaryMessenger());
    private final PlatformChannel platformChannel = new PlatformChannel(dartExecutor.getBinaryMessenger());

    /**
     * The context is ignored here. Flutter's constructor loads and attaches the native engine.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }
}
