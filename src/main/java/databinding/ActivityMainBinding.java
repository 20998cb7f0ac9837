/*
 * Wraps the activity_main layout: inflate builds the view tree and looks up the FlutterView with
 * id main, and getRoot hands back the root for setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.welnorel.pixart.R;

import io.flutter.embedding.android.FlutterView;

/**
 * View binding of layout activity_main.
 */
public final class ActivityMainBinding implements ViewBinding {
    private final View rootView;
    public final FlutterView main;

    private ActivityMainBinding(View rootView, FlutterView main) {
        this.rootView = rootView;
        this.main = main;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root stays detached until the caller sets it
        // as content.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding(root, root.findViewById(R.id.main));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
