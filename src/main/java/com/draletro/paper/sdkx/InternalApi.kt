/*
 * Marker annotation kept at runtime so reflection can see it on ActivityX, ActivityXCompat and
 * AppX.
 */
package com.draletro.paper.sdkx

@Retention(AnnotationRetention.RUNTIME)
annotation class InternalApi
