/*
 * Provides a one-shot end hook for ViewPropertyAnimator, which PageDocker uses to hide or remove
 * page views after a fade.
 */
package com.selvinor.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

object AnimatorUtils {

    /** Runs the action once, when the animation ends or is cancelled. */
    @JvmStatic
    fun doOnEnd(animator: ViewPropertyAnimator, action: () -> Unit) {
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // A view's ViewPropertyAnimator keeps its listener for later animate() calls.
                // Clearing it first stops the action from running again at the end of the next
                // animation.
                animator.setListener(null)
                action()
            }
        })
    }
}
