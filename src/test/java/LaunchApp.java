/*
 * Drives the app under Robolectric. It resolves the launcher activity through the package manager,
 * creates and resumes it, then sends each name in the calls property on the app channel as a
 * method call with no arguments, as if from Dart. After each call it lets the main looper run and
 * prints the reply and every activity started, with a chooser's inner intent and extras. It also
 * prints whether the launched activity is finishing.
 */
import android.content.Intent;

import com.welnorel.pixart.effect.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start with Robolectric as its host: launches the manifest's launcher activity, then
 * sends each method name of -Dcalls (separated by ';') as the Dart side would on the app channel,
 * printing the reply and what each call started.
 * mvn -B -q test -Dtest=LaunchApp -Dcalls='{"theme":"dark","action":"SETTING_SHARE"}'
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded from the launch intent's component, so whatever the manifest marks
        // as launcher is what runs.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        System.out.println("started " + type.getName());
        ShadowActivity shadow = shadowOf(activity);
        // An unset property splits into one empty string, which is skipped, so nothing is sent.
        for (String method : System.getProperty("calls", "").split(";")) {
            if (method.isEmpty()) continue;
            System.out.println("call " + method);
            ((MainApplication) RuntimeEnvironment.getApplication()).engine.getDartExecutor().getBinaryMessenger()
                    .sendFromDart("com.welnorel.pixart/flutterChannel", new MethodCall(method, null), new MethodChannel.Result() {
                        public void success(Object result) { System.out.println("  reply " + result); }
                        public void error(String code, String message, Object details) { System.out.println("  error " + code + ": " + message); }
                        public void notImplemented() { System.out.println("  not implemented"); }
                    });
            // One second of main looper time lets posted work run before started activities are
            // read.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; ) {
                // For a chooser, the wrapped intent sits in EXTRA_INTENT; for other intents this
                // is null and only the outer intent is printed.
                Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
                System.out.println("  started " + started + (inner != null ? " with " + inner + " " + inner.getExtras() : ""));
            }
            if (activity.isFinishing()) System.out.println("  " + type.getSimpleName() + " finished");
        }
    }
}
