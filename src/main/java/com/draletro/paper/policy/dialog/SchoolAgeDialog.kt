/*
 * Shows a notice stating an age that cannot be cancelled by keys or outside touches, built through
 * a fragment-aware Builder. createDialog takes the age and IAP flag from the argument bundle when
 * present, or writes the dialog's defaults into it. setupContent then inflates the layout, blocks
 * the other ways of closing and renders an HTML message chosen by the IAP flag. Both buttons share
 * one click handler that dismisses the dialog.
 */
package com.draletro.paper.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum

internal class SchoolAgeDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    View.OnClickListener {

    private var currentDialog: CachedDialogFragment? = null
    /**
     * Default used when the bundle has no Age key; it is then copied into the bundle so a later
     * recreation sees the same value.
     */
    private var age: Int = 8
    /**
     * Selects the IAP variant of the message string in setupContent.
     */
    private var iap: Boolean = false

    internal class Builder(context: Context) : BaseDialogBuilder(context, DialogEnum.getSchoolAge()) {
        public override fun setOnDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(listener)
            return this
        }

        /**
         * Skips the popup event when the dialog is restarted after a rotation.
         */
        override fun onStarted(rotate: Boolean, dialog: Dialog) {
            if (!rotate) {
                EwEventSDK.logEvent(context, "popup_window", mapOf("popup_id" to "schoolAge"))
            }
            super.onStarted(rotate, dialog)
        }

        /**
         * Missing keys are filled from the dialog's defaults, so the bundle ends up holding both
         * Age and IAP. Example: an empty bundle yields age 8 and IAP false and gains both entries.
         */
        override fun createDialog(bundle: Bundle): Dialog {
            val dialog = SchoolAgeDialog(context)
            if (bundle.containsKey("Age")) {
                dialog.age = bundle.getInt("Age", 8)
            } else {
                bundle.putInt("Age", dialog.age)
            }
            if (bundle.containsKey("IAP")) {
                dialog.iap = bundle.getBoolean("IAP", false)
            } else {
                bundle.putBoolean("IAP", dialog.iap)
            }
            // Runs last because the message text depends on age and iap.
            dialog.setupContent()
            return dialog
        }
    }

    private fun setupContent() {
        setContentView(R.layout.ew_policy_dialog_school_age)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Swallow every key so the dialog can only be closed through its buttons
        setOnKeyListener { _, _, _ ->
            true
        }
        val messageView = findViewById<TextView>(R.id.ew_policy_school_age_msg)
        // Lets links in the HTML message respond to taps.
        messageView.movementMethod = LinkMovementMethod.getInstance()
        val msgRes = if (iap) R.string.ew_policy_school_age_msg_iap else R.string.ew_policy_school_age_msg
        // The chosen string is formatted with the age as its argument, so age 8 is substituted
        // into the string's placeholder.
        val msg = context.resources.getString(msgRes, age)
        messageView.text = msg.toSpannedText() as SpannableStringBuilder
    }

    private fun String.toSpannedText(): CharSequence {
        // From API 24 the mode is passed explicitly, and FROM_HTML_MODE_LEGACY keeps the older
        // parsing; below that level the one-argument call is used.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
        } else {
            Html.fromHtml(this)
        }
    }

    /**
     * Shared by the confirm and close buttons and never inspects the view; the elvis branch
     * dismisses the dialog directly when currentDialog is null.
     */
    override fun onClick(view: View?) {
        currentDialog?.dismissSafely() ?: run { dismiss() }
    }
}
