// Stand-in for the k3d engine's scene node base (no GL under Robolectric): the node tree, transforms,
// look flags, touch flags and the overridable hooks. Nothing is drawn; the renderer stand-in
// (EngineCore) runs update() on every frame and keeps each node's world matrix for GraphicsUtil.hitTest.
package sprite;

import android.graphics.Color;

import com.k3d.engine.core.EngineConfig;
import com.k3d.engine.core.ShortStorage;

import colors.RgbaColor;
import events.SpriteEvents;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseSprite extends SpriteEvents {
    /** Counts every node ever created; IntroPage uses it to make unique cache names. */
    public static int instanceCounter;

    // Size in pixels, before scale. Positions are pixels from the parent's centre, y down.
    public float width;
    public float height;
    private float x;
    private float y;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    public float pivotX;
    public float pivotY;

    // Look (kept, not drawn).
    public float alpha = 1f;
    public int color = Color.WHITE;
    public int texture;
    public float[] texCoords;
    public String textureName;
    public boolean blendEnabled = true;
    public boolean lightingEnabled = true;
    public boolean scaleWithScreen = true;
    public boolean ownsTexture = true;
    public boolean doubleSided;
    public boolean opaque;
    public boolean pressEffect = true;

    // State and touch. A node takes touches when it is clickable or touchEnabled (with or without a
    // callback), when hitTestEnabled is set (it passes them up to its parents' callbacks), or when it
    // consumesTouch (a modal layer: nothing under it gets the touch).
    public boolean visible = true;
    public boolean clickable;
    public boolean touchEnabled;
    public boolean hitTestEnabled;
    public boolean consumesTouch;
    public boolean scrollable;
    public boolean clipChildren;
    private boolean enabled = true;
    private boolean interactive = true;

    // Read by GraphicsUtil.hitTest: corners of the quad in world units (256 px) and the world matrix.
    public Vector3 localCorner0;
    public Vector3 localCorner1;
    public Vector3 localCorner2;
    public Vector3 localCorner3;
    public float[] matrix;

    /** World transform: x = a*px + c*py + e, y = b*px + d*py + f (pixels, screen centre, y down). */
    private final float[] world = {1f, 0f, 0f, 1f, 0f, 0f};
    private final ArrayList<BaseSprite> children = new ArrayList<>();
    private BaseSprite parent;
    /** The scene root of a renderer; a node is in the scene when its top ancestor is one. */
    protected boolean sceneRoot;
    /** Children that were there when pause() ran: they get no update and no touch until resume(). */
    private Set<BaseSprite> pausedChildren;
    private SpriteCallback callback;
    private String tag;
    private String name;
    private ShortStorage indexStorage;

    public BaseSprite() {
        instanceCounter++;
    }

    // ---- children ----

    /** Adds the child on top; a child of another node (or of this one) moves here. */
    public void addChild(BaseSprite child) {
        unlink(child);
        children.add(child);
        child.parent = this;
    }

    public void addChildAt(BaseSprite child, int index) {
        unlink(child);
        children.add(index, child);
        child.parent = this;
    }

    private static void unlink(BaseSprite child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
    }

    public BaseSprite getChildAt(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.size();
    }

    public int indexOf(BaseSprite child) {
        return children.indexOf(child);
    }

    public BaseSprite getParent() {
        return parent;
    }

    /** Takes the child out of the scene for good: it and its subtree run their destroy hooks. */
    public void removeChild(BaseSprite child) {
        if (children.remove(child)) {
            child.parent = null;
            child.dispose();
        }
    }

    public void removeChildAt(int index) {
        removeChild(children.get(index));
    }

    public void remove() {
        detach();
    }

    public void removeFromParent() {
        detach();
    }

    public void destroy() {
        detach();
    }

    public void detach() {
        if (parent != null) {
            parent.removeChild(this);
        } else {
            dispose();
        }
    }

    private void dispose() {
        for (BaseSprite child : new ArrayList<>(children)) {
            child.dispose();
        }
        onDestroy();
    }

    public boolean isAttached() {
        BaseSprite node = this;
        while (node.parent != null) {
            node = node.parent;
        }
        return node.sceneRoot;
    }

    public List<BaseSprite> children() {
        return children;
    }

    // ---- transform ----

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        // The hit-test corners are cached by GraphicsUtil; a new size needs new corners.
        localCorner0 = localCorner1 = localCorner2 = localCorner3 = null;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void setPivot(float pivotX, float pivotY) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void setRotation(float rotation) {
        this.rotationZ = rotation;
    }

    public void setRotationX(float rotation) {
        this.rotationX = rotation;
    }

    public void setRotationZ(float rotation) {
        this.rotationZ = rotation;
    }

    public void setDoubleSided(boolean doubleSided) {
        this.doubleSided = doubleSided;
    }

    /**
     * Computes the world transform of this node and its subtree, and the matrix GraphicsUtil.hitTest
     * reads. The node turns and scales about its pivot, which sits at (x, y) + pivot in the parent;
     * turns about X and Y are flattened to a cosine scale.
     */
    public void layout(float[] parentWorld) {
        float cos = (float) Math.cos(Math.toRadians(rotationZ));
        float sin = (float) Math.sin(Math.toRadians(rotationZ));
        float sx = scaleX * (float) Math.cos(Math.toRadians(rotationY));
        float sy = scaleY * (float) Math.cos(Math.toRadians(rotationX));
        float la = cos * sx, lb = sin * sx, lc = -sin * sy, ld = cos * sy;
        float[] p = parentWorld;
        world[0] = p[0] * la + p[2] * lb;
        world[1] = p[1] * la + p[3] * lb;
        world[2] = p[0] * lc + p[2] * ld;
        world[3] = p[1] * lc + p[3] * ld;
        world[4] = p[0] * (x + pivotX) + p[2] * (y + pivotY) + p[4];
        world[5] = p[1] * (x + pivotX) + p[3] * (y + pivotY) + p[5];
        float w = EngineConfig.kViewBoundsWidth, h = EngineConfig.kViewBoundsHeight;
        if (w > 0 && h > 0) {
            // Clip space with y up, 256 px to a unit: hitTest maps it back to view pixels.
            if (matrix == null) {
                matrix = new float[16];
                matrix[10] = 1f;
                matrix[15] = 1f;
            }
            matrix[0] = world[0] * 512f / w;
            matrix[1] = -world[1] * 512f / h;
            matrix[4] = world[2] * 512f / w;
            matrix[5] = -world[3] * 512f / h;
            matrix[12] = 2f * world[4] / w;
            matrix[13] = -2f * world[5] / h;
        }
        for (BaseSprite child : new ArrayList<>(children)) {
            child.layout(world);
        }
    }

    /** World x of this node's centre, from the last layout (pixels, screen centre). */
    public float worldX() {
        return world[4];
    }

    public float worldY() {
        return world[5];
    }

    // ---- look ----

    public void setColor(float r, float g, float b) {
        color = Color.rgb((int) r, (int) g, (int) b);
    }

    public void setColor(RgbaColor rgba) {
        color = Color.argb(rgba.a, rgba.r, rgba.g, rgba.b);
    }

    public void setTexture(int textureId) {
        texture = textureId;
    }

    public void setTextureId(int textureId) {
        texture = textureId;
    }

    public void replaceTexture(int textureId) {
        texture = textureId;
    }

    public void setTexCoords(float[] texCoords) {
        this.texCoords = texCoords;
    }

    public void setTextureName(String name) {
        textureName = name;
    }

    public void setTextureKey(String name) {
        textureName = name;
    }

    public void setOpaque(boolean opaque) {
        this.opaque = opaque;
    }

    public void setAlphaBlending(boolean blend) {
        blendEnabled = blend;
    }

    public ShortStorage getIndexStorage() {
        if (indexStorage == null) {
            indexStorage = new ShortStorage(2);
        }
        return indexStorage;
    }

    // ---- state ----

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Turns touches on or off for this node and everything under it. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** Whether touches may reach this node and its subtree (visible, enabled, interactive). */
    public boolean acceptsTouch() {
        return visible && enabled && interactive;
    }

    /** Whether a touch on this node's quad stops here (see the touch fields above). */
    public boolean isHittable() {
        return hitTestEnabled || clickable || touchEnabled;
    }

    public boolean isSameAs(BaseSprite other) {
        return this == other;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A node animates its entrance only while it is shown. */
    public boolean shouldAnimate() {
        return visible;
    }

    public void setCallback(SpriteCallback callback) {
        this.callback = callback;
    }

    public void setSpriteCallback(SpriteCallback callback) {
        this.callback = callback;
    }

    public void setTouchListener(SpriteCallback callback) {
        this.callback = callback;
    }

    public SpriteCallback getCallback() {
        return callback;
    }

    public void pause() {
        pausedChildren = new HashSet<>(children);
    }

    public void resume() {
        pausedChildren = null;
    }

    public boolean isPausedChild(BaseSprite child) {
        return pausedChildren != null && pausedChildren.contains(child);
    }

    /** Runs update() on this node and every child that is not paused, once per frame. */
    public void updateTree() {
        update();
        for (BaseSprite child : new ArrayList<>(children)) {
            if (!isPausedChild(child)) {
                child.updateTree();
            }
        }
    }

    // ---- hooks ----

    /** Called once per frame. */
    public void update() {
    }

    public void onDrag(float x, float y) {
    }

    public void onRefresh() {
    }

    // The back hook stands under several names; a node overrides the one it knows. BackHandler calls
    // onBackPressed, which falls through to the next name until one is overridden.
    public void onBackPressed() {
        onBack();
    }

    public void onBack() {
        close();
    }

    public void close() {
        buildSceneView();
    }

    public void buildSceneView() {
        openSpace();
    }

    public void openSpace() {
    }

    // The destroy hook likewise: it runs when the node leaves the scene (remove, detach, destroy).
    public void onDestroy() {
        onRelease();
    }

    public void onRelease() {
        release();
    }

    public void release() {
    }
}
