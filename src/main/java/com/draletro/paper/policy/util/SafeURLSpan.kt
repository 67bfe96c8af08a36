/*
 * Replaces a crash on an unhandled link with a fallback to the SDK's own policy dialog, and
 * otherwise does nothing.
 */
package com.draletro.paper.policy.util

import android.content.ActivityNotFoundException
import android.text.style.URLSpan
import android.view.View
import com.draletro.paper.policy.dialog.PolicyContentDialog

/**
 * A link that cannot crash: it opens whatever handles its url. The policy dialogs' own links
 * (ew://<package>/…) that no activity of the app handles open the policy ("private") or the terms
 * page in the SDK's dialog instead.
 */
class SafeURLSpan(url: String) : URLSpan(url) {

    override fun onClick(widget: View) {
        try {
            super.onClick(widget)
        } catch (e: ActivityNotFoundException) {
            if (url.startsWith("ew://" + widget.context.packageName)) {
                PolicyContentDialog.Builder(widget.context)
                    .setContentType(if (url.contains("private")) 1 else 2)
                    .show2()
            }
        }
    }
}
