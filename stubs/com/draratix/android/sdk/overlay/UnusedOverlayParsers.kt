// Stand-in for the HyprMX SDK (renamed DraraTix in this code): parsers of the browser overlay events that the Android side does not use; each matches its event's key.
package com.draratix.android.sdk.overlay

import events.UnusedEventParser

object UnusedBrowserDismissedParser : UnusedEventParser("browserDismissed")
object UnusedBrowserUnloadParser : UnusedEventParser("browserUnload")
object UnusedExternalUrlOpenedParser : UnusedEventParser("externalUrlOpened")
object UnusedForegroundViewParser : UnusedEventParser("foregroundView")
object UnusedIOSNavigationViewWillBeDisplayedParser : UnusedEventParser("iosNavigationViewWillBeDisplayed")
object UnusedProvideBrowserViewParser : UnusedEventParser("provideBrowserView")
