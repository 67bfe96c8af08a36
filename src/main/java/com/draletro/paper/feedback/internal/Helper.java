/*
 * Collects stateless helpers the feedback screens share. They decode picked or saved images into
 * small thumbnails and locate image files under the cache's feedback/images directory. They also
 * pick localized text by the device's locale list, inflate and swap pages with animations, and
 * convert dp to pixels and bytes to hex. Image names come from md5Hex and are turned into files by
 * getImageFile; loadScaledBitmap writes those files and loadBitmapFile reads them back.
 */
package com.draletro.paper.feedback.internal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Utility helpers for the feedback UI.
 */
public final class Helper {

    /**
     * Reads the URI twice: once for size only, then to decode with a sample size. The decoded
     * image is saved as PNG before being shrunk, so the file on disk is larger than the returned
     * thumbnail.
     */
    @Nullable
    public static Bitmap loadScaledBitmap(@NonNull Context context, @NonNull Uri uri, @NonNull File file) throws IOException {
        ContentResolver contentResolver = context.getContentResolver();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = contentResolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(is, null, options);
            // Roughly the longest side over 2000, rounding up from 0.4: 4000x3000 gives
            // (4000+1200)/2000 = 2, a 2800-wide image also gives 2, and anything under 800 gives
            // 0, which the decoder treats as no subsampling.
            options.inSampleSize = (Math.max(options.outHeight, options.outWidth) + 1200) / 2000;
            options.inJustDecodeBounds = false;
        }

