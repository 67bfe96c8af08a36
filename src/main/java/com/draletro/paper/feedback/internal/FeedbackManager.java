/*
 * Process-wide singleton that holds what feedback dialogs share: the category list, the request in
 * progress and a weak reference to the active dialog. The nested holder class creates the instance
 * the first time getInstance is called. init works only once per process, and that first call
 * empties the image directory. isReady is true only when categories are loaded and a request is
 * set.
 */
package com.draletro.paper.feedback.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackManager {
    /**
     * getItems returns this list itself, so callers such as the dialog's storeItems clear and
     * refill it in place.
     */
    private final List<FeedbackCategory> items = new ArrayList<>();
    private final List<FeedbackCategory> pendingItems = new ArrayList<>();

    String tag;
    /**
     * Held weakly so the manager does not keep a closed dialog alive; getDialog returns null once
     * it has been collected.
     */
    private WeakReference<FeedbackDialog2> dialog;
    private WeakReference<TipDialog> tipDialog;
    private boolean initialized;
    private FeedbackRequest request;

    /**
     * Depth-first removal: each child directory is emptied before it is deleted, and the directory
     * itself goes last. The results of delete are ignored, and listFiles returns null for a plain
     * file, so a file passed in is simply deleted.
     */
    private static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }

        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteRecursively(f);
                } else {
                    f.delete();
                }
            }
        }
        file.delete();
    }

    @NonNull
    public static FeedbackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void clearRequest() {
        setRequest(null);
    }

    void init(@NonNull Context context) {
        if (initialized) return;
        initialized = true;

        // clear image directory
        deleteRecursively(Helper.getImageDir(context));
    }

    @Nullable
    FeedbackRequest getRequest() {
        return request;
    }

    @Nullable
    FeedbackDialog2 getDialog() {
        return dialog == null ? null : dialog.get();
    }

    @Nullable
    TipDialog getTipsListener() {
        return tipDialog == null ? null : tipDialog.get();
    }

    public boolean isReady() {
        return !items.isEmpty() && request != null;
    }

    @NonNull
    public List<FeedbackCategory> getItems() {
        return items;
    }

    @NonNull
    public List<FeedbackCategory> getPendingItems() {
        return pendingItems;
    }

    void setRequest(@Nullable FeedbackRequest request) {
        this.request = request;
    }

    void setDialog(@Nullable FeedbackDialog2 dialog) {
        if (dialog == null) {
            this.dialog = null;
        } else {
            this.dialog = new WeakReference<>(dialog);
        }
    }

    private FeedbackManager() {
    }

    private static final class SingletonHolder {
        /**
         * The JVM initialises this holder class only on first access, which makes creating the
         * instance lazy.
         */
        static final FeedbackManager INSTANCE = new FeedbackManager();
    }
}
