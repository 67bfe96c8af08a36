/*
 * Wraps each link span in a ClickableUrlSpan that keeps the original URL.
 */
package com.draletro.paper.ads

import android.text.style.URLSpan

object SpanConverter : (URLSpan) -> URLSpan {

    override fun invoke(input: URLSpan): URLSpan {
        return ClickableUrlSpan(input, input.url)
    }
}
