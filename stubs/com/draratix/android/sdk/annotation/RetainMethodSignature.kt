// Stand-in for the HyprMX SDK (renamed DraraTix in this code): keeps a method's name and parameters through shrinking, for calls from scripts.
package com.draratix.android.sdk.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.BINARY)
annotation class RetainMethodSignature
