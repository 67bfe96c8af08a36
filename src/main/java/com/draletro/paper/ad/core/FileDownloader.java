/*
 * Maps each URL to a file in the ad home directory and fetches it on BackgroundExecutor, reporting
 * to a DownloadListener. init has to run before any path is built. An optional CacheFactory can
 * let an existing file be reused instead of downloaded again.
 */
package com.draletro.paper.ad.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import util.BackgroundExecutor;

/**
 * Downloads ad files into the ad home directory, one file per URL (named by the URL's MD5), in the
 * background. A cache factory decides whether a file already there is downloaded again.
 */
public class FileDownloader {

    public interface CacheFactory {
        boolean shouldDownload(@NonNull String url, @NonNull File file);
    }

    public interface DownloadListener {
        void onResult(@NonNull DownloadRequest request, @NonNull DownloadResult result);
    }

    public static class DownloadRequest {
        public final String url;
        public final File file;

        DownloadRequest(String url, File file) {
            this.url = url;
            this.file = file;
        }
    }

    public static class DownloadResult {
        /**
         * The only two states this class ever reports.
         */
        public static final int STATE_DONE = 2;
        public static final int STATE_FAILED = -1;
        public final int state;
        @Nullable
        public final DownloadError error;

        DownloadResult(int state, @Nullable DownloadError error) {
            this.state = state;
            this.error = error;
        }
    }

    public static class DownloadError {
        public final String message;

        DownloadError(String message) {
            this.message = message;
        }
    }

    private static String homePath;
    private CacheFactory cacheFactory;

    public static void init(Context context) {
        // Has to run before getFile, getFileByHash or download, because they all build on
        // homePath.
        homePath = new File(context.getFilesDir(), "eyewind_ad").getAbsolutePath() + File.separator;
    }

    /**
     * The ad home directory, ending with a separator.
     */
    public static String getHomePath() {
        return homePath;
    }

    /**
     * Where the file downloaded from url is kept. It always has an extension (".bin" when the URL
     * has none), since FileUtils takes a path without one for a directory.
     */
    public static File getFile(String url) {
        String extension = url == null ? null : FileUtils.getFileExtension(url);
        // Files are named by the MD5 of the full URL, so the same URL always maps to the same file
        // and a new download overwrites the old one.
        return new File(homePath + Md5Utils.md5(url) + "." + (extension == null ? "bin" : extension));
    }

    /**
     * A default file shipped under assets/ads and copied to the home directory.
     */
    public static File getFileByHash(String hash, String suffix) {
        return new File(homePath + hash + suffix);
    }

    public void setCacheFactory(CacheFactory cacheFactory) {
        this.cacheFactory = cacheFactory;
    }

    public void download(@NonNull String url, @NonNull DownloadListener listener) {
        File file = getFile(url);
        DownloadRequest request = new DownloadRequest(url, file);
        // A cached file is reused only when it exists and the factory says not to download. With
        // no factory set, the file is always downloaded again.
        if (file.exists() && cacheFactory != null && !cacheFactory.shouldDownload(url, file)) {
            // In this case the listener is called right away on the caller's thread. Otherwise it
            // runs on a background thread.
            listener.onResult(request, new DownloadResult(DownloadResult.STATE_DONE, null));
            return;
        }
        BackgroundExecutor.execute(() -> {
            if (FileDownloader2.downloadFile(url, file.getAbsolutePath(), null)) {
                listener.onResult(request, new DownloadResult(DownloadResult.STATE_DONE, null));
            } else {
                // Failure carries a message with the URL; success carries no error.
                listener.onResult(request, new DownloadResult(DownloadResult.STATE_FAILED, new DownloadError("download failed: " + url)));
            }
        });
    }
}
