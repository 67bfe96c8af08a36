/*
 * A Dialog that receives its FeedbackDialog2 after construction and destroys it when the window is
 * dismissed.
 */
package feedback;

import android.content.Context;
import android.app.Dialog;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.feedback.internal.FeedbackDialog2;

/**
 * The window of the feedback dialog: a close button over the parent that the pages take turns in.
 * Dismissing it ends the feedback session.
 */
public class FeedbackHost extends Dialog {
    FeedbackDialog2 feedback;

    public FeedbackHost(Context context) {
        super(context, R.style.FeedbackDialog);
        setContentView(R.layout.feedback_dialog_host);
        setOnDismissListener(dialog -> {
            // The field is filled only after the constructor, so a dismissal before then has
            // nothing to destroy.
            if (feedback != null) feedback.destroy();
        });
    }
}
