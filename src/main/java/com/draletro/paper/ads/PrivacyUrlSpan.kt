/*
 * A base for link spans whose tap opens the policy dialog chosen by span's URL. span must be
 * assigned before the first tap, or reading it throws.
 */
package com.draletro.paper.ads

import android.text.style.URLSpan
import android.view.View

open class PrivacyUrlSpan protected constructor() : URLSpan(null as String?) {

    lateinit var span: URLSpan

    override fun onClick(widget: View) {
        showPrivacyDialog(widget.context, this.span.url.contains("private"))
    }
}
