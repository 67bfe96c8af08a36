/*
 * Wraps a link span so that a tap opens the in-app policy dialog instead of the URL. A tap within
 * 500 ms of the last handled tap is ignored.
 */
package com.draletro.paper.ads

import android.os.SystemClock
import android.text.style.URLSpan
import android.view.View

class ClickableUrlSpan(private val span: URLSpan, url: String) : URLSpan(url) {

    private var lastClickTime: Long = 0L

    override fun onClick(widget: View) {
        val elapseTime = SystemClock.elapsedRealtime()
        if (elapseTime - lastClickTime > 500L) {
            // The wrapped span's URL picks the dialog: a URL containing "private" opens the
            // private variant.
            showPrivacyDialog(widget.context, span.url.contains("private"))
            lastClickTime = SystemClock.elapsedRealtime()
        }
    }
}
