/*
 * Turns byte counts into a fraction and a finished flag. For example, 1024 of 2048 gives 0.5 and
 * unfinished, and a total of -1 always counts as finished.
 */
package com.draletro.paper.ad.core;

abstract class ProgressListener {
    public void notifyProgress(Object tag, long total, long progress) {
        float percent = (float) progress / total;
        boolean finished = total == progress;
        if (total == -1) {
            finished = true;
        }
        onProgress(percent, finished);
    }

    public abstract void onProgress(float percent, boolean finished);
}
