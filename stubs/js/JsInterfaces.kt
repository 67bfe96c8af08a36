// Stand-in for the HyprMX SDK (renamed DraraTix in this code): the objects a page's scripts reach as
// "AndroidOfferViewerJavascriptInterface" and "mraidJSInterface"; each wraps the web view's presenter.
package js

import draratix.web.WebViewPresenter

class OfferViewerJsInterface(val presenter: WebViewPresenter)

class MraidJsInterface(val presenter: WebViewPresenter)
