/*
 * A FrameLayout with no added behavior, whose only constructor takes a Context and AttributeSet,
 * as XML inflation requires.
 */
package com.welnorel.pixart.effect.drip_tool.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CustomFrameLayout(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet)
