/*
 * Builds the layout from an attribute set holding only android:id, as inflation would. It checks
 * that the two-argument constructor passes the attributes on, so the view takes that id.
 */
package com.welnorel.pixart.effect.drip_tool.utils

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomFrameLayoutTest {
    @Test
    fun inflatesFromLayoutAttributes() {
        val attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.id, "@android:id/content").build()
        val layout = CustomFrameLayout(Robolectric.buildActivity(Activity::class.java).get(), attributes)
        assertEquals(android.R.id.content, layout.id)
    }
}
