/*
 * Names four event endpoints: Firebase, Adjust, YF and Umeng.
 */
package com.draletro.paper.sdkx

enum class EventEndPoint {
    FIREBASE,
    ADJUST,
    YF,
    UMENG
}
