package app.render;

import android.opengl.GLES20;

import app.graphics.AppContext;
import app.graphics.GraphicsUtil;
import app.graphics.ScreenScale;

import com.k3d.engine.core.EngineConfig;

import animation.easing.Tween;
import animation.easing.TweenProperty;

import colors.RgbaColor;

import listeners.AnimationEndListener;

import scene.SceneNode;

import sprite.BaseSprite;
import scene.SizedNode;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * One-shot burst effect: removes {@code node} from its parent and spawns
 * {@value #SPARK_COUNT} sprites at its position that fly outward, spin and fade.
 *
 * <p>Each spark's color is read from the framebuffer along the node's diagonal,
 * so the sparks take on the colors the node showed there.
 */
public class SparkBurst {

    /** Number of spark sprites emitted per burst. */
    private static final int SPARK_COUNT = 10;

    /**
     * The node must have a parent, because it is detached from that parent here.
     */
    public SparkBurst(SizedNode node) {
        // Origin of the burst.
        float center_x = GraphicsUtil.getTotalWidth(node);
        float center_y = GraphicsUtil.getTotalHeight(node);
        // The size is captured before the node leaves the scene, and the sampling below relies on
        // it.
        float node_width = node.width;
        float node_height = node.height;
        node.getParent().removeChild(node);
        // The bound 10 equals SPARK_COUNT, which also sets the sampling step, so keep them equal.
        for (int spark_index = 0; spark_index < 10; spark_index++) {

            // Create a small (30×30, scaled) sprite for each spark.
            BaseSprite spark_sprite = new SceneNode(30f * ScreenScale.factor,
                    30f * ScreenScale.factor, 1, 1);
            spark_sprite.setAlphaBlending(true);
            AppContext.getInstance().addSprite(spark_sprite);
            // Scene coordinates are centred on the screen, and window y is flipped because
            // glReadPixels counts from the bottom-left. Example: on a 1080×1920 screen, a node at
            // 0,0 sized 200×100 gives spark 0 the sample point (440, 910) and spark 9 the point
            // (620, 1000).
            spark_sprite.setPosition(center_x, center_y);
            // Sample the framebuffer along the node's diagonal so the spark
            // takes the color the node showed there.
            spark_sprite.setColor(readPixelColor(
                    (int) (EngineConfig.screenWidth / 2.0f + center_x - node_width / 2.0f
                            + node_width / SPARK_COUNT * spark_index),
                    (int) (EngineConfig.screenHeight
                            - EngineConfig.screenHeight / 2.0f
                            - center_y
                            - node_height / 2.0f
                            + node_height / SPARK_COUNT * spark_index)));

            // Scatter each spark in a random direction at a random distance.
            float scatter_radius = (float) (Math.random() * 512.0) + 128.0f;
            // The scatter radius ranges from 128 up to 640.
            float scatter_angle = (float) (Math.random() * 360.0);
            Tween tween = Tween.to(spark_sprite, 1.3f,
                    new TweenProperty[] { new TweenProperty("alpha", 0.0f), // fade out
                            new TweenProperty("rotationY", scatter_angle),
                            new TweenProperty("Ease", 1),
                            new TweenProperty("x",
                                    scatter_radius * (float) Math.sin(scatter_angle)
                                            + center_x),
                            new TweenProperty("y",
                                    scatter_radius * (float) Math.cos(scatter_angle)
                                            + center_y)
                    });
            // When its 1.3 s tween ends, each spark removes itself from AppContext.
            tween.setOnComplete(new AnimationEndListener() {
                @Override
                public void onComplete() {
                    // Remove the spark once its tween finishes.
                    AppContext.getInstance()
                            .removeSprite(tween.target);
                }
            });
        }
    }

    /**
     * Reads a single RGBA pixel from the currently bound OpenGL framebuffer
     * at window coordinates {@code (x, y)}.
     *
     * <p>Allocates a fresh direct {@link ByteBuffer} each call.
     */
    public static RgbaColor readPixelColor(int x, int y) {
        ByteBuffer pixel_buffer = ByteBuffer.allocateDirect(4);
        // This must run on the thread that holds the GL context, and it reads whatever the bound
        // framebuffer contains at that moment.
        GLES20.glReadPixels(x, y, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixel_buffer);
        ((Buffer) pixel_buffer).rewind();
        // Masking turns Java's signed bytes into the range 0 to 255, so byte -1 becomes 255.
        int r = pixel_buffer.get(0) & 0xFF;
        int g = pixel_buffer.get(1) & 0xFF;
        int b = pixel_buffer.get(2) & 0xFF;
        pixel_buffer.get(3); // alpha is read but ignored; the result is always opaque
        return new RgbaColor(r, g, b, 255);
    }
}
