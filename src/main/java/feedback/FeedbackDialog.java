/*
 * A second Dialog window. Dismissing it by any path ends the AppState session tied to the
 * FeedbackDialog2 it was opened from.
 */
package feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.internal.AppState;
import com.draletro.paper.feedback.internal.FeedbackDialog2;

/**
 * The in-app purchase problem dialog: a hint with the Play order links, then the form with
 * description, contact and screenshots. The feedback dialog it came from stays hidden behind it.
 */
public class FeedbackDialog extends Dialog {
    private final AppState appState;

    public FeedbackDialog(Context context, FeedbackDialog2 dialog2, FeedbackConfig.ConfigOptions options) {
        super(context, R.style.FeedbackDialog);
        // The layout must be set before the findViewById calls below, which would otherwise find
        // nothing.
        setContentView(R.layout.feedback_dialog_in_app);
        findViewById(R.id.feedback_prev).setVisibility(View.GONE);
        findViewById(R.id.feedback_division).setVisibility(View.GONE);
        appState = new AppState(this, dialog2);
        // Runs on every dismissal, whether from the close button, the back key or a dismiss call
        // in code.
        setOnDismissListener(dialog -> appState.finishSession());
    }

    /**
     * Back does what the close button does, so the hidden feedback dialog comes back.
     */
    @Override
    public void onBackPressed() {
        findViewById(R.id.feedback_close).performClick();
    }
}
