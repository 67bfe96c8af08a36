/*
 * Checks under Robolectric that the policy dialog from EwPolicySDK, shown over a bare
 * AppCompatActivity, carries two links, and that each link starts PrivacyPolicyKActivity with the
 * matching title, loaded HTML and a working back button. A second test checks that TermKActivity
 * loads its bundled terms file by URL. For each link, the intent the shadow records is replayed
 * into a freshly built activity, so the page is checked without a real launch.
 */
package com.draletro.album.drawing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import callback.AcceptCallback;
import com.draletro.album.R;
import com.draletro.paper.policy.EwPolicySDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PolicyPagesTest {

    /**
     * Returns the data of the last loadDataWithBaseURL call on the activity's webView, as the
     * Robolectric shadow recorded it: the page's HTML text, not a URL.
     */
    private static String page(AppCompatActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void dialogLinksOpenThePolicyPages() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EwPolicySDK.createActivityDialogBuilder(host).setStyle(2).setCallback(new AcceptCallback() {
            @Override public void dismiss() { }
            @Override public void onAccept() { }
        }).show();
        // Runs the queued main-looper tasks so the dialog has finished showing before ShadowDialog
        // is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView msg = dialog.findViewById(com.draletro.paper.policy.R.id.ew_policy_private_policy_msg);
        Spanned text = (Spanned) msg.getText();
        // Spans come back in text order, so links[0] is expected to be the privacy link and
        // links[1] the terms link, matching titles below.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(2, links.length);

        String[] titles = {"Privacy Policy", "Terms of Service"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(msg);
            // URLSpan.onClick starts an activity from the view's context; the shadow records that
            // intent instead of launching it, so the test resolves it and builds the page itself.
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(PrivacyPolicyKActivity.class.getName(),
                    host.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
            // The recorded intent is passed to the new activity, so its extras decide which page
            // it shows.
            AppCompatActivity page = Robolectric.buildActivity(PrivacyPolicyKActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
            assertTrue(page(page).contains("<h2>" + titles[i] + "</h2>"));
            assertTrue(page(page).contains("Bluebird Labs"));
            page.findViewById(R.id.ivBack).performClick();
            // isFinishing turns true once finish() has been called, so this proves the back icon
            // closes the page.
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void termsPageShowsTheBundledTerms() {
        TermKActivity page = Robolectric.buildActivity(TermKActivity.class).setup().get();
        assertEquals("Terms of Service", ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/policy_html/termsofservice.html", url);
    }
}
