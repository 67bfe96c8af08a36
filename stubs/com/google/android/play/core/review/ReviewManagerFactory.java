// Stand-in for Google Play in-app review: no Play Store here, so no card shows; each launch is
// kept (the package it was launched for) for a run or a test to read.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReviewManagerFactory {
    public static final List<String> launched = new CopyOnWriteArrayList<>();

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        String packageName = context.getPackageName();
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Tasks.forResult(new ReviewInfo(packageName));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                launched.add(reviewInfo.packageName);
                return Tasks.forResult(null);
            }
        };
    }
}
