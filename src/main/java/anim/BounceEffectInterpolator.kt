/*
 * Eases from 0 toward 1 with a decaying cosine wobble; at time 0 it returns 0, since exp(0) times
 * cos(0) is 1.
 */
package anim

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.exp

/**
 * Overshoots and settles at 1: a cosine of time damped by amplitude, at the given frequency.
 */
class BounceEffectInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {
    override fun getInterpolation(time: Float): Float =
        (1 - exp(-time / amplitude) * cos(frequency * time)).toFloat()
}
