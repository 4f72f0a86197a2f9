/*
 * Fades a view from the given start alpha (0 by default) to fully opaque over 300 ms with a linear
 * interpolator, and returns that one ObjectAnimator as the array's only element.
 */
package app.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class AlphaAnimator constructor(startAlpha: Float = 0f) : AnimatorProvider {
    private val startAlpha: Float

    init {
        this.startAlpha = startAlpha
    }

    override fun createAnimators(view: View): Array<Animator> {
        val alpha = ObjectAnimator.ofFloat(view, "alpha", startAlpha, 1f)
        alpha.setDuration(300)
        alpha.setInterpolator(LinearInterpolator())
        return arrayOf(alpha)
    }
}
