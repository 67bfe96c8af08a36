/*
 * Shows a confirmation dialog when the user declines the privacy policy; Back presses and outside
 * touches cannot close it. Its texts depend on the publish area: a value of 1 selects one set of
 * strings, and any other value selects the _gp variants. The Builder keeps the exit listener and
 * the link transformer in dialogType.args slots 2 and 3 across saveState and restoreState.
 * createDialog stores the publish area in the bundle, so a recreated dialog shows the same texts.
 * Back reopens the privacy-policy dialog with the same listener, transformer and bundle, while
 * exit calls the listener's dismiss and clears the stored arguments.
 */
package com.draletro.paper.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import callback.AcceptCallback
import callback.ViewClickListener
import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum

class PolicyExitConfirmDialog private constructor(
    context: Context
) : Dialog(context, R.style.PolicyDialog), View.OnClickListener {

    private var clickListener: ViewClickListener? = null
    private var callback: CachedDialogFragment? = null
    /**
     * The value from EwPolicySDK at construction is only a default; createDialog may replace it
     * from the bundle before bindViews runs.
     */
    private var publishArea = EwPolicySDK.getPublishArea()

    /**
     * This is not called from init. createDialog calls it after publishArea is settled, so the
     * layout and texts match the stored area.
     */
    private fun bindViews() {
        setContentView(R.layout.ew_policy_dialog_policy_exit_confirm)
        // For example, a publishArea of 1 selects ew_policy_exit_policy_confirm_title, while 0 or
        // 2 selects ew_policy_exit_policy_confirm_title_gp.
        val isGlobalAuthMode = publishArea == 1
        findViewById<TextView>(R.id.ew_exit_confirm_title)
            .setText(
                if (isGlobalAuthMode) R.string.ew_policy_exit_policy_confirm_title else R.string.ew_policy_exit_policy_confirm_title_gp,
            )
        findViewById<TextView>(R.id.ew_exit_confirm_desc)
            .setText(
                if (isGlobalAuthMode) R.string.ew_policy_exit_policy_confirm_msg else R.string.ew_policy_exit_policy_confirm_msg_gp,
            )
        findViewById<TextView>(R.id.ew_policy_back)
            .setText(if (isGlobalAuthMode) R.string.ew_policy_back else R.string.ew_policy_back_gp)
        findViewById<TextView>(R.id.ew_policy_exit)
            .setText(if (isGlobalAuthMode) R.string.ew_policy_exit_game else R.string.ew_policy_exit_game_gp)
        findViewById<View>(R.id.ew_policy_back)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume every key event so the dialog cannot be closed with Back
        setOnKeyListener { _, _, _ -> true }
    }

    /**
     * The dialog dismisses only when the listener returns true. With no listener, null == true is
     * false, so the dialog stays open.
     */
    override fun onClick(v: View) {
        if (clickListener?.onClick(v) == true) {
            callback?.dismissSafely() ?: dismiss()
        }
    }

    class Builder(context: Context) : BaseDialogBuilder(
        context,
        DialogEnum.getExitConfirmPolicy()
    ) {

        private var exitListener: AcceptCallback? = null
        private var linkTransformer: ((URLSpan) -> URLSpan)? = null

        override fun saveState(): Bundle {
            dialogType.args[2] = exitListener
            dialogType.args[3] = linkTransformer
            return super.saveState()
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.args[2] as? AcceptCallback)?.let {
                setExitListener(it)
            }
            (dialogType.args[3] as? ((URLSpan) -> URLSpan))?.let {
                setLinkTransformer(it)
            }
            return super.restoreState(bundle)
        }

        override fun createDialog(bundle: Bundle): PolicyExitConfirmDialog {
            // Local copies are captured by the click listener, so later setter calls do not change
            // this dialog's behaviour.
            val exitListener = exitListener
            val linkTransformer = linkTransformer
            val clickListener = object : ViewClickListener {
                override fun onClick(view: View): Boolean {
                    when (view?.id) {
                        R.id.ew_policy_back -> {
                            // Clears the shown flag of the privacy-policy dialog type before that
                            // dialog is shown again.
                            DialogEnum.getPrivatePolicy().shown = false
                            PrivatePolicyDialog.Builder(context)
                                .apply { exitListener?.let(this::setListener) }
                                .apply { linkTransformer?.let(this::setSpanConverter) }
                                .addArgs(bundle)
                                .show2()
                        }

                        R.id.ew_policy_exit -> {
                            exitListener?.dismiss()
                            dialogType.args.fill(null)
                            DialogEnum.getPrivatePolicy().shown = false
                        }
                    }
                    // Both buttons return true, so PolicyExitConfirmDialog.onClick dismisses the
                    // dialog after either action.
                    return true
                }
            }
            return PolicyExitConfirmDialog(context)
                .apply {
                    this.callback = currentDialog
                    // On the first creation, the current area (say 1) is written to the bundle as
                    // PublishArea. Later creations from the same bundle read 1 back, even if
                    // EwPolicySDK.getPublishArea has changed meanwhile.
                    if (bundle.containsKey("PublishArea")) {
                        publishArea = bundle.getInt("PublishArea", EwPolicySDK.getPublishArea())
                    } else {
                        bundle.putInt("PublishArea", publishArea)
                    }
                    this.clickListener = clickListener
                }
                .apply { bindViews() }
        }

        fun setLinkTransformer(transformer: ((URLSpan) -> URLSpan)?) = apply {
            linkTransformer = transformer
        }

        fun setExitListener(listener: AcceptCallback?) = apply {
            exitListener = listener
        }
    }
}
