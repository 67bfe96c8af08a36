/*
 * Loads local image files into Bitmaps off the main thread and shows them in ImageViews, keeping
 * decoded bitmaps in a shared LruCache keyed by the path string. display tags the view with the
 * path, and decodeAndShow then decodes on a BackgroundExecutor thread. It posts the result to the
 * main looper only if the view's tag still matches. A static paused flag, set by pause and cleared
 * by every getInstance call, makes each stage return early, and pause also empties the cache.
 */
package com.draletro.paper.ad.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import util.BackgroundExecutor;

public class ImageLoader {

    private static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * The limit is in bytes because sizeOf returns getByteCount. For example, a 256 MiB heap gives
     * 268435456 / 7 = 38347922 bytes.
     */
    private static final int cacheSize = maxMemory / 7;

    private static LruCache<String, Bitmap> memoryCache; //内存缓存

    private static final ImageLoader INSTANCE = new ImageLoader(); //主动加载bitmap, 不需要多线程锁

    private final Handler mainHandler;

    private static boolean paused = false;

    private ImageLoader() {
        mainHandler = new Handler(Looper.getMainLooper());

        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                }

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    if (value == null || value.isRecycled()) {
                        return 0;
                    }
                    return value.getByteCount();
                }
            };
        }
    }

    /**
     * 加载图片
     */
    private Bitmap loadBitmap(String filePath) {
        Bitmap bitmap = memoryCache.get(filePath); //获取应用缓存, 内存
        if (bitmap == null || bitmap.isRecycled()) {
            //读图片
            String localPath = Uri.parse(filePath).getPath();
            Bitmap decoded = BitmapFactory.decodeFile(localPath);
            if (decoded != null && !decoded.isRecycled()) {
                memoryCache.put(filePath, decoded);
                return decoded;
            }
        }
        return bitmap;
    }

    public static ImageLoader getInstance() {
        paused = false;
        return INSTANCE;
    }

    private static void showBitmap(Bitmap bitmap, ImageView imageView) {
        // This is checked again on the main thread because pause may have run after the post was
        // queued.
        if (paused) {
            return;
        }
        if (!bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * 解析图片并显示
     */
    private void decodeAndShow(String filePath, ImageView imageView) {
        if (paused) {
            return;
        }

        final Bitmap bitmap = loadBitmap(filePath);
        // The tag check drops results for a view that has since been given another path, such as a
        // reused list row.
        if (bitmap != null && !bitmap.isRecycled() && filePath.equals(imageView.getTag())) {
            mainHandler.post(() -> {
                showBitmap(bitmap, imageView);
            });
        }
    }

    /**
     * 显示图片
     * 注意, 考虑 tag 存在多线程问题
     */
    public void display(ImageView imageView, String filePath) {
        if (paused) {
            return;
        }

        imageView.setTag(filePath); //记录tag

        //线程池展示位图
        BackgroundExecutor.execute(() -> {
            decodeAndShow(filePath, imageView);
        });
    }

    public void pause() {
        paused = true;
        if (memoryCache.size() > 0) {
            memoryCache.evictAll();//清理缓存
        }
    }

}
