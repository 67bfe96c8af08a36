// Stand-in for the HyprMX SDK (renamed DraraTix in this code): parsers of the fullscreen events that the Android side does not use; each matches its event's key.
package com.draratix.android.sdk.fullscreen

import events.UnusedEventParser

object UnusedCloseFullscreenWithFailureParser : UnusedEventParser("closeFullscreenWithFailure")
object UnusedCloseFullscreenWithSuccessParser : UnusedEventParser("closeFullscreenWithSuccess")
object UnusedCloseParser : UnusedEventParser("close")
object UnusedFullscreenBindViewParser : UnusedEventParser("fullscreenBindView")
object UnusedIsReadyParser : UnusedEventParser("isReady")
object UnusedNotifyCancelParser : UnusedEventParser("notifyCancel")
object UnusedPresentBrowserViewParser : UnusedEventParser("presentBrowserView")
object UnusedSkipOfferwallParser : UnusedEventParser("skipOfferwall")
object UnusedWebviewRequestClosePromptParser : UnusedEventParser("webviewRequestClosePrompt")
