// Stand-in for Flutter's FlutterActivity (io.flutter.*, not served): shows a FlutterView on the
// engine cached under the id it was started with, or on the one provideFlutterEngine gives.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;

public class FlutterActivity extends Activity {
    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    private FlutterEngine flutterEngine;

    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String engineId = getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
        // A cached id missing from the cache leaves the screen empty here, unlike Flutter, which
        // throws. With no id and a null provideFlutterEngine, Flutter creates its own engine.
        flutterEngine = engineId != null ? FlutterEngineCache.getInstance().get(engineId) : provideFlutterEngine(this);
        if (flutterEngine != null) {
            FlutterView view = new FlutterView(this, null);
            view.attachToFlutterEngine(flutterEngine);
            setContentView(view);
        }
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;

        CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }
}
