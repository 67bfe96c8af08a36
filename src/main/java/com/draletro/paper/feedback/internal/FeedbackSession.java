/*
 * Runs one feedback submission. startSubmit swaps the submit button for a progress animation and
 * queues trySubmit, which calls the remote submit and posts either a success animation followed by
 * the finish callback, or a failure toast followed by restoring the button. A successful submit
 * sets resultCode to 0 and clears the manager's request. finish cancels any pending task and, when
 * the panel was used, tidies the stored request and reports resultCode to the listener.
 */
package com.draletro.paper.feedback.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draletro.paper.android.feedback.R;
import com.draletro.paper.android.telemetry.DeviceIdentifier;
import com.draletro.paper.feedback.view.FeedbackAnimView;

import feedback.FeedbackConfig;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Holds the feedback config, network client, bitmap cache and pending task,
 * and performs feedback submission.
 */
public class FeedbackSession {
    final MainHandler handler = new MainHandler();
    /**
     * Holds at most four bitmaps; adding a fifth drops the one inserted earliest.
     */
    final Map<String, Bitmap> bitmapCache = Helper.lruCache(4);
    @Nullable
    final FeedbackConfig.ConfigCallback listener;
    @NonNull
    public final FeedbackConfig.ConfigOptions config;
    @NonNull
    final String appKey;
    @NonNull
    final FeedbackRequest feedbackStore;
    // set to 0 once the feedback has been submitted
    public int resultCode = 1;
    @NonNull
    final HttpClient http = new HttpClient();
    Future<?> pendingTask;

    /**
     * The config's extra fields are copied into the request store when the session is made.
     */
    public FeedbackSession(@Nullable FeedbackConfig.ConfigCallback listener, @NonNull FeedbackConfig.ConfigOptions config, @NonNull String appKey, @NonNull FeedbackRequest feedbackStore) {
        this.listener = listener;
        this.config = config;
        this.appKey = appKey;
        this.feedbackStore = feedbackStore;
        this.feedbackStore.setExtraFields(config.getExtraFields());
    }

    private void onSubmitSuccess(FeedbackAnimView progressBar, Runnable callback) {
        progressBar.playSuccess();
        // The finish callback runs 1300 ms later so the success animation can play first.
        handler.postDelayed(1300, callback);
    }

    private static void onSubmitFailure(FeedbackAnimView progressBar, Context context) {
        progressBar.reset();
        Toast.makeText(context, R.string.feedback_submit_failed, Toast.LENGTH_SHORT).show();
    }

    private static void restoreButtons(Button submit, FeedbackAnimView progressBar) {
        submit.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * A false result and an IOException take the same failure path; resultCode stays 1 unless the
     * server reports success.
     */
    private void trySubmit(boolean attachFiles, Context context, FeedbackAnimView progressBar, Runnable finishCallback, Button submit) {
        try {
            DeviceIdentifier deviceIdentifier = DeviceIdentifier.get(context);
            if (FeedbackRemote.submitFeedback(http, feedbackStore, attachFiles, deviceIdentifier.id)) {
                resultCode = 0;
                FeedbackManager.getInstance().clearRequest();
                handler.post(() -> onSubmitSuccess(progressBar, finishCallback));

                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        handler.post(() -> onSubmitFailure(progressBar, context));
        // The button comes back 1200 ms after the failure toast is posted.
        handler.postDelayed(1200, () -> restoreButtons(submit, progressBar));
    }

    /**
     * Without submitted set, only the pending task is cancelled and the listener never hears a
     * result.
     */
    public void finish(boolean submitted) {
        cancelPending();
        if (!submitted)
            return;
        handler.cancelAll();

        // && binds tighter than ||, so the request is dropped when no type is chosen, when files
        // are not included, or when the description is null and there are no attachments.
        if (feedbackStore.getFeedbackType() == null || !feedbackStore.isIncludeFiles() || feedbackStore.getDescription() == null && feedbackStore.getAttachments().isEmpty()) {
            FeedbackManager.getInstance().setRequest(null);
        }

        if (listener != null) {
            listener.onResult(resultCode);
        }
    }

    void cancelPending() {
        Future<?> task = pendingTask;
        if (task != null) {
            // The field is cleared before cancelling, so a second call finds nothing to cancel;
            // cancel(true) may interrupt a task that is running.
            pendingTask = null;
            task.cancel(true);
        }
    }

    void startSubmit(Button submit, FeedbackAnimView progressBar, Runnable onFinish, boolean includeFiles) {
        submit.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.start();
        // The application context is what the queued work uses for the device id and the failure
        // toast.
        Context context = progressBar.getContext().getApplicationContext();
        // The chosen type is read before queueing. When none is chosen, the manager's request is
        // cleared right after the submit is queued; otherwise it stays, so a failed submit keeps
        // the input.
        boolean clearRequest = feedbackStore.getFeedbackType() == null;

        handler.queue(() -> trySubmit(includeFiles, context, progressBar, onFinish, submit));

        if (clearRequest) {
            FeedbackManager.getInstance().setRequest(null);
        }
    }
}
