/*
 * Drip effect screen; its companion holds one process-wide bitmap, null until some code assigns
 * it.
 */
package com.welnorel.pixart.effect.activity

import android.graphics.Bitmap
import base.BaseActivity

class DripEffectActivity : BaseActivity() {
    companion object {
        /** The image the erase editor saved for this effect. */
        @JvmField
        var erasedBitmap: Bitmap? = null
    }
}
