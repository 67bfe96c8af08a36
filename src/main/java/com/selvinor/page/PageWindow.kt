/*
 * Keeps a decor view whose children are one content view at the bottom and the dialogs' own decor
 * views above it, in the order they were added. The dialogs list follows the same stacking, so its
 * last entry is the top dialog, and that is the one onBackPressed asks. decorView must be a
 * ViewGroup, because every method casts it.
 */
package com.selvinor.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selvinor.page.dialog.PageDialog

/**
 * The window of a page or of an in-page dialog: a decor view that holds the content view, with the
 * page's dialogs stacked over it. The top dialog hears the back key first.
 */
class PageWindow(val decorView: View) {

    private var contentView: View? = null

    private val dialogs = ArrayList<PageDialog>()

    fun setContentView(resId: Int) {
        // Inflates against the decor only to get its layout params, without attaching, then hands
        // the view to the overload below.
        setContentView(LayoutInflater.from(decorView.context).inflate(resId, decorView as ViewGroup, false))
    }

    fun setContentView(view: View) {
        val decor = decorView as ViewGroup
        // A second call replaces the old content instead of stacking another one.
        contentView?.let { decor.removeView(it) }
        contentView = view
        // The content stays under any dialog already shown.
        decor.addView(view, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun addDialog(dialog: PageDialog) {
        dialogs.add(dialog)
        (decorView as ViewGroup).addView(dialog.windows.decorView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun removeDialog(dialog: PageDialog) {
        dialogs.remove(dialog)
        (decorView as ViewGroup).removeView(dialog.windows.decorView)
    }

    /** Gives the back key to the top dialog; false when no dialog is shown. */
    fun onBackPressed(): Boolean {
        return dialogs.lastOrNull()?.onBackPressed() ?: false
    }
}
