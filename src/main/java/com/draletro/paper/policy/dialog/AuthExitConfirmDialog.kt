/*
 * Shows a confirmation dialog when the user leaves real-name authentication, offering to continue
 * or to exit. Back presses and outside touches cannot close it. The Builder keeps the auth
 * callback and the exit handler in dialogType.args slots 2 and 3 across saveState and
 * restoreState, so a recreated dialog gets them back. createDialog builds a click listener that
 * either reopens the real-name dialog with the same callbacks and bundle, or marks the user
 * unauthenticated and clears the stored arguments. The dialog forwards each click to that listener
 * and then dismisses itself.
 */
package com.draletro.paper.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import callback.AuthModeCallback
import callback.ConditionChecker
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum

class AuthExitConfirmDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    View.OnClickListener {

    /**
     * Set by Builder.createDialog; onClick calls it before dismissing, so the Builder's logic runs
     * first.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * Hosting fragment; when it is null, the elvis in onClick falls back to Dialog.dismiss.
     */
    private var callback: CachedDialogFragment? = null

    init {
        setContentView(R.layout.ew_policy_dialog_auth_exit_confirm)
        findViewById<View>(R.id.ew_policy_continue)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_exit)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume every key event so the dialog cannot be closed with Back
        setOnKeyListener { _, _, _ -> true }
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
        callback?.dismissSafely() ?: dismiss()
    }

    class Builder(context: Context) : BaseDialogBuilder(
        context,
        DialogEnum.getExitConfirm(),
    ) {
        private var authListener: AuthModeCallback? = null
        private var exitHandler: ConditionChecker? = null

        /**
         * Slots 2 and 3 are filled before super.saveState, so the saved state holds the current
         * listeners; restoreState reads the same slots back.
         */
        override fun saveState(): Bundle {
            dialogType.args[2] = authListener
            dialogType.args[3] = exitHandler
            return super.saveState()
        }

        /**
         * The as? casts leave a listener unchanged when its slot is empty or holds another type;
         * the listeners are set before the base class restores.
         */
        override fun restoreState(bundle: Bundle?): Boolean {
            (dialogType.args[2] as? AuthModeCallback)?.let {
                setAuthListener(it)
            }
            (dialogType.args[3] as? ConditionChecker)?.let {
                setExitHandler(it)
            }
            return super.restoreState(bundle)
        }

        override fun createDialog(bundle: Bundle): AuthExitConfirmDialog {
            // The local copy is captured by the lambda, so a later setAuthListener call does not
            // affect this dialog; exitHandler is instead read from the Builder at click time.
            val authListener = authListener
            val onClickListener = View.OnClickListener { clicked ->
                when (clicked?.id) {
                    R.id.ew_policy_continue -> {
                        // Clears the shown flag of the real-name dialog type before that dialog is
                        // shown again.
                        DialogEnum.getRealNameAuth().shown = false
                        RealNameAuthDialog.AuthDialogFragment(context)
                            .apply { authListener?.let(this::setResultListener) }
                            .apply { exitHandler?.let(this::setSkipProvider) }
                            .addArgs(bundle)
                            .show2()
                    }

                    R.id.ew_policy_exit -> {
                        // A missing "CloseAuthMode" key reads as false, so the auth_mode user
                        // property is set to UnAuth unless the bundle explicitly sets it to true.
                        val closeAuthMode = bundle.getBoolean("CloseAuthMode", false)
                        if (!closeAuthMode) {
                            EwEventSDK.setUserProperty(context, "auth_mode", EwPolicySDK.AuthMode.UnAuth.name)
                        }
                        authListener?.onStart()
                        // Empties every args slot, so the saved listeners are not restored on a
                        // later recreation.
                        dialogType.args.fill(null)
                        DialogEnum.getRealNameAuth().shown = false
                    }
                }
            }
            return AuthExitConfirmDialog(context)
                .apply {
                    this.callback = currentDialog
                    this.clickListener = onClickListener
                }
        }

        fun setAuthListener(listener: AuthModeCallback) = apply {
            authListener = listener
        }

        fun setExitHandler(handler: ConditionChecker) = apply {
            exitHandler = handler
        }
    }
}
