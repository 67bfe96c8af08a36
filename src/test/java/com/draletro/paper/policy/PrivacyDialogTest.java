package com.draletro.paper.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import callback.AcceptCallback;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest {
    private final StringBuilder calls = new StringBuilder();
    private final AcceptCallback callback = new AcceptCallback() {
        @Override public void dismiss() { calls.append("dismiss "); }
        @Override public void onAccept() { calls.append("accept "); }
    };

    private Dialog click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void acceptStoresConsent() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EwPolicySDK.createActivityDialogBuilder(a).setStyle(2).setCallback(callback).show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(R.id.ew_policy_private_policy_msg)).getText().toString().contains("Privacy Policy"));
        click(R.id.ew_policy_accept);
        assertFalse(d.isShowing());
        assertEquals("accept ", calls.toString());
        assertTrue(EwPolicySDK.isPolicyAccepted(a));
    }

    @Test
    public void disagreeAsksToExit() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EwPolicySDK.createActivityDialogBuilder(a).setStyle(2).setCallback(callback).show();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = click(R.id.ew_policy_disagree);
        assertEquals("Are you sure?", ((TextView) confirm.findViewById(R.id.ew_exit_confirm_title)).getText().toString());
        Dialog again = click(R.id.ew_policy_back);
        assertNotNull(again.findViewById(R.id.ew_policy_accept));
        click(R.id.ew_policy_disagree);
        click(R.id.ew_policy_exit);
        assertEquals("dismiss ", calls.toString());
        assertFalse(EwPolicySDK.isPolicyAccepted(a));
    }
}
