/*
 * Acts as a per-unit callback that, for each banner ad unit, passes its code to onKey and sets the
 * shared found flag.
 */
package com.draletro.paper.lib.ui.console.helper

import com.draletro.paper.lib.ad.info.AdUnit
import kotlin.jvm.internal.Ref

internal class MaxBannerKeyLambda(
    private val onKey: (String) -> Unit,
    private val found: Ref.BooleanRef
) : (AdUnit) -> Unit {
    override fun invoke(adUnit: AdUnit) {
        if (adUnit.type != "banner") return
        onKey(adUnit.code)
        found.element = true
    }
}
