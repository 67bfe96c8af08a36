/*
 * Shows a full-screen dialog whose WebView renders policy HTML produced by a web builder from the
 * policy SDK. The nested Builder stores options in its inherited argument bundle. When the dialog
 * is created, createDialog reads back whichever keys are present and applies them to that web
 * builder. Only then does it call setupContent, so the generated HTML reflects every option. The
 * close button goes through onCloseClicked, which prefers the hosting fragment over the bare
 * dialog.
 */
package com.draletro.paper.policy.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.draletro.paper.event.EwEventSDK
import com.draletro.paper.policy.EwPolicySDK
import com.draletro.paper.policy.R
import com.draletro.paper.policy.dialog.fragment.BaseDialogBuilder
import com.draletro.paper.policy.dialog.fragment.CachedDialogFragment
import com.draletro.paper.policy.dialog.fragment.DialogEnum

internal class PolicyContentDialog private constructor(context: Context) :
    Dialog(context, R.style.EwPolicyFullScreenDialog) {

    /**
     * Created per dialog instance, so options applied in createDialog affect only this dialog's
     * HTML.
     */
    private val config = EwPolicySDK.createWebBuilder(context)
    /**
     * When non-null, closing goes through this fragment instead of dismissing the dialog directly.
     */
    private var fragment: CachedDialogFragment? = null

    internal class Builder(context: Context) :
        BaseDialogBuilder(context, DialogEnum.getPolicyContent()) {

        /**
         * Stored under the same key that createDialog checks, so the value also travels with a
         * saved bundle; without this call withType is never invoked.
         */
        fun setContentType(type: Int): Builder {
            args.putInt("PolicyContentType", type)
            return this
        }

        public override fun setOnDismissListener(listener: DialogInterface.OnDismissListener): Builder {
            super.setOnDismissListener(listener)
            return this
        }

        /**
         * Logs the popup event only on a first show, not when the dialog is restarted after a
         * rotation, then lets the base class run the show listener and focus handling.
         */
        override fun onStarted(rotate: Boolean, dialog: Dialog) {
            if (!rotate) {
                EwEventSDK.logEvent(context, "popup_window", mapOf("popup_id" to "PolicyContent"))
            }
            super.onStarted(rotate, dialog)
        }

        /**
         * Each option is applied only when its key exists, so absent keys leave the web builder's
         * own settings untouched.
         */
        override fun createDialog(bundle: Bundle): Dialog {
            val dialog = PolicyContentDialog(context)
            if (bundle.containsKey("PolicyTextColor")) {
                dialog.config.setTextColor(bundle.getInt("PolicyTextColor", 0x3D3D3D))
            }
            if (bundle.containsKey("PolicyBgColor")) {
                dialog.config.setBackgroundColor(bundle.getInt("PolicyBgColor", Color.WHITE))
            }
            if (bundle.containsKey("PolicyAccount")) {
                val id = bundle.getInt("PolicyAccount", 0)
                // An id that matches no PolicyAccount entry is ignored rather than failing.
                val account = EwPolicySDK.PolicyAccount.values().find { item -> item.id == id }
                if (account != null) {
                    dialog.config.setAccount(account)
                }
            }
            // A custom account needs both the name and email keys; the China-account flag is
            // optional and defaults to false.
            if (bundle.containsKey("PolicyCustomAccount") && bundle.containsKey("PolicyEmail")) {
                val name = bundle.getString("PolicyCustomAccount", "")
                val email = bundle.getString("PolicyEmail", "")
                val isCNAccount = bundle.getBoolean("PolicyIsCNAccount", false)
                dialog.config.setCustomAccount(name, email, isCNAccount)
            }
            if (bundle.containsKey("PolicyContentType")) {
                dialog.config.withType(bundle.getInt("PolicyContentType", 1))
            }
            // Must run after every config call, because setupContent builds the HTML once from the
            // finished config.
            dialog.setupContent()
            return dialog
        }
    }

    private fun setupContent() {
        setContentView(R.layout.ew_policy_content)
        findViewById<View>(R.id.ew_policy_close)?.setOnClickListener {
            onCloseClicked(it)
        }
        // The HTML is passed as a string with no base URL, as text/html in UTF-8, instead of being
        // loaded from a file or URL.
        findViewById<WebView>(R.id.ew_policy_content).apply {
            loadDataWithBaseURL(null, config.buildHtml(), "text/html", "UTF-8", null)
        }
    }

    private fun onCloseClicked(view: View) {
        // The elvis branch calls dismiss() when fragment is null, or when dismissSafely yields
        // null.
        fragment?.dismissSafely() ?: run { dismiss() }
    }
}
