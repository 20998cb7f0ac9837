/*
 * Motion effect screen; its companion keeps a static bitmap, null until something assigns it.
 */
package com.welnorel.pixart.effect.motion_tool

import android.graphics.Bitmap
import base.BaseActivity

class MotionEffectActivity : BaseActivity() {
    companion object {
        /** The image the erase editor saved for this effect. */
        @JvmField
        var erasedBitmap: Bitmap? = null
    }
}
