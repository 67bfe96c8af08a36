/*
 * Drives MainActivity from a cold start so the consent dialog appears, then presses its buttons
 * and checks both the stored acceptance and whether the app finishes. start prepares the process
 * once per test and then opens the activity, while open alone is reused for a second launch that
 * reads the stored choice. click presses a view in the current dialog, drains the main looper and
 * returns whatever dialog is then on top, so chained clicks follow dialogs as they replace one
 * another.
 */
package com.draletro.album.drawing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.startup.InitializationProvider;
import com.draletro.paper.policy.EwPolicySDK;
import com.draletro.paper.policy.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import sdk.core.SdkCore;

/**
 * The privacy dialog on first start, through MainPage's launch flow into SdkX (started by the
 * manifest's androidx.startup provider, as a process starts it; one SdkX a process, so this class
 * has a sandbox of its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "policysession.consent")
public class PrivacyConsentTest {

    /**
     * The dialog returned can differ from the one clicked; after disagree it is the exit
     * confirmation.
     */
    private static Dialog click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static ActivityController<MainActivity> start() {
        // The ad card's rules server is this machine; nothing serves them here.
        ShadowSystemProperties.override("debug.eyewind.host", "http://127.0.0.1:9");
        // Runs the manifest's androidx.startup initializers before any activity exists, as a real
        // process start orders them.
        Robolectric.setupContentProvider(InitializationProvider.class);
        return open();
    }

    private static ActivityController<MainActivity> open() {
        // setup() moves the activity through create, start and resume; the idle afterwards lets
        // posted work, such as showing the dialog, run.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** A label on its button's solid shape reads clearly (WCAG's 4.5:1). */
    private static void assertReadable(Dialog dialog, int id) {
        TextView label = dialog.findViewById(id);
        // Assumes the label's background is a GradientDrawable with a solid colour; getColor gives
        // a ColorStateList, and its default colour is the one compared.
        int back = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
        // calculateContrast returns a ratio from 1 to 21 (black on white is 21), and 4.5 is the
        // lowest value allowed here.
        assertTrue(ColorUtils.calculateContrast(label.getCurrentTextColor(), back) >= 4.5);
    }

    @Test
    public void acceptIsRememberedAndTheAppGoesOn() {
        ActivityController<MainActivity> app = start();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before the click, the core must not yet report agreement, so it is the accept click that
        // flips it.
        assertFalse(SdkCore.isPrivacyAgreed());
        click(R.id.ew_policy_accept);
        assertFalse(dialog.isShowing());
        assertFalse(app.get().isFinishing());
        assertTrue(EwPolicySDK.isPolicyAccepted(app.get()));
        assertTrue(SdkCore.isPrivacyAgreed());
        app.pause().stop().destroy();

        // With the first activity destroyed and ShadowDialog reset, any dialog seen next can only
        // come from the second launch.
        ShadowDialog.reset();
        ActivityController<MainActivity> again = open();
        // No dialog on the second open: the acceptance stored during the first run is read back.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void disagreeAsksToConfirmAndExitCloses() {
        ActivityController<MainActivity> app = start();
        assertReadable(ShadowDialog.getLatestDialog(), R.id.ew_policy_disagree);
        Dialog confirm = click(R.id.ew_policy_disagree);
        assertNotNull(confirm.findViewById(R.id.ew_exit_confirm_title));
        assertReadable(confirm, R.id.ew_policy_exit);
        // Back must return to the consent dialog, because disagree is clicked on the latest dialog
        // right after.
        click(R.id.ew_policy_back);
        click(R.id.ew_policy_disagree);
        // Going back and disagreeing again leaves the app running; only the exit button finishes
        // it.
        assertFalse(app.get().isFinishing());
        click(R.id.ew_policy_exit);
        assertTrue(app.get().isFinishing());
        // Exiting does not record acceptance.
        assertFalse(EwPolicySDK.isPolicyAccepted(app.get()));
    }
}
