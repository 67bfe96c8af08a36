/*
 * Tests DraraTixWebView bound to a presenter through a CoreComponent placed in the HyprMXSdkHolder
 * singleton. Each test builds an activity, installs the component, creates the view with a WebView
 * from WebViewFactory and binds it. The Robolectric shadows then stand in for page loads, script
 * dialogs and the installed WebView package. The component is removed after each test.
 */
package draratix.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import core.ApplicationModule;
import core.CoreComponent;
import core.HyprMXSdkHolder;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import presenter.PresenterFactory;

@RunWith(RobolectricTestRunner.class)
public class DraraTixWebViewTest {

    @After
    public void tearDown() {
        // The holder outlives the test's application, so a later test must install its own
        // component.
        HyprMXSdkHolder.instance.setCoreComponent(null);
    }

    private DraraTixWebView boundView(Activity activity) {
        HyprMXSdkHolder.instance.setCoreComponent(new CoreComponent(new ApplicationModule(
                new PresenterFactory(), CoroutineScopeKt.CoroutineScope(Dispatchers.getUnconfined()))));
        DraraTixWebView view = new DraraTixWebView(activity, null, 0, null, WebViewFactory.INSTANCE.create(activity));
        view.setContainingActivity(activity);
        // The third argument becomes the WebView's user agent string.
        view.bindPresenter("placement", "parent", "agent/1");
        return view;
    }

    @Test
    public void pageEventsReachThePresenterAndBackToTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraraTixWebView view = boundView(activity);
        WebView webView = view.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getWebViewClient() instanceof DraraTixWebViewClient);
        assertNotNull(shadow.getJavascriptInterface("mraidJSInterface"));
        assertEquals("agent/1", webView.getSettings().getUserAgentString());

        view.loadUrl("https://a.example/page", null);
        assertEquals("https://a.example/page", view.getCurrentUrl());

        boolean[] ready = {false};
        // The callback is a Kotlin function, so it returns Unit; it runs once the posted page
        // finishes.
        view.postUrl("https://a.example/form", new byte[0], () -> { ready[0] = true; return kotlin.Unit.INSTANCE; });
        assertFalse(view.getPageReady());
        // Robolectric loads no pages, so the page end is signalled by calling the view's client
        // directly.
        shadow.getWebViewClient().onPageFinished(webView, "https://a.example/form");
        assertTrue(ready[0]);
        assertTrue(view.getPageReady());
    }

    @Test
    public void scriptConfirmShowsADialogThatAnswersThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DraraTixWebView view = boundView(activity);
        // A JsResult with an empty receiver; its shadow records whether it was confirmed or
        // cancelled.
        JsResult result = new JsResult(r -> { });

        assertTrue(shadowOf(view.getWebView()).getWebChromeClient()
                .onJsConfirm(view.getWebView(), "https://a.example/", "Leave?", result));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Leave?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's handling is posted to the main looper and runs only once that looper is
        // idled.
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(result).wasCancelled());
    }

    @Test
    public void webViewIsAvailableOnlyWithAWebViewPackage() {
        // The check needs no activity setup; with no current WebView package set, none is
        // available.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertFalse(new WebViewAvailabilityChecker().isWebViewAvailable(activity));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(info);
        assertTrue(new WebViewAvailabilityChecker().isWebViewAvailable(activity));
    }
}
