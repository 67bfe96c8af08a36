// Stand-in for the HyprMX SDK (renamed DraraTix in this code): parsers of the banner events that the Android side does not use; each matches its event's key.
package com.draratix.android.sdk.banner

import events.UnusedEventParser

object UnusedAdAvailableParser : UnusedEventParser("adAvailable")
object UnusedAdNotAvailableParser : UnusedEventParser("adNotAvailable")
object UnusedBindViewParser : UnusedEventParser("bindView")
object UnusedLoadAdParser : UnusedEventParser("loadAd")
object UnusedLoadAdWithDelayParser : UnusedEventParser("loadAdWithDelay")
object UnusedUnbindViewParser : UnusedEventParser("unbindView")
object UnusedUnloadAdParser : UnusedEventParser("unloadAd")
