/*
 * Shows a network-error dialog with two buttons: one acknowledges the error and the other opens
 * the system settings screen. Its init sets no outside-touch or key handling, so Back and outside
 * touches follow the Dialog defaults. The Builder keeps its ActionCallback in dialogType.args slot
 * 2 across saveState and restoreState. It logs a popup_window event only on a fresh show.
 * hasNetwork is the entry point that shows the dialog only when the device is offline.
 */
package com.draletro.paper.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import callback.ActionCallback
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum
import com.draletro.paper.policy.util.NetworkHelper

/**
 * description：网络错误弹窗
 */
class NetworkErrorDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    View.OnClickListener {

    companion object {
        init {
            // Evaluated once when the class loads; the value is not kept
            DialogEnum.getNetworkError().shown
        }

        // Has no effect
        fun onPolicyResult(available: Boolean) {}
    }

    private var listener: ActionCallback? = null
    private var callback: CachedDialogFragment? = null

    init {
        setContentView(R.layout.ew_policy_dialog_network_error)
        findViewById<View>(R.id.ew_policy_i_know)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_goto_setting)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // i_know reports onFinish. goto_setting logs a click, opens settings and then reports
        // onStart. Any clicked view, including one with another id, leads to the dismissal below.
        when (v?.id) {
            R.id.ew_policy_i_know -> listener?.onFinish()
            R.id.ew_policy_goto_setting -> {
                val context = context
                EwEventSDK.logEvent(
                    context,
                    "button_click",
                    mapOf("button_id" to "goto_setting")
                )
                // The action string is the standard system Settings screen action. The activity is
                // started from the dialog's own context.
                context.startActivity(Intent("android.settings.SETTINGS"))
                listener?.onStart()
            }
        }
        callback?.dismissSafely() ?: dismiss()
    }

    class Builder(context: Context) : BaseDialogBuilder(
        context,
        DialogEnum.getNetworkError()
    ) {

        private var listener: ActionCallback? = null

        override fun saveState(): Bundle {
            dialogType.args[2] = listener
            return super.saveState()
        }

        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.args[2] as? ActionCallback)?.let {
                setListener(it)
            }
            return super.restoreState(bundle)
        }

        override fun onDismissed(isUserDismissed: Boolean, dialog: DialogInterface) {
            super.onDismissed(isUserDismissed, dialog)
        }

        override fun onStarted(restored: Boolean, dialog: Dialog) {
            if (!restored) {
                EwEventSDK.logEvent(context, "popup_window", mapOf("popup_id" to "networkError"))
            }
            super.onStarted(restored, dialog)
        }

        override fun createDialog(bundle: Bundle): Dialog {
            return NetworkErrorDialog(context)
                .apply {
                    this.callback = currentDialog
                    this.listener = this@Builder.listener
                }
        }

        /**
         * Online: returns true and shows nothing. Offline: shows the dialog and returns false, so
         * the caller can stop and wait for the listener.
         */
        fun hasNetwork(): Boolean {
            if (NetworkHelper.isNetworkAvailable(context)) {
                return true
            }
            show2()
            return false
        }

        fun setListener(confirmListener: ActionCallback) = apply {
            this.listener = confirmListener
        }

        /**
         * Wrapping super in apply makes the return type this Builder, so chained calls can still
         * reach setListener.
         */
        override fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener) = apply {
            super.setOnDismissListener(onDismissListener)
        }

        override fun setOnShowListener(onShowListener: DialogInterface.OnShowListener) = apply {
            super.setOnShowListener(onShowListener)
        }
    }
}
