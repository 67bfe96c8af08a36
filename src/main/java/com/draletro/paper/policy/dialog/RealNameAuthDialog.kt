/*
 * Shows the real-name check dialog and carries its result to the listener. The private dialog only
 * holds the views and passes every click to clickListener, which AuthDialogFragment installs in
 * createDialog. The builder holds the listeners, decides what close, skip and submit do, and
 * closes the dialog through its CachedDialogFragment when one is bound. Submit validates the name
 * and ID on the main thread, asks the ID check service on a worker thread and posts the outcome
 * back. finish then stores the mode, tells the listener and clears the shared args. saveState and
 * restoreState carry both listeners through dialogType.args.
 */
package com.draletro.paper.policy.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import callback.AuthModeCallback
import callback.ConditionChecker
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.policy.EwPolicySDK.AuthMode
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum
import com.draletro.paper.policy.util.AuthStateHolder
import com.draletro.paper.policy.util.IdCardUtils
import com.draletro.paper.policy.util.PolicyApiClient
import com.draletro.paper.policy.util.PolicyPrefs
import syrelix.PolicyLogger

/**
 * 实名认证弹框: name and ID card number, checked on the device, then by the ID check service.
 * Close asks through AuthExitConfirmDialog whether to leave the check.
 */
class RealNameAuthDialog private constructor(context: Context) : Dialog(context, R.style.PolicyDialog),
    View.OnClickListener {

    /**
     * Why a check failed; the dialog shows its message and stays open.
     */
    enum class AuthFailedMsg(@StringRes val msgId: Int) {
        EmptyName(R.string.ew_policy_auth_empty_name),
        InvalidIdCard(R.string.ew_policy_auth_invalid_id),
        Mismatch(R.string.ew_policy_auth_mismatch),
    }

    /**
     * Stays null until createDialog sets it; until then onClick forwards nothing.
     */
    private var clickListener: View.OnClickListener? = null
    /**
     * Holds the builder's currentDialog. When it is null, close falls back to dismissing the
     * dialog itself.
     */
    private var callback: CachedDialogFragment? = null

    init {
        setContentView(R.layout.ew_policy_dialog_real_name_auth)
        findViewById<View>(R.id.ew_policy_auth_submit)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_auth_skip)?.setOnClickListener(this)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener(this)
        setCanceledOnTouchOutside(false)
        // Consume Back and Escape key events so the dialog cannot be closed with them
        setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE }
    }

    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    private fun showFailed(msg: AuthFailedMsg) {
        findViewById<TextView>(R.id.ew_policy_auth_error)?.setText(msg.msgId)
    }

    private fun close() {
        callback?.dismissSafely() ?: dismiss()
    }

    class AuthDialogFragment(context: Context) : BaseDialogBuilder(context, DialogEnum.getRealNameAuth()) {
        private var resultListener: AuthModeCallback? = null
        private var skipProvider: ConditionChecker? = null

        /**
         * Slots 2 and 3 hold the listeners, the same slots AuthExitConfirmDialog reads and fills.
         */
        override fun saveState(): Bundle {
            dialogType.args[2] = resultListener
            dialogType.args[3] = skipProvider
            return super.saveState()
        }

        /**
         * The as? casts leave a listener unset when its slot is empty or holds another type, as it
         * does after finish has cleared args with fill(null).
         */
        override fun restoreState(state: Bundle?): Boolean {
            (dialogType.args[2] as? AuthModeCallback)?.let { setResultListener(it) }
            (dialogType.args[3] as? ConditionChecker)?.let { setSkipProvider(it) }
            return super.restoreState(state)
        }

        override fun onStarted(rotate: Boolean, dialog: Dialog) {
            // The popup_window event is logged only when rotate is false, so a show flagged as a
            // rotation is not counted a second time.
            if (!rotate) {
                EwEventSDK.logEvent(context, "popup_window", mapOf("popup_id" to "realNameAuth"))
            }
            super.onStarted(rotate, dialog)
        }

        override fun createDialog(bundle: Bundle): Dialog {
            val dialog = RealNameAuthDialog(context)
            // The fragment is bound before any handler can run, so every path through close
            // dismisses through it.
            dialog.callback = currentDialog
            // The close and skip handlers use these captured values, while finish reads
            // resultListener again at the moment it runs.
            val listener = resultListener
            val skip = skipProvider
            // The skip button is shown only when a provider exists and reports isEnabled. A null
            // provider hides it.
            dialog.findViewById<View>(R.id.ew_policy_auth_skip)?.visibility =
                if (skip?.isEnabled() == true) View.VISIBLE else View.GONE
            dialog.clickListener = View.OnClickListener { view ->
                when (view?.id) {
                    R.id.ew_policy_close -> {
                        // The auth dialog is closed first. Then the exit-confirm entry's shown
                        // flag is reset, and the exit dialog is built with the same listeners and
                        // the original bundle.
                        dialog.close()
                        DialogEnum.getExitConfirm().shown = false
                        AuthExitConfirmDialog.Builder(context)
                            .apply { listener?.let(this::setAuthListener) }
                            .apply { skip?.let(this::setExitHandler) }
                            .addArgs(bundle)
                            .show2()
                    }
                    // isReady is checked at click time, and a tap while it is not ready is
                    // silently ignored. Skipping stores no birth date.
                    R.id.ew_policy_auth_skip -> if (skip?.isReady() == true) {
                        finish(dialog, bundle, AuthMode.SkippedAuth, null)
                    }
                    R.id.ew_policy_auth_submit -> submit(dialog, bundle)
                }
            }
            return dialog
        }

        private fun submit(dialog: RealNameAuthDialog, bundle: Bundle) {
            // Both fields are trimmed, so a name made only of spaces counts as empty.
            val name = dialog.findViewById<EditText>(R.id.ew_policy_auth_name).text.toString().trim()
            val id = dialog.findViewById<EditText>(R.id.ew_policy_auth_id).text.toString().trim()
            if (name.isEmpty()) return dialog.showFailed(AuthFailedMsg.EmptyName)
            // The three ID checks short-circuit in order, and failing any one of them gives the
            // same InvalidIdCard message.
            if (!IdCardUtils.matchesIdPattern(id) || !IdCardUtils.isChecksumValid(id) || !IdCardUtils.isBirthDateValid(id)) {
                return dialog.showFailed(AuthFailedMsg.InvalidIdCard)
            }
            // Submit is disabled while the request runs so a second tap cannot start a second
            // thread. It is enabled again on the main thread whatever the outcome.
            dialog.findViewById<View>(R.id.ew_policy_auth_submit).isEnabled = false
            val main = Handler(Looper.getMainLooper())
            // verify makes the network calls, so it runs off the main thread. Its result is posted
            // to the main looper because the dialog's views may only be touched there.
            Thread {
                val mode = verify(name, id)
                main.post {
                    dialog.findViewById<View>(R.id.ew_policy_auth_submit).isEnabled = true
                    if (mode == null) {
                        dialog.showFailed(AuthFailedMsg.Mismatch)
                    } else {
                        // Only a verified submit stores the birth date, which is read from the ID
                        // number itself.
                        finish(dialog, bundle, mode, IdCardUtils.getBirthDate(id))
                    }
                }
            }.start()
        }

        /**
         * RealAuth when the ID check service confirms the name and number, null when it denies
         * them; without an answer from it the device's check stands (LocalIDCardNoAuth).
         */
        private fun verify(name: String, id: String): AuthMode? {
            // A null or empty token skips the service call, and data stays null. Some traced
            // answers: {"data":{"match":true}} gives RealAuth, {"data":{"match":false}} gives null
            // and so Mismatch, and {"data":{}} gives LocalIDCardNoAuth.
            val token = PolicyApiClient.fetchAccessToken(PolicyApiClient.readAppId(context) ?: "")
            val data = token?.takeIf { it.isNotEmpty() }
                ?.let { PolicyApiClient.verifyIdCard(VERIFY_URL, id, name, it) }
                ?.optJSONObject("data")
            PolicyLogger.d("real name check: $data")
            if (data == null || !data.has("match")) return AuthMode.LocalIDCardNoAuth
            return if (data.optBoolean("match")) AuthMode.RealAuth else null
        }

        private fun finish(dialog: RealNameAuthDialog, bundle: Bundle, mode: AuthMode, birthday: Long?) {
            // The mode is stored in prefs and in AuthStateHolder before anyone is told, so a
            // listener reading either one already sees the new mode.
            PolicyPrefs.putInt(context, "auth_state", mode.value)
            birthday?.let { PolicyPrefs.putLong(context, "user_birthday", it) }
            AuthStateHolder.authMode = mode
            // A true CloseAuthMode in the bundle skips only the auth_mode user property. Storage,
            // listener calls and closing still happen.
            if (!bundle.getBoolean("CloseAuthMode", false)) {
                EwEventSDK.setUserProperty(context, "auth_mode", mode.name)
            }
            resultListener?.onModeSelected(mode)
            resultListener?.onFinish()
            // Clearing every slot, including the two listener slots, keeps a later restoreState
            // from bringing this run's listeners back.
            dialogType.args.fill(null)
            dialog.close()
        }

        fun setResultListener(listener: AuthModeCallback) = apply {
            resultListener = listener
        }

        fun setSkipProvider(provider: ConditionChecker) = apply {
            skipProvider = provider
        }
    }

    companion object {
        /**
         * Passed to verifyIdCard together with the ID number, the name and the access token.
         */
        const val VERIFY_URL = "https://auth.service.example/idcard/verify"
    }
}
