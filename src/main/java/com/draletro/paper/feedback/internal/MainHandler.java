/*
 * Each instance owns a main-thread Handler, while all instances share one static single-thread
 * executor, so background tasks from every session run in submission order.
 */
package com.draletro.paper.feedback.internal;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Posts to the main thread, and runs work in the background one task after another.
 */
final class MainHandler {
    private static final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "feedback");
        // Daemon, so the idle worker never holds the VM open by itself.
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler = new Handler(Looper.getMainLooper());

    void post(Runnable task) {
        handler.post(task);
    }

    void postDelayed(long delayMillis, Runnable task) {
        handler.postDelayed(task, delayMillis);
    }

    void queue(Runnable task) {
        background.execute(task);
    }

    Future<?> runInBackground(Runnable task) {
        return background.submit(task);
    }

    void runOnMainThread(Runnable task) {
        // On the main thread the task runs inline, ahead of anything already posted; on any other
        // thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /**
     * Drops what was posted to the main thread and has not run yet.
     */
    void cancelAll() {
        // Only this instance's handler is cleared; queued background tasks still run.
        handler.removeCallbacksAndMessages(null);
    }
}
