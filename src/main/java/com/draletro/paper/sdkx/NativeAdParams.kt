/*
 * Placement options for a native ad passed to showNative; layoutId defaults to 0.
 */
package com.draletro.paper.sdkx

data class NativeAdParams(val alignBottom: Boolean, val marginVertical: Int, val layoutId: Int = 0)
