/*
 * Shows a health-advice dialog that only a button can close. Both of its buttons call the confirm
 * listener and then dismiss it, through the hosting fragment when one is attached. The Builder
 * keeps the listener in dialogType.args slot 2 across saveState and restoreState. It logs a
 * popup_window event with popup_id non_gametime only when the dialog is shown fresh, not when it
 * is restored from saved state.
 */
package com.draletro.paper.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import callback.ConfirmListener
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum

/**
 * description：健康游戏忠告弹窗
 */
class HealthTipsDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    View.OnClickListener {

    companion object {
        /**
         * Read once, when the companion object is initialised; later changes to the shown flag are
         * not reflected by isEnabled.
         */
        private var enabled: Boolean = DialogEnum.getHealthTips().shown
        val isEnabled: Boolean
            get() = enabled
    }

    private var listener: ConfirmListener? = null
    private var callback: CachedDialogFragment? = null

    init {
        setContentView(R.layout.ew_policy_dialog_health_tips)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume every key event so the dialog cannot be closed with Back
        setOnKeyListener { _, _, _ -> true }
    }

    /**
     * The clicked view is not checked, so both the i_know and close buttons confirm.
     */
    override fun onClick(v: View?) {
        listener?.onConfirm()
        callback?.dismissSafely() ?: dismiss()
    }

    class Builder(context: Context) : BaseDialogBuilder(
        context,
        DialogEnum.getHealthTips()
    ) {
        private var listener: ConfirmListener? = null

        override fun saveState(): Bundle {
            dialogType.args[2] = listener
            return super.saveState()
        }

        override fun onStarted(restored: Boolean, dialog: Dialog) {
            // A restored show does not log, so each popup is counted once even if the dialog is
            // recreated.
            if (!restored) {
                EwEventSDK.logEvent(context, "popup_window", mapOf("popup_id" to "non_gametime"))
            }
            super.onStarted(restored, dialog)
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.args[2] as? ConfirmListener)?.let {
                setListener(it)
            }
            return super.restoreState(bundle)
        }

        override fun createDialog(bundle: Bundle): Dialog {
            return HealthTipsDialog(context)
                .apply {
                    this.callback = currentDialog
                    // this@Builder is needed because, inside apply, a bare listener would refer to
                    // the dialog's own field.
                    this.listener = this@Builder.listener
                }
        }

        fun setListener(confirmListener: ConfirmListener) = apply {
            this.listener = confirmListener
        }
    }
}
