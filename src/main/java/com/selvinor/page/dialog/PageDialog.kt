/*
 * Base for dialogs hosted inside a page activity. Each dialog builds its view tree in a lazily
 * created PageWindow, registers itself with the activity's windows on show and unregisters on
 * dismiss. Showing and dismissing each run a fade animation whose end fires the callback. Both are
 * one-shot guarded, so repeated calls do nothing.
 */
package com.selvinor.page.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.selvinor.page.AnimatorUtils
import com.selvinor.page.BasePageActivity
import com.selvinor.page.PageWindow

abstract class PageDialog(
    private val pageActivity: BasePageActivity,
    resId: Int
) {

    class PageDialogView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr)

    /**
     * Neither flag is ever reset, so an instance shows at most once and dismisses at most once.
     */
    private var shown = false
    private var dismissed = false

    private var onShowAction: (() -> Unit) = {}

    private var onDismissAction: (() -> Unit) = {}

    private val context = pageActivity.getContext()


    val windows by lazy { PageWindow(PageDialogView(context)) }

    private var animated = true

    init {
        val onClick: (View) -> Unit = {

        }

        if (resId > 0) {
            windows.setContentView(resId)
        }

        // Runs from the base constructor, before any subclass property initializers, so overrides
        // must not rely on subclass state.
        onCreate()

    }

    open fun onCreate() {

    }

    private fun onViewClicked(view: View) {

    }

    /**
     * The shown flag is set before the dialog is added to the activity's windows, and onShowAction
     * runs only after the fade from alpha 0 to 1 ends.
     */
    open fun show() {
        if (shown) {
            return
        }
        shown = true
        windows.decorView.setOnClickListener { onViewClicked(it) }

        pageActivity.windows.addDialog(this)

        animateShow { onShowAction() }
    }

    open fun dismiss() {
        if (dismissed) {
            return
        }
        dismissed = true

        // Removal from the activity's windows and onDismissAction both wait until the fade to
        // alpha 0 ends.
        animateDismiss {
            pageActivity.windows.removeDialog(this)

            onDismissAction()
        }
    }

    open fun onBackPressed(): Boolean {
        dismiss()
        return true
    }

    fun animateDismiss(function: () -> Unit) {
        if (animated) {
            AnimatorUtils.doOnEnd(windows.decorView.animate().alpha(0f)) {
                function()
            }
        } else {
            function()
        }
    }

    fun animateShow(function: () -> Unit) {
        if (animated) {
            windows.decorView.alpha = 0f

            AnimatorUtils.doOnEnd(windows.decorView.animate().alpha(1f)) {
                function()
            }
        } else {
            function()
        }
    }

}
