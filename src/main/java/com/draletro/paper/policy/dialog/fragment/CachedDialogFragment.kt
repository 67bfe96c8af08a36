/*
 * Shows dialogs through a DialogFragment whose content comes from a DialogDelegate, and rebuilds
 * that delegate after the system recreates the fragment. The full constructor keeps the delegate
 * and its DialogEntry and registers the entry under its tag. The no-argument constructor, used on
 * recreation, leaves both null, so onCreate must find the entry by the fragment's tag and build a
 * new delegate. Start, dismiss and save events are forwarded to the delegate.
 */
package com.draletro.paper.policy.dialog.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

class CachedDialogFragment : DialogFragment {
    // Entries by tag, so a fragment recreated by the system can find its builder again.
    companion object DialogRegistry {
        /**
         * Nothing in this class removes entries, so they stay for the life of the process.
         */
        private val cache = hashMapOf<String, DialogEntry>()

        fun register(instance: DialogEntry) {
            // A second entry with a tag that is already used is ignored, so the first entry keeps
            // that tag.
            if (instance.tag in cache) return
            cache[instance.tag] = instance
        }

        fun getCache() = cache
    }

    private val recreated: Boolean

    private var delegate: DialogDelegate?
    private var entry: DialogEntry?

    constructor(delegate: DialogDelegate, entry: DialogEntry) : super() {
        this.delegate = delegate
        this.entry = entry
        this.recreated = false

        DialogRegistry.register(entry)
    }

    constructor() : super() {
        this.delegate = null
        this.entry = null
        this.recreated = true
    }

    /**
     * Does nothing once detached or when no dialog exists. After state is saved it dismisses
     * allowing state loss instead of committing normally.
     */
    fun dismissSafely() {
        if (!isDetached && dialog != null) {
            if (isStateSaved) {
                dismissAllowingStateLoss()
            } else {
                dismiss()
            }
        }
    }

    /**
     * A destroyed manager is skipped. After state is saved, the fragment is added with
     * commitAllowingStateLoss because show() commits normally. The entry's tag becomes the
     * fragment tag that onCreate later looks up.
     */
    fun showSafely(manager: FragmentManager) {
        if (manager.isDestroyed) return

        if (manager.isStateSaved) {
            manager.beginTransaction().apply {
                add(this@CachedDialogFragment, entry?.tag)
                commitAllowingStateLoss()
            }
        } else {
            show(manager, entry?.tag)
        }
    }

    class DialogEntry(
        val tag: String,
        slotsCount: Int,
        val createBuilder: Context.() -> DialogDelegate
    ) {
        var slots = DialogSlots(slotsCount)

        var shown = false

        /**
         * When true, detach() sets every argument slot to null.
         */
        var clearOnDetach = true

        fun attach(showingFragment: CachedDialogFragment) {
            slots.bind(showingFragment)
        }

        fun detach() {
            slots.bind(null)

            if (clearOnDetach) {
                args.fill(null)
            }
        }

        val args
            get() = slots.args
    }

    class DialogSlots(slotsCount: Int) {
        val args = arrayOfNulls<Any>(slotsCount)

        fun bind(showingFragment: CachedDialogFragment?) {
        }
    }

    /**
     * Only a recreated fragment lacks a delegate. If the tag has a registered entry, a new
     * delegate is built from the activity, or from the context when there is no activity. It is
     * kept only when restoreState accepts the bundle. Otherwise, and also with no entry,
     * showsDialog is turned off.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (delegate == null) {
            val tag = tag
            val entry = tag?.let(DialogRegistry.getCache()::get)

            if (entry != null) {
                val builder = entry.createBuilder
                val context = activity ?: requireContext()
                val delegate = builder(context)

                if (delegate.restoreState(savedInstanceState)) {
                    this.delegate = delegate
                    this.entry = entry
                } else {
                    showsDialog = false
                    dismissSafely()
                }
            } else {
                showsDialog = false
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        entry?.attach(this)

        return delegate?.getDialog2() ?: super.onCreateDialog(savedInstanceState)
    }

    override fun onDismiss(dialog: DialogInterface) {
        delegate?.onDismissed(isStateSaved, dialog)

        // Detaching is skipped while state is saved, so the args survive. The registry lookup
        // covers a fragment whose entry field stayed null.
        if (!isStateSaved) {
            entry?.detach() ?: tag?.let(DialogRegistry.getCache()::get)?.detach()
        }

        super.onDismiss(dialog)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The delegate's bundle is merged into outState, which onCreate later hands to
        // restoreState.
        delegate?.saveState()?.let(outState::putAll)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        val dialog = dialog ?: return
        delegate?.onStarted(recreated, dialog)
    }

    interface DialogDelegate {
        fun getDialog2(): Dialog?

        fun onStarted(recreated: Boolean, dialog: Dialog) {
        }

        fun onDismissed(isStateSaved: Boolean, dialog: DialogInterface) {
        }

        fun restoreState(state: Bundle?) = true

        fun saveState(): Bundle? = null
    }
}
