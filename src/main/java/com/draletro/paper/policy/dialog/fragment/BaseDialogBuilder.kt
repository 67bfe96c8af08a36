/*
 * Provides the common builder behind the policy dialogs and serves as the delegate that
 * CachedDialogFragment calls back into. Options live in an args bundle that subclasses fill and
 * createDialog consumes. show2 either builds and shows the dialog directly or hands this builder
 * to a CachedDialogFragment. When state is saved, the bundle is tagged and the two listeners are
 * parked in the DialogEntry's args slots, so restoreState can reattach them. The entry's shown
 * flag is set on start and cleared on a non-rotation dismiss.
 */
package com.draletro.paper.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity

abstract class BaseDialogBuilder(
    protected val context: Context,
    protected val dialogType: CachedDialogFragment.DialogEntry
) : CachedDialogFragment.DialogDelegate {

    /**
     * Set by show2 only on the fragment path; it stays null when the dialog is shown directly.
     */
    protected var currentDialog: CachedDialogFragment? = null
        private set
    private var showListener: DialogInterface.OnShowListener? = null
    private var dismissListener: DialogInterface.OnDismissListener? = null
    protected val args = Bundle()

    companion object {
        // Marks a bundle produced by saveState; restoreState and show2 both test it.
        const val TAG_MULTI_PROCESS = "supportInstanceStateTag"
    }

    /**
     * Rotation dismissals are skipped, so the listener fires and the shown flag clears only on a
     * real close.
     */
    override fun onDismissed(rotate: Boolean, dialog: DialogInterface) {
        if (!rotate) {
            dismissListener?.onDismiss(dialog)
            dialogType.shown = false
        }
    }

    override fun onStarted(rotate: Boolean, dialog: Dialog) {
        showListener?.onShow(dialog)
        dialogType.shown = true
        // The flag only keeps the bars hidden while the window is added; input needs focus after.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
    }

    /**
     * Both flags are added before the dialog is shown; onStarted later clears FLAG_NOT_FOCUSABLE,
     * while FLAG_FULLSCREEN stays.
     */
    override fun getDialog2(): Dialog {
        val dialog = createDialog(args)
        (dialog.window)?.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        (dialog.window)?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        return dialog
    }

    override fun restoreState(savedInstanceState: Bundle?): Boolean {
        if (savedInstanceState == null) return false
        // An untagged bundle did not come from saveState, so nothing is restored and the caller
        // gets false.
        if (savedInstanceState.getBoolean(TAG_MULTI_PROCESS, false) == false) return false
        // Listeners were parked in the entry's slots by saveState()
        (dialogType.args[0] as? DialogInterface.OnDismissListener)?.also {
            setOnDismissListener(it)
        }
        (dialogType.args[1] as? DialogInterface.OnShowListener)?.also {
            setOnShowListener(it)
        }
        // The saved bundle overrides args, including the tag, so a later show2 on this builder
        // applies the shown check.
        args.putAll(savedInstanceState)
        return true
    }

    override fun saveState(): Bundle {
        // Listeners cannot go into a Bundle, so they are kept on the entry shared by every builder
        // of this dialog type; slots 0 and 1 must match what restoreState reads.
        dialogType.args[0] = dismissListener
        dialogType.args[1] = showListener
        // The tag is written into the live args, so after saving, this builder is subject to the
        // shown check in show2.
        args.putBoolean(TAG_MULTI_PROCESS, true)
        return args
    }

    /**
     * Keys in the given bundle replace same-named keys already set.
     */
    fun addArgs(args: Bundle): BaseDialogBuilder {
        this.args.putAll(args)
        return this
    }

    protected open fun setOnDismissListener(listener: DialogInterface.OnDismissListener): BaseDialogBuilder {
        dismissListener = listener
        return this
    }

    protected open fun setOnShowListener(listener: DialogInterface.OnShowListener): BaseDialogBuilder {
        showListener = listener
        return this
    }

    fun show() = show2()

    fun show2() {
        // Without a FragmentActivity there is no supportFragmentManager, so the dialog is shown on
        // its own and currentDialog is not set.
        if (context !is FragmentActivity) {
            val dialog = getDialog2()
            dialog.show()
            return
        }
        // Only a tagged builder is blocked while its entry reports shown, which prevents a second
        // copy after saving or restoring state; an untagged builder always shows.
        if (args.getBoolean(TAG_MULTI_PROCESS, false) && dialogType.shown) return
        val fragment = CachedDialogFragment(this, dialogType)
        currentDialog = fragment
        fragment.showSafely(context.supportFragmentManager)
    }

    abstract fun createDialog(bundle: Bundle): Dialog
}
