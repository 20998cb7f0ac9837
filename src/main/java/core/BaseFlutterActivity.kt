/*
 * Runs Flutter on the application's shared engine, and each subclass supplies its own view-binding
 * layout. onCreate inflates that binding, makes its root the content view, then calls
 * configureEngine, so subclasses can use viewBinding() there.
 */
package core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.welnorel.pixart.effect.MainApplication
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * A FlutterActivity on the application's engine whose content is a view binding.
 */
abstract class BaseFlutterActivity<VB : ViewBinding> : FlutterActivity() {
    private var binding: VB? = null

    abstract fun inflateBinding(layoutInflater: LayoutInflater): VB

    abstract fun configureEngine()

    fun viewBinding(): VB? = binding

    /**
     * Every subclass drives the one engine created in MainApplication.onCreate.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine = (application as MainApplication).engine

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding(layoutInflater).also { setContentView(it.root) }
        configureEngine()
    }
}
