/*
 * Drives the sticker-erase screen under Robolectric. Each test puts a bitmap in the activity's
 * static importedBitmap, builds the activity with the effect extra set to Constants.NEON, and
 * waits for the import to end. It then clicks buttons or sends touches to the erase view. The
 * tests cover how the imported image is padded and fitted, the background cycle, the tool and mode
 * panels, the save that hands the result to NeonActivity's static erasedBitmap with RESULT_OK, the
 * confirm dialog on back, and the failure path when no image is given.
 */
package com.welnorel.pixart.effect.erase_tool

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.welnorel.pixart.R
import com.welnorel.pixart.effect.activity.NeonActivity
import eraser.idleUntil
import eraser.touch
import helper.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StickerEraseActivityTest {
    /**
     * importedBitmap is static and outlives each activity, so it is set again before every build.
     * Passing null makes the import fail.
     */
    private fun open(image: Bitmap?): StickerEraseActivity {
        StickerEraseActivity.importedBitmap = image
        return Robolectric.buildActivity(StickerEraseActivity::class.java,
            Intent().putExtra(Constants.KEY_EFFECT, Constants.NEON)).setup().get()
    }

    private fun imported(activity: StickerEraseActivity) {
        // One second of virtual time first lets delayed main-looper posts run. idleUntil then
        // waits for the import to end either way: with an erase view, or with the activity
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleUntil { activity.eraseView != null || activity.isFinishing }
    }

    private fun red(width: Int, height: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun importsThePaddedFittedImageAndCyclesBackgrounds() {
        val activity = open(red(100, 60))
        click(activity, R.id.btn_bg)
        // Clicking the background button before the import has finished only shows this warning
        // toast.
        assertEquals(activity.getString(R.string.import_img_warning), ShadowToast.getTextOfLatestToast())
        imported(activity)
        // Worked case: at density 1 the pad is 42 px, so the 100x60 image becomes 184x144. The
        // scale is the smaller of screenWidth/184 and canvasHeight/144, so the padded image fits
        // both ways and keeps its shape.
        val pad = Math.round(42 * activity.resources.displayMetrics.density)
        val scale = minOf(activity.screenWidth.toFloat() / (100 + 2 * pad), activity.canvasHeight.toFloat() / (60 + 2 * pad))
        val shown = activity.eraseView.finalBitmap
        assertEquals(Math.round((100 + 2 * pad) * scale), shown.width)
        assertEquals(Math.round((60 + 2 * pad) * scale), shown.height)
        assertEquals(Color.RED, shown.getPixel(shown.width / 2, shown.height / 2))
        // Pixel (2,2) lies in the added padding, which must be fully transparent, while the centre
        // still shows the red image.
        assertEquals(0, Color.alpha(shown.getPixel(2, 2)))

        repeat(3) { click(activity, R.id.btn_bg) }
        val preview = (activity.bgButton.drawable as BitmapDrawable).bitmap
        assertEquals(Color.parseColor("#1E88E5"), preview.getPixel(1, 1))
        // The background image fills the whole canvas, screenWidth by canvasHeight. The button
        // holds its own preview bitmap, checked separately above.
        val background = (activity.backgroundImage.drawable as BitmapDrawable).bitmap
        assertEquals(Color.parseColor("#43A047"), background.getPixel(1, 1))
        assertEquals(activity.screenWidth, background.width)
        assertEquals(activity.canvasHeight, background.height)
    }

    @Test
    fun importWithNoImageWarnsAndCloses() {
        val activity = open(null)
        imported(activity)
        // With no image, the import ends with an error toast and the activity finishing before any
        // erase view exists. That is why imported() also stops on isFinishing.
        assertEquals(activity.getString(R.string.import_error), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertNull(activity.eraseView)
    }

    @Test
    fun toolPanelAndModeButtonsSwitchTools() {
        val activity = open(red(100, 60))
        imported(activity)
        click(activity, R.id.btn_up)
        assertEquals(View.VISIBLE, activity.upLayout.visibility)
        // Auto mode changes the header and shows the threshold slider. The up panel opened just
        // before is found GONE after one more second of looper time.
        click(activity, R.id.rel_auto_btn)
        assertEquals(activity.getString(R.string.auto), activity.headerText.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lay_threshold_seek).visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, activity.upLayout.visibility)
        click(activity, R.id.lasso_btn_lay1)
        assertEquals(activity.getString(R.string.lasso), activity.headerText.text.toString())
        click(activity, R.id.zoom_btn_lay1)
        assertEquals(activity.getString(R.string.zoom), activity.headerText.text.toString())
    }

    @Test
    fun saveMergesTheErasedImageIntoTheEffectScreen() {
        val activity = open(red(100, 60))
        imported(activity)
        click(activity, R.id.btn_erase)
        activity.findViewById<SeekBar>(R.id.offset_seekbar).progress = 150
        val view = activity.eraseView
        // A single down and up at the view's centre is one stroke, and it counts as one undo step.
        touch(view, MotionEvent.ACTION_DOWN, view.width / 2f, view.height / 2f)
        touch(view, MotionEvent.ACTION_UP, view.width / 2f, view.height / 2f)
        assertEquals("1", activity.findViewById<TextView>(R.id.txt_undo).text.toString())
        click(activity, R.id.save_image_btn)
        // The saved bitmap has the imported 100x60 size, not the padded and fitted display size.
        // Its centre is erased while a corner is still red.
        val saved = NeonActivity.erasedBitmap!!
        assertEquals(100, saved.width)
        assertEquals(60, saved.height)
        assertEquals(0, Color.alpha(saved.getPixel(50, 30)))
        assertEquals(Color.RED, saved.getPixel(2, 2))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backAsksBeforeLeaving() {
        val activity = open(red(100, 60))
        imported(activity)
        activity.onBackPressed()
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog width is 90% of the screen width in integer math, for example 320 * 90 / 100
        // = 288 px.
        assertEquals(activity.resources.displayMetrics.widthPixels * 90 / 100, dialog.window!!.attributes.width)
        // No only dismisses the dialog. A second back press opens a new dialog, and its Yes button
        // finishes the activity.
        dialog.findViewById<View>(R.id.no).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yes).performClick()
        assertTrue(activity.isFinishing)
    }
}
