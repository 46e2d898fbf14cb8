/*
 * Passes only the end of an animation on to the dots loader view's handleAnimationEnd; start and
 * repeat callbacks do nothing.
 */
package npi.spay

import android.view.animation.Animation

import spay.sdk.view.SpayDotsLoaderView

class DotsLoaderAnimationListener(
    val view: SpayDotsLoaderView
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) = Unit

    override fun onAnimationEnd(animation: Animation?) {
        view.handleAnimationEnd()
    }

    override fun onAnimationRepeat(animation: Animation?) = Unit

}
