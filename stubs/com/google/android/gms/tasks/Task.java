// Stand-in for Google Play services Tasks (com.google.android.gms.tasks): a task that is already
// complete, with its result or its failure; listeners added to it run at once.
package com.google.android.gms.tasks;

import androidx.annotation.Nullable;

public class Task<TResult> {
    @Nullable
    private final TResult result;
    @Nullable
    private final Exception exception;

    Task(@Nullable TResult result, @Nullable Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    @Nullable
    public TResult getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
