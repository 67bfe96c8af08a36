// Stand-in for the k3d engine's text node: renders a line of text into a bitmap with android.graphics
// and shows it as a node of that size.
package text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.k3d.engine.core.EngineTexture;

import scene.SceneNode;

public class TextSprite extends SceneNode {

    public TextSprite(Bitmap bitmap) {
        super(bitmap);
    }

    public TextSprite(Bitmap bitmap, boolean ownsBitmap) {
        super(bitmap);
    }

    /** Shows another bitmap; the node takes its size. */
    public void setBitmap(Bitmap bitmap, boolean ownsBitmap) {
        EngineTexture texture = new EngineTexture(bitmap, true);
        setTexture(texture.getTextureId());
        setSize(texture.getWidth(), texture.getHeight());
    }

    public static Bitmap createTextBitmap(int size, String font, String text, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(size);
        paint.setColor(color);
        paint.setTypeface(font == null || font.isEmpty() ? Typeface.DEFAULT : Typeface.create(font, Typeface.NORMAL));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = Math.max(1, (int) Math.ceil(paint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(metrics.descent - metrics.ascent));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    public static Bitmap renderColoredText(int size, String font, String text, int color) {
        return createTextBitmap(size, font, text, color);
    }

    public static Bitmap create(int size, String font, String text, int color) {
        return createTextBitmap(size, font, text, color);
    }

    public static Bitmap createText(int size, String font, String text) {
        return createTextBitmap(size, font, text, Color.DKGRAY);
    }

    public static Bitmap renderText(int size, String font, String text) {
        return createTextBitmap(size, font, text, Color.DKGRAY);
    }
}
