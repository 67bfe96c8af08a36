/*
 * Every decode goes through one path. A null argument returns null before BitmapFactory is called;
 * otherwise BitmapFactory decodes with fresh options and itself returns null when it cannot. The
 * other methods are aliases of the two decode overloads.
 */
package codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes stored pictures (PNG bytes from the database, or image files) into mutable ARGB bitmaps
 * that can be drawn on. Returns null for missing or undecodable data.
 */
public class BitmapCodec {

    /**
     * New options on each call, because BitmapFactory writes results such as the decoded size back
     * into the object.
     */
    private static BitmapFactory.Options options() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inMutable lets the returned bitmap back a Canvas for further drawing.
        options.inMutable = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public static Bitmap decode(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, options());
    }

    public static Bitmap decode(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path, options());
    }

    public static Bitmap decodeBitmap(byte[] data) {
        return decode(data);
    }

    public static Bitmap decodeBitmap(String path) {
        return decode(path);
    }

    public static Bitmap decodeFile(String path) {
        return decode(path);
    }

    public static Bitmap load(String path) {
        return decode(path);
    }

    public static Bitmap loadBitmap(String path) {
        return decode(path);
    }
}
