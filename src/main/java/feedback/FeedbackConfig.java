/*
 * Static entry points that build a FeedbackHost dialog, attach a FeedbackDialog2 to it and show
 * it. show passes straight to openFeedback, so both take the same path.
 */
package feedback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.draletro.paper.feedback.internal.FeedbackDialog2;

import java.util.Collections;
import java.util.Map;

/**
 * Entry to the feedback dialog: the categories of the app id come from the server, and the user's
 * feedback is sent there.
 */
public final class FeedbackConfig {

    /**
     * Private, so the class is used only through its statics.
     */
    private FeedbackConfig() {
    }

    public static void show(@NonNull AppCompatActivity activity, @Nullable String version, @NonNull String appId) {
        openFeedback(activity, version, appId);
    }

    /**
     * Opens the feedback dialog over the activity. A missing version name is sent as "".
     */
    public static void openFeedback(@NonNull FragmentActivity activity, @Nullable String appVersion, @NonNull String appId) {
        FeedbackHost host = new FeedbackHost(activity);
        // No extra fields go with the submit from here.
        ConfigOptions options = Collections::emptyMap;
        // The host is built first because the dialog takes it, and its feedback field must be set
        // before show so that dismissing the host can destroy the dialog.
        host.feedback = new FeedbackDialog2(host, appVersion == null ? "" : appVersion, appId, options, null, false);
        host.show();
    }

    /**
     * Told when the feedback dialog closes: 0 after a successful submit, else 1.
     */
    public interface ConfigCallback {
        void onResult(int resultCode);
    }

    /**
     * Fields that go with every submit in its details, beside the built-in ones.
     */
    public interface ConfigOptions {
        Map<String, Object> getExtraFields();
    }
}