        try (InputStream is = contentResolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap == null)
                return null;

            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The thumbnail is 64 dp wide, or the image's own width if that is smaller, with
            // height kept in proportion: at density 2, a 2000x1500 bitmap becomes 128x96.
            int maxSize = Math.min(Helper.dpToPx(context, 64), bitmap.getWidth());
            Bitmap dest = Bitmap.createScaledBitmap(bitmap, maxSize, (int) (bitmap.getHeight() / ((float) bitmap.getWidth() / maxSize)), true);
            bitmap.recycle();
            return dest;
        }
    }

    public static int dpToPx(@NonNull Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 64 dp at density 2.75 is 176.0, plus 0.5, truncated to 176.
        return (int) (dp * density + 0.5f);
    }

    @NonNull
    public static byte[] digest(@NonNull String algorithm, @NonNull byte[] data) {
        Objects.requireNonNull(algorithm);
        Objects.requireNonNull(data);
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Turns a missing algorithm into an unchecked exception, so callers such as md5Hex
            // need no try block.
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public static File getFeedbackDir(@NonNull Context context) {
        return new File(context.getCacheDir(), "feedback");
    }

    @NonNull
    public static File getImageDir(@NonNull Context context) {
        return new File(getFeedbackDir(context), "images");
    }

    @NonNull
    public static File getImageFile(@NonNull Context context, @NonNull String filename, boolean ensureDirExists) {
        Objects.requireNonNull(filename);
        // Only a true flag creates the directory; false just builds the path, as used when reading
        // a file that may not exist.
        return ensureDirExists ? new File(ensureImageDir(context), filename) : new File(getImageDir(context), filename);
    }

    @NonNull
    private static File ensureImageDir(@NonNull Context context) {
        File imageDir = getImageDir(context);
        // A plain file at the directory path is deleted so mkdirs can make the directory; both
        // results are ignored, so a failure only shows when a file is written there.
        if (imageDir.isDirectory())
            return imageDir;
        if (imageDir.exists())
            //noinspection ResultOfMethodCallIgnored
            imageDir.delete();
        //noinspection ResultOfMethodCallIgnored
        imageDir.mkdirs();
        return imageDir;
    }

    public static int getWindowHeight(@NonNull Window window) {
        Point point = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(point);
        return point.y;
    }

    /**
     * Builds lookup keys in priority order from the device locales. For [fr-CA, en-US] it gives
     * fr-CA, fr, en and stops at the first English locale; for [zh-CN] it gives zh-CN, zhCN, zh,
     * then en, since English is appended whenever no English locale was met.
     */
    @NonNull
    static List<String> getLocaleKeys(@NonNull Context context) {
        Configuration config = context.getResources().getConfiguration();
        List<Locale> locales = new ArrayList<>();
        List<String> keys = new ArrayList<>();

        // Before API 24 only the single configured locale is available.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            locales.add(config.locale);
        } else {
            LocaleList localeList = config.getLocales();
            for (int i = 0; i < localeList.size(); ++i) {
                locales.add(localeList.get(i));
            }
        }
        boolean usesEnglish = false;

        for (Locale locale : locales) {
            String language = locale.getLanguage();
            String country = locale.getCountry();
            if (Locale.ENGLISH.getLanguage().equals(language)) {
                keys.add(Locale.ENGLISH.getLanguage());
                usesEnglish = true;
                break;
            }

            keys.add(language + '-' + country);
            if (Locale.CHINESE.getLanguage().equals(language) && Locale.CHINA.getCountry().equals(country)) {
                keys.add("zhCN");
            }
            keys.add(language);
        }
        if (!usesEnglish) {
            keys.add(Locale.ENGLISH.getLanguage());
        }
        return keys;
    }

    /**
     * Returns the text for the first key present in the map, or null if none match, so key order
     * decides which translation wins.
     */
    @Nullable
    static String lookupLocalized(@NonNull List<String> keys, Map<String, String> locales) {
        for (String key : keys) {
            String value = locales.get(key);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static void hideKeyboard(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null)
                return;
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In landscape with wrapScroller set, a new scroll view wraps the inflated view and is what
     * the parent receives; the inflated view itself is returned either way, cast unchecked to V.
     */
    @NonNull
    static <V extends FeedbackPage<? extends View>> V inflateInto(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent, @LayoutRes int resource, boolean wrapScroller) {
        View view = layoutInflater.inflate(resource, parent, false);
        if (view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && wrapScroller) {
            NestedScrollView scrollView = new NestedScrollView(layoutInflater.getContext());
            scrollView.addView(view);
            parent.addView(scrollView);
        } else {
            parent.addView(view);
        }
        //noinspection unchecked
        return (V) view;
    }

    public static boolean isTablet(@NonNull Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    private static void removeFromGroup(ViewGroup parent, FeedbackPage<?> page) {
        // A page wrapped in a scroller (landscape start page) leaves with its scroller.
        View view = page.getView();
        parent.removeView(view.getParent() != parent && view.getParent() instanceof View ? (View) view.getParent() : view);
    }

    @Nullable
    public static Bitmap loadBitmapFile(@NonNull Context context, @NonNull String filename) throws IOException {
        // A missing file gives null rather than an exception; read errors still throw.
        File file = getImageFile(context, filename, false);
        if (!file.exists())
            return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream is = new FileInputStream(file)) {
            BitmapFactory.decodeStream(is, null, options);
            // Sample size is the width over 64 dp in pixels: a 2000-wide image at density 2 gives
            // 2000/128 = 15.
            options.inSampleSize = options.outWidth / Helper.dpToPx(context, 64);
            options.inJustDecodeBounds = false;
        }

        try (InputStream is = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(is, null, options);
        }
    }

    @NonNull
    public static String md5Hex(@NonNull byte[] data) {
        return toHex(Helper.digest("MD5", data));
    }

    @NonNull
    private static String toHex(@NonNull byte[] bytes) {
        if (bytes.length == 0)
            return "";

        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            String str = Integer.toHexString(b & 0xff);
            // Pads single-digit values so each byte becomes exactly two characters: 0x0a gives
            // "0a", not "a".
            if (str.length() < 2)
                builder.append(0);
            builder.append(str);
        }
        return builder.toString();
    }

    /**
     * The map keeps insertion order, so reads don't refresh an entry; once a put makes the size
     * exceed capacity, the earliest inserted entry is dropped.
     */
    public static Map<String, Bitmap> lruCache(int capacity) {
        return new LinkedHashMap<String, Bitmap>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > capacity;
            }
        };
    }

    /**
     * Reads to end of stream in 2048-byte chunks; the stream is left open for the caller to close.
     */
    @NonNull
    static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[2048];
        int size;
        while ((size = inputStream.read(buf, 0, buf.length)) != -1) {
            os.write(buf, 0, size);
        }
        return os.toByteArray();
    }

    @Nullable
    public static TypedValue resolveThemeAttr(@NonNull Context context, @AttrRes int attrId) {
        Resources.Theme theme = context.getTheme();
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(attrId, typedValue, true))
            return typedValue;
        return null;
    }

    @ColorInt
    public static int resolveColor(@NonNull Context context, @AttrRes int attrId, @ColorInt int defaultColor) {
        TypedValue typedValue = resolveThemeAttr(context, attrId);
        if (typedValue == null)
            return defaultColor;

        return typedValue.data;
    }

    /**
     * With no previous page nothing is animated or removed; otherwise the old page animates out
     * over 200 ms and is removed in the callback given to animateOut, while the new page animates
     * in.
     */
    static void bindTransition(@Nullable FeedbackPage<?> from, @NonNull FeedbackPage<?> to, @NonNull ViewGroup container) {
        if (from == null)
            return;
        ViewAnimator.animateOut(from.getView(), (short) 3, 200, () -> Helper.removeFromGroup(container, from));
        ViewAnimator.animateIn(to.getView(), (short) 1, 200);
    }
}
