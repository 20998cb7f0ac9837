/*
 * Holds shared test helpers and tests EraseView on its own in a bare activity. show() paints a
 * 100x100 image in three vertical bands and lays the view out by hand. stroke() sends a down, any
 * moves and an up, and alpha() reads the view's final bitmap. The tests cover manual erase with
 * undo, redo and pattern restore, the auto region clear and its threshold, and lasso cuts inside
 * or outside. They also cover ZoomTouchListener's drag and pinch. heard records every undo and
 * redo callback in order, so tests compare its last two entries.
 */
package eraser

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.Shader
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.welnorel.pixart.effect.erase_tool.StickerEraseActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the condition holds (work done on other threads comes back through it). */
fun idleUntil(condition: () -> Boolean) {
    // The limit is ten seconds of wall time, because background threads run in real time. Each
    // pass idles the looper and sleeps 5 ms so those threads can post their results back.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/**
 * A single-pointer event stamped at time 0. It goes through dispatchTouchEvent, so the view's
 * touch listener and onTouchEvent both see it.
 */
fun touch(view: View, action: Int, x: Float, y: Float) =
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

@RunWith(RobolectricTestRunner::class)
class EraseViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val heard = mutableListOf<String>()
    private val view = EraseView(activity).apply {
        setUndoRedoListener(object : EraseView.UndoRedoListener {
            override fun onUndoChanged(canUndo: Boolean, undoCount: Int) { heard += "undo $canUndo $undoCount" }
            override fun onRedoChanged(canRedo: Boolean, redoCount: Int) { heard += "redo $canRedo $redoCount" }
        })
    }

    /** A 100x100 image in three vertical bands, shown 1:1 in the view. */
    private fun show(left: Int, middle: Int = left, right: Int = left): Bitmap {
        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        // x below 40 takes left, 40 to 69 takes middle, and 70 and up takes right. With one colour
        // given, all three bands take it.
        for (x in 0 until 100) for (y in 0 until 100) bitmap.setPixel(x, y, if (x < 40) left else if (x < 70) middle else right)
        view.setImageBitmap(bitmap)
        // The view is never attached to a window, so it is measured and laid out by hand. Without
        // this it would have no size for touches to map onto.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 100)
        return bitmap
    }

    private fun stroke(vararg points: Float) {
        touch(view, MotionEvent.ACTION_DOWN, points[0], points[1])
        // Points are x,y pairs. The first pair is the down, every later pair is a move, and the
        // last pair is also the up, so a single pair gives a tap.
        for (i in 2 until points.size step 2) touch(view, MotionEvent.ACTION_MOVE, points[i], points[i + 1])
        touch(view, MotionEvent.ACTION_UP, points[points.size - 2], points[points.size - 1])
    }

    private fun alpha(x: Int, y: Int) = Color.alpha(view.getFinalBitmap().getPixel(x, y))

    private fun autoAt(x: Float, y: Float) {
        stroke(x, y)
        // Auto mode shows a progress dialog while it works. Once the dialog closes, the result is
        // in the final bitmap.
        idleUntil { !view.progressDialog.isShowing }
    }

    @Test
    fun eraseUndoRedoAndRestore() {
        val original = show(Color.BLUE)
        view.setMODE(1)
        view.setRadius(5)
        view.setOffset(10)
        // With radius 5 and offset 10, the stroke along y=60 clears row 50 but leaves row 60
        // opaque. The erase lands ten pixels above the finger.
        stroke(20f, 60f, 80f, 60f)
        assertEquals(0, alpha(50, 50))
        assertEquals(255, alpha(50, 60))
        // One stroke adds one undo step and empties the redo list, and the listener reports both
        // counts.
        assertEquals(listOf("undo true 1", "redo false 0"), heard)
        view.undo()
        assertEquals(255, alpha(50, 50))
        assertEquals(listOf("undo false 0", "redo true 1"), heard.takeLast(2))
        view.redo()
        assertEquals(0, alpha(50, 50))
        assertEquals(listOf("undo true 1", "redo false 0"), heard.takeLast(2))

        // Mode 4 paints back through the static patternShader, here a shader over the original
        // blue image. The restored pixel therefore matches the original, and the restore is a
        // second undo step.
        StickerEraseActivity.patternShader = BitmapShader(original, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT)
        view.setMODE(4)
        stroke(20f, 60f, 80f, 60f)
        assertEquals(Color.BLUE, view.getFinalBitmap().getPixel(50, 50))
        assertEquals(listOf("undo true 2", "redo false 0"), heard.takeLast(2))
    }

    @Test
    fun autoClearsTheSimilarRegionAndAHigherThresholdClearsMore() {
        // The first two bands differ only by 40 in blue, and the third is red. The tap at (10,50)
        // first clears the left band. At threshold 50 it also clears the middle band, and red
        // always stays.
        show(Color.rgb(0, 0, 200), Color.rgb(0, 0, 240), Color.RED)
        view.setMODE(2)
        autoAt(10f, 50f)
        assertEquals(0, alpha(10, 90))
        assertEquals(255, alpha(50, 50))
        view.setThreshold(50)
        // Rerunning with the new threshold still leaves a single undo step, per the last check,
        // instead of adding one.
        view.applyThreshold()
        idleUntil { !view.progressDialog.isShowing }
        assertEquals(0, alpha(50, 50))
        assertEquals(255, alpha(90, 50))
        assertEquals(listOf("undo true 1", "redo false 0"), heard.takeLast(2))
    }

    @Test
    fun lassoCutsInsideOrOutside() {
        show(Color.GREEN)
        var completed = -1
        view.setActionListener(object : EraseView.ActionListener {
            override fun onAction(action: Int) {}
            override fun onActionCompleted(action: Int) { completed = action }
        })
        view.setMODE(3)
        stroke(20f, 20f, 80f, 20f, 80f, 80f, 20f, 80f)
        // Closing the lasso only reports action 5 through onActionCompleted. The cut itself waits
        // for applyLassoCut.
        assertEquals(5, completed)
        // true clears inside the square from (20,20) to (80,80), and false clears outside it. The
        // undo between the two runs restores the full image.
        view.applyLassoCut(true)
        assertEquals(0, alpha(50, 50))
        assertEquals(255, alpha(5, 5))
        view.undo()
        stroke(20f, 20f, 80f, 20f, 80f, 80f, 20f, 80f)
        view.applyLassoCut(false)
        assertEquals(255, alpha(50, 50))
        assertEquals(0, alpha(5, 5))
    }

    @Test
    fun zoomDragsAndPinchScales() {
        val canvas = View(activity)
        val listener = ZoomTouchListener()
        listener.onTouch(canvas, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        listener.onTouch(canvas, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40f, 30f, 0))
        // A one-finger drag from (10,10) to (40,30) translates the view by the difference: 30 and
        // 20.
        assertEquals(30f, canvas.translationX)
        assertEquals(20f, canvas.translationY)
        fun pinch(action: Int, spread: Float): MotionEvent {
            val properties = Array(2) { MotionEvent.PointerProperties().apply { id = it } }
            // The two pointers sit at x = 100 minus and plus spread on y = 100, so their distance
            // is twice the spread.
            val coords = Array(2) { MotionEvent.PointerCoords().apply { x = 100f + (if (it == 0) -spread else spread); y = 100f } }
            return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        // The second pointer goes down with the pointers 40 apart and then moves to 80 apart, so
        // the scale is 80/40 = 2 on both axes.
        listener.onTouch(canvas, pinch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20f))
        listener.onTouch(canvas, pinch(MotionEvent.ACTION_MOVE, 40f))
        assertEquals(2f, canvas.scaleX)
        assertEquals(2f, canvas.scaleY)
    }
}
