/*
 * Shows an image passed in by URI and lets the user share it, go home or go back. onCreate
 * installs a crash handler, sets the layout and calls setupViews. setupViews reads the "uriImage"
 * extra into imageUri, loads it with Glide, plays a bounce animation and sets up the ad container.
 * The three buttons are wired only after that, so sharing always finds imageUri set.
 */
package com.welnorel.pixart.effect.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import anim.BounceEffectInterpolator
import base.BaseActivity
import com.bumptech.glide.Glide
import com.welnorel.pixart.R
import events.ScreenEvents
import utils.CrashHandler
import utils.ShareUtils

class ShareActivity : BaseActivity() {
    private var imageView: ImageView? = null
    private lateinit var imageUri: Uri
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This replaces the process-wide default handler, so uncaught exceptions on any thread
        // reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
        setContentView(R.layout.activity_pix_share)
        setupViews()

        findViewById<View>(R.id.iv_home).setOnClickListener {
            onHomeClick()
        }
        findViewById<View>(R.id.iv_back).setOnClickListener {
            onBackClick()
        }
        findViewById<View>(R.id.iv_share).setOnClickListener {
            onShareClick()
        }
    }

    /**
     * The navigation is passed as a block to ScreenEvents.handle with the home-screen event.
     * CLEAR_TOP closes activities above an existing HomeActivity.
     */
    private fun onHomeClick() = ScreenEvents.handle(this, ScreenEvents.Event.ATTR_ON_HOME_SCREEN) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    private fun onBackClick() {
        onBackPressed()
    }

    private fun onShareClick() {
        shareImage()
    }

    private fun shareImage() {
        // Relies on imageUri, which setupViews sets in onCreate before this click listener exists.
        ShareUtils.shareImage(
            this, getString(R.string.txt_app_share_info),
            imageUri
        )
    }

    fun setupViews() {
        imageView =
            findViewById<View>(R.id.iv_create) as? ImageView
        // The caller must supply the image URI as a string under "uriImage".
        imageUri = Uri.parse(intent.getStringExtra("uriImage"))
        val adViewContainer: RelativeLayout = findViewById<RelativeLayout>(R.id.adView)
        setupAdView(adViewContainer)
        Glide.with(this).asBitmap().load(imageUri).into(imageView!!)
        val myAnim =
            AnimationUtils.loadAnimation(this, R.anim.bounce)
        // This replaces whatever interpolator the bounce animation resource defines.
        val interpolator =
            BounceEffectInterpolator(0.2, 20.0)
        myAnim.interpolator = interpolator
        imageView!!.startAnimation(myAnim)
    }

    override fun onBackPressed() {
        // Finishing without calling super lets the custom left-to-right transition play instead of
        // the default.
        finish()
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's home arrow leaves the same way as the back key, then falls through to
            // super.
            android.R.id.home -> onBackPressed()
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }
}
