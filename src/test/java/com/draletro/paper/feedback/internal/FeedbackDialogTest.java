/*
 * Drives the feedback dialog end to end under Robolectric against a local FeedbackServer. open
 * builds a fresh server and activity, and reopen calls FeedbackConfig.openFeedback and waits for
 * the categories to be laid out. The tests then tap, type and read label colours through small
 * helpers, and check what the server recorded in tokenRequests and forms. The server field is
 * shared with the @After hook, which stops it. A second opening within one test reuses the same
 * activity, either through reopen or through a direct openFeedback call.
 */
package com.draletro.paper.feedback.internal;

import static com.draletro.paper.feedback.internal.FeedbackServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.draletro.paper.android.feedback.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import feedback.FeedbackConfig;
import feedback.FeedbackDialog;

/**
 * The feedback dialog from FeedbackConfig: categories from the configured server, the form,
 * the submit to that server, success or failure shown, required fields, the titles' locale order.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    /**
     * Four top-level categories fill feedback_reason_1 to feedback_reason_4 in this order, and the
     * tests rely on it. Bug has one child, Drawing, which takes input. Idea and Purchase (id
     * in_app) lead straight to a form. Too slow has neither children nor input. So reason_2 is the
     * Idea form and reason_3 is the purchase form.
     */
    private static final String CATEGORIES = "[{\"id\":\"bug\",\"locales\":{\"en\":\"Bug\"},\"children\":"
            + "[{\"id\":\"drawing\",\"input\":true,\"locales\":{\"en\":\"Drawing\"}}]},"
            + "{\"id\":\"idea\",\"input\":true,\"locales\":{\"en\":\"Idea\"}},"
            + "{\"id\":\"in_app\",\"input\":true,\"locales\":{\"en\":\"Purchase\"}},"
            + "{\"id\":\"slow\",\"locales\":{\"en\":\"Too slow\"}}]";
    private FeedbackServer server;
    private FragmentActivity activity;

    @After
    public void stop() {
        // Frees the port after each test; debug.eyewind.host keeps pointing at it until the next
        // FeedbackServer constructor overrides it.
        server.stop();
    }

    private Dialog open(String categories) throws Exception {
        // The server is built first because its constructor sets the host property and clears the
        // manager state that the dialog reads when it opens.
        server = new FeedbackServer(categories);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        return reopen();
    }

    private Dialog reopen() throws Exception {
        FeedbackConfig.openFeedback(activity, "1.0", "album");
        Dialog host = ShadowDialog.getLatestDialog();
        // The fourth reason button becoming visible is taken as the sign that the categories were
        // fetched and bound, so every category list passed to open has four entries.
        waitFor(() -> host.findViewById(R.id.feedback_reason_4).getVisibility() == View.VISIBLE);
        return host;
    }

    private static void tap(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        // waitFor with a condition that is already true returns without idling, so the 300 ms of
        // main-looper time that follows is what lets work posted by the click run before the next
        // check.
        waitFor(() -> true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static int color(Dialog dialog, int id) {
        // The tests compare this against Color.RED to see whether a required-field label was
        // flagged.
        return ((TextView) dialog.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void categoriesFromServerFormAndSubmit() throws Exception {
        Dialog host = open(CATEGORIES);
        assertEquals("Bug", ((TextView) host.findViewById(R.id.feedback_reason_1)).getText().toString());

        // Bug has children, so tapping it lists them in feedback_scene instead of opening the
        // form; clicking Drawing then opens the input layout.
        tap(host, R.id.feedback_reason_1);
        ViewGroup scenes = host.findViewById(R.id.feedback_scene);
        assertEquals("Drawing", ((TextView) scenes.getChildAt(0)).getText().toString());
        scenes.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.feedback_custom_layout).getVisibility());
        type(host, R.id.feedback_user_input, "Lines vanish");
        type(host, R.id.feedback_contact, "me@example.com");
        tap(host, R.id.feedback_submit);

        // The dialog closes only after a successful submit, and the server accepts a submit only
        // when it carries the token from /jwt/token, so a closed dialog implies both requests
        // happened.
        waitFor(() -> !host.isShowing());
        // The app secret sent for the token is "album", the third argument passed to openFeedback.
        assertTrue(server.tokenRequests.get(0).contains("\"app_secret\": \"album\""));
        String form = server.forms.get(0);
        for (String part : new String[]{"album", "1.0", "drawing", "Lines vanish", "me@example.com"}) {
            // Each value must be a whole multipart field body: a blank line ends the part headers,
            // then the value, then the CRLF before the next boundary. This way "drawing" matches
            // the chosen child id and not some longer text that merely contains it.
            assertTrue(part, form.contains("\r\n\r\n" + part + "\r\n"));
        }
    }

    @Test
    public void failedSubmitShowsFailureAndKeepsInput() throws Exception {
        Dialog host = open(CATEGORIES);
        // The submit handler still records the form but answers 500, which the dialog must treat
        // as a failure.
        server.failSubmit = true;
        tap(host, R.id.feedback_reason_2);
        // Idea is a top-level category with no parent scene, so no back button is offered.
        assertEquals(View.GONE, host.findViewById(R.id.feedback_prev).getVisibility());
        type(host, R.id.feedback_user_input, "More brushes");
        type(host, R.id.feedback_contact, "me@example.com");
        tap(host, R.id.feedback_submit);

        waitFor(() -> "Submit failed, please try again".equals(ShadowToast.getTextOfLatestToast())
                && host.findViewById(R.id.feedback_submit).getVisibility() == View.VISIBLE);
        assertTrue(host.isShowing());
        // Exactly one form reached the server, so the failure did not trigger a retry.
        assertEquals(1, server.forms.size());

        // closed and opened again, the dialog comes back to the form with the input
        tap(host, R.id.feedback_close);
        // FeedbackServer.forget is not called here, so the manager still holds the chosen category
        // and request, and the dialog returns to the Idea form with its text.
        FeedbackConfig.openFeedback(activity, "1.0", "album");
        Dialog again = ShadowDialog.getLatestDialog();
        // Unlike reopen, this does not wait for the category buttons, because the check is on the
        // restored form.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Idea", ((TextView) again.findViewById(R.id.feedback_title)).getText().toString());
        assertEquals("More brushes", ((EditText) again.findViewById(R.id.feedback_user_input)).getText().toString());
        server.failSubmit = false;
        tap(again, R.id.feedback_submit);
        waitFor(() -> !again.isShowing());
        // The successful resend is the second recorded form and carries the kept description.
        assertTrue(server.forms.get(1).contains("More brushes"));
    }

    @Test
    public void requiredFieldsAreChecked() throws Exception {
        Dialog host = open(CATEGORIES);
        tap(host, R.id.feedback_reason_2);
        // An empty Idea form flags both labels red and sends nothing.
        tap(host, R.id.feedback_submit);
        assertEquals(Color.RED, color(host, R.id.feedback_user_input_text));
        assertEquals(Color.RED, color(host, R.id.feedback_contact_input_text));
        type(host, R.id.feedback_user_input, "More brushes");
        tap(host, R.id.feedback_submit);
        // Once a description is typed, only the contact label stays flagged.
        assertFalse(color(host, R.id.feedback_user_input_text) == Color.RED);
        assertEquals(Color.RED, color(host, R.id.feedback_contact_input_text));
        // Validation fails before any network call, so not even a token was requested.
        assertTrue(server.tokenRequests.isEmpty());
        tap(host, R.id.feedback_close);

        // the purchase problem form also needs a screenshot
        FeedbackServer.forget();
        // Without the forget above, the manager would still hold the Idea form, as the previous
        // test shows, instead of showing the category list that reopen waits for.
        host = reopen();
        tap(host, R.id.feedback_reason_3);
        // Purchase hands over to a separate FeedbackDialog and closes the category dialog.
        assertFalse(host.isShowing());
        Dialog inApp = ShadowDialog.getLatestDialog();
        assertTrue(inApp instanceof FeedbackDialog);
        tap(inApp, R.id.feedback_continue);
        tap(inApp, R.id.feedback_submit);
        // An empty description on this form is reported by a toast rather than by a red label.
        assertEquals("Please describe the problem", ShadowToast.getTextOfLatestToast());
        type(inApp, R.id.feedback_user_input, "Coins missing");
        type(inApp, R.id.feedback_contact, "me@example.com");
        tap(inApp, R.id.feedback_submit);
        // With description and contact filled in, the missing screenshot is what blocks the
        // submit, and it flags the shot card's label.
        assertEquals(Color.RED, color(inApp, R.id.feedback_shot_card_text));
        assertTrue(server.tokenRequests.isEmpty());

        // Granted before the tap, so that tapping the card goes on to start the picker checked
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap(inApp, R.id.feedback_shot_card_1);
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 200x100 PNG in the cache directory becomes the picked file, so the dialog
            // gets actual image data from the returned Uri.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(activity);
        // The card tap started an activity for result with a GET_CONTENT intent; the file Uri is
        // handed back as its OK result.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The close button on the shot appears once the screenshot is attached.
        waitFor(() -> inApp.findViewById(R.id.feedback_shot_close).getVisibility() == View.VISIBLE);
        tap(inApp, R.id.feedback_submit);

        waitFor(() -> !inApp.isShowing());
        String form = server.forms.get(0);
        assertTrue(form.contains("\r\n\r\nin_app\r\n"));
        // The form carries the in_app category and a files part with a filename, which is the
        // attached screenshot.
        assertTrue(form.contains("name=\"files\"; filename=\""));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void categoryTitlesFollowTheLocaleOrder() throws Exception {
        // On a zh-CN device the title keys rank "zh-CN", then "zhCN", then "zh", then "en", and
        // "fr" is never used. So a shows f1, b (no zh-CN) shows c2, c shows z3, and d (only en)
        // shows e4.
        Dialog host = open("[{\"id\":\"a\",\"locales\":{\"en\":\"e1\",\"zh\":\"z1\",\"zhCN\":\"c1\",\"zh-CN\":\"f1\"}},"
                + "{\"id\":\"b\",\"locales\":{\"en\":\"e2\",\"zh\":\"z2\",\"zhCN\":\"c2\"}},"
                + "{\"id\":\"c\",\"locales\":{\"en\":\"e3\",\"zh\":\"z3\",\"fr\":\"f3\"}},"
                + "{\"id\":\"d\",\"locales\":{\"en\":\"e4\"}}]");
        int[] ids = {R.id.feedback_reason_1, R.id.feedback_reason_2, R.id.feedback_reason_3, R.id.feedback_reason_4};
        String[] titles = {"f1", "c2", "z3", "e4"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(titles[i], ((TextView) host.findViewById(ids[i])).getText().toString());
        }
    }
}
