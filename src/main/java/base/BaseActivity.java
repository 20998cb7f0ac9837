/*
 * Serves as a common Activity base whose setupAdView accepts an ad container and leaves it
 * untouched.
 */
package base;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The base of the app's screens. setupAdView is a stand-in: ads are a service that is not rebuilt
 * here, so the ad container is left empty.
 */
public class BaseActivity extends Activity {
    public void setupAdView(RelativeLayout adViewContainer) {
    }
}
