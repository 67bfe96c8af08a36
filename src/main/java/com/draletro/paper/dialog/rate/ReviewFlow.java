/*
 * Starts the Play Core in-app review flow and calls ClickGuard.fallback when a step fails.
 * requestReview asks for a ReviewInfo asynchronously. A successful result is passed to
 * launchReviewFlow, and a failure at either stage leads to the same fallback.
 */
package com.draletro.paper.dialog.rate;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * 评价入口
 */
class ReviewFlow {

    /**
     * Only an unsuccessful launch task triggers the fallback; a successful one ends the flow.
     */
    private static void fallbackOnFailure(Activity activity, Task task) {
        if (!task.isSuccessful()) {
            ClickGuard.fallback(activity);
        }
    }

    /**
     * Only a successful request yields a ReviewInfo to launch, so a failed request goes straight
     * to the fallback.
     */
    private static void launchReviewOnSuccess(final ReviewManager manager, final Activity activity, Task task) {
        if (task.isSuccessful()) {
            manager
                    .launchReviewFlow(activity, (ReviewInfo) task.getResult())
                    .addOnCompleteListener(task2 -> fallbackOnFailure(activity, task2));
        } else {
            ClickGuard.fallback(activity);
        }
    }

    public static void requestReview(Activity activity) {
        ReviewManager manager = ReviewManagerFactory.create(activity);
        manager
                .requestReviewFlow()
                .addOnCompleteListener(task -> launchReviewOnSuccess(manager, activity, task));
    }

}
