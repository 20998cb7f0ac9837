/*
 * Checks the share screen against a real temporary PNG. The activity is built with that file's URI
 * in the "uriImage" extra. Its preview is then awaited until a bitmap has loaded. Its home, back
 * and share buttons are clicked, and the test inspects the intents they start or whether the
 * activity finishes. JUnit makes a new instance for each test, so every test gets its own file and
 * freshly set-up activity.
 */
package com.welnorel.pixart.effect.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.welnorel.pixart.R
import eraser.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareActivityTest {
    /**
     * A solid red 40x20 image lets the loaded bitmap's size and centre pixel be compared exactly.
     * Quality 100 makes no difference for lossless PNG.
     */
    private val image = File.createTempFile("share", ".png").apply {
        outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    private val activity = Robolectric.buildActivity(ShareActivity::class.java,
        Intent().putExtra("uriImage", Uri.fromFile(image).toString())).setup().get()

    @Test
    fun showsTheImageThroughGlide() {
        val view = activity.findViewById<ImageView>(R.id.iv_create)
        // The image arrives after setup returns, so the main looper is run until a bitmap drawable
        // appears. idleUntil fails after ten seconds.
        idleUntil { view.drawable is BitmapDrawable }
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        assertEquals(40, bitmap.width)
        assertEquals(20, bitmap.height)
        assertEquals(Color.RED, bitmap.getPixel(bitmap.width / 2, bitmap.height / 2))
    }

    @Test
    fun homeOpensHomeAndBackFinishes() {
        activity.findViewById<View>(R.id.iv_home).performClick()
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // The flags are compared as a whole, so any extra flag on the home intent fails this.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK, home.flags)
        activity.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun shareSendsTheImageAndTextThroughAChooser() {
        activity.findViewById<View>(R.id.iv_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the actual send intent inside EXTRA_INTENT, so the stream URI and
        // text are read from that inner intent.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Uri.fromFile(image), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertEquals(activity.getString(R.string.txt_app_share_info), send.getStringExtra(Intent.EXTRA_TEXT))
    }
}
