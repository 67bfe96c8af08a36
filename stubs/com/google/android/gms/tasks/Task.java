// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): a task that has already
// succeeded with its result; listeners added to it run at once.
package com.google.android.gms.tasks;

import androidx.annotation.Nullable;

public class Task<TResult> {
    @Nullable
    private final TResult result;

    Task(@Nullable TResult result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    @Nullable
    public TResult getResult() {
        return result;
    }

    /**
     * Calls the listener inline, unlike Play services, which posts it to the main thread.
     */
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
