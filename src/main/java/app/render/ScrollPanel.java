package app.render;

import android.graphics.Rect;

import com.k3d.engine.core.EngineConfig;

import app.graphics.GraphicsUtil;

import animation.easing.Tween;
import animation.easing.TweenProperty;

import events.SpriteEvents;

import scene.SceneNode;

import sprite.BaseSprite;

/**
 * Scrolling panel: a viewport node whose {@link #content} child is dragged
 * horizontally and/or vertically and flung on release.
 *
 * <p>The fling distance is the drag distance scaled by
 * {@code 50000 / (dragDuration^2)}, so quicker drags travel further.
 * Content flung past {@link #bounds} is tweened back to the nearest edge.
 */
public class ScrollPanel extends SceneNode {

    /** Set when the panel is pressed. */
    private boolean touched;

    /** True while the content is actively being dragged. */
    public boolean dragging = false;

    /** Scroll extent: {@code right} and {@code bottom} limit the content. */
    public Rect bounds;

    /** Set to {@code true} once the pointer moved more than {@link #dragThreshold} px. */
    protected boolean moved;

    /** {@link GraphicsUtil#scaleX} at the moment the drag started. */
    public float dragStartPointerX;

    /** {@link GraphicsUtil#scaleY} at the moment the drag started. */
    public float dragStartPointerY;

    /** {@code content.x} at the moment the drag started. */
    public float startX;

    /** {@code content.y} at the moment the drag started. */
    public float startY;

    /** Enables horizontal scrolling when {@code true}. */
    public boolean horizontalScroll = false;

    /** Enables vertical scrolling when {@code true}. */
    public boolean verticalScroll = false;

    /** The scrollable child node; items are added to this. */
    public SceneNode content;

    /** Pixel threshold distinguishing a tap from a drag. */
    public float dragThreshold;

    /** {@link GraphicsUtil#lastUpdate} at the drag start; used for the fling. */
    protected long dragStartTime;

    /** One-shot flag to suppress the next {@code onDrag} after a programmatic animate. */
    private boolean skipNextUpdate;

    /** Whether presses on the panel are consumed. */
    public boolean clickable;

    public ScrollPanel(int totalWidth, int windowHeight) {
        super(0.0F, 0.0F, 1, 1);
        // Scales ten base-width pixels to the screen: a 1080-wide screen on a 360 base gives 30.
        dragThreshold = EngineConfig.screenWidth / EngineConfig.baseWidth * 10.0F;
        this.skipNextUpdate = false;
        this.clickable = true;
        this.clipChildren = true;
        this.setSize(totalWidth, windowHeight);

        // Transparent viewport background.
        BaseSprite background = new SceneNode(totalWidth, windowHeight, 1, 1);
        background.alpha = 0.0F;
        // The background is invisible but hit-testable, so touches over empty parts of the
        // viewport still reach the panel.
        background.hitTestEnabled = true;
        this.addChild(background);

        // Offset the scrollable content by half the viewport size.
        this.content = new SceneNode(0.0F, 0.0F, 1, 1);
        // A content x of -totalWidth / 2 is the left scroll limit that onDrag clamps to. Integer
        // division drops the half pixel for odd sizes.
        this.content.setX(-totalWidth / 2);
        this.content.setY(-windowHeight / 2);
        this.content.setSize((float)totalWidth, (float)windowHeight);
        BaseSprite contentNode = this.content;
        contentNode.scrollable = true;
        this.addChild(contentNode);
        this.setTouchListener(new SpriteEvents.SpriteCallback() {
            @Override
            public void onTouchUp(float x, float y) {
                // Releasing the touch runs the fling.
                ScrollPanel.this.onDrag(x, y);
            }

            @Override
            public boolean onTouchDown(float x, float y, boolean pressed) {
                // Touch-downs without a press record nothing. For a press, clickable decides
                // whether it is consumed.
                if (!pressed) {
                    return false;
                } else {
                    ScrollPanel.this.touched = pressed;
                    ScrollPanel.this.onPress(x, y);
                    return ScrollPanel.this.clickable;
                }
            }

            @Override
            public void onTouchMove(float x, float y) {
            }
        });
    }

    private void beginDrag() {
        this.saveDragOrigin();
        this.dragging = true;
    }

    private void saveDragOrigin() {
        this.dragStartPointerX = GraphicsUtil.scaleX;
        this.dragStartPointerY = GraphicsUtil.scaleY;
        this.startX = this.content.getX();
        this.startY = this.content.getY();
    }

    public void stopDragging() {
        this.dragging = false;
    }

    /**
     * The next release skips its fling once, so the fling does not replace this tween.
     */
    public void animateToX(float x) {
        this.skipNextUpdate = true;
        Tween.to(this.content, 0.5F, new TweenProperty[]{new TweenProperty("x", x)});
    }

    public void onPress(float p1, float p2) {
        // A NaN position would spread into the saved drag origin and every later target, so it is
        // reset to 0.
        if (Float.isNaN(this.content.getX())) {
            this.content.setX(0.0F);
        }

        if (Float.isNaN(this.content.getY())) {
            this.content.setY(0.0F);
        }

        // Saves the pointer and content origin, and stops any running tween on content, so the
        // drag takes over from there.
        this.beginDrag();
        this.moved = false;
        this.dragStartTime = GraphicsUtil.lastUpdate;
        Tween.cancel(this.content);
    }

    public void setBounds(int right, int bottom) {
        this.bounds = new Rect(0, 0, right, bottom);
        Math.ceil(right / this.width);
    }

    @Override
    public void onDrag(float p1, float p2) {
        this.stopDragging();
        // A flag set by animateToX consumes exactly one release.
        if (this.skipNextUpdate) {
            this.skipNextUpdate = false;
        } else {
            long dragDuration = GraphicsUtil.lastUpdate;
            float target_x;
            if (this.horizontalScroll) {
                // Project the release point: the shorter the drag took,
                // the further the content travels.
                target_x = this.content.getX() - 50000.0F / ((float)((GraphicsUtil.lastUpdate - this.dragStartTime) * (GraphicsUtil.lastUpdate - this.dragStartTime))) * (this.dragStartPointerX - GraphicsUtil.scaleX);
                // Travel is the drag distance times 50000 / dt², continuing in the drag direction:
                // dt 100 and a 40 px drag give 200. A dt of 0 with no movement yields NaN, which
                // is replaced here by the current x. A dt of 0 with movement yields infinity, and
                // the clamps below bring that to an edge.
                if (Float.isNaN(target_x)) {
                    target_x = this.content.getX();
                }

                float location_x;
                float eased_x;
                // The x range runs from -width / 2 at the left edge to -(bounds.right - width /
                // 2). For example, width 400 and bounds.right 1000 give -200 to -800. A target
                // past either end snaps to that end, and the easing property is added only if the
                // content was still inside the range.
                if (target_x > -this.width / 2.0F) {
                    location_x = -this.width / 2.0F;
                    if (this.content.getX() > -this.width / 2.0F) {
                        Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("x", location_x)});
                    } else {
                        eased_x = 0.7F;
                        Tween.to(this.content, eased_x, new TweenProperty[]{new TweenProperty("x", location_x), new TweenProperty("Ease", 3)});
                    }
                } else if (target_x < -((float)this.bounds.right - this.width / 2.0F)) {
                    location_x = -((float)this.bounds.right - this.width / 2.0F);
                    if (this.content.getX() < -((float)this.bounds.right - this.width / 2.0F)) {
                        Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("x", location_x)});
                    } else {
                        eased_x = 0.7F;
                        Tween.to(this.content, eased_x, new TweenProperty[]{new TweenProperty("x", location_x), new TweenProperty("Ease", 3)});
                    }
                } else {
                    Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("x", target_x)});
                }
            }

            // The vertical fling repeats the horizontal rules on y, using bounds.bottom, and
            // reuses target_x to hold the y target.
            if (this.verticalScroll) {
                target_x = this.content.getY() - 50000.0F / ((float)((GraphicsUtil.lastUpdate - this.dragStartTime) * (GraphicsUtil.lastUpdate - this.dragStartTime))) * (this.dragStartPointerY - GraphicsUtil.scaleY);
                if (Float.isNaN(target_x)) {
                    target_x = this.content.getY();
                }

                if (target_x > -this.height / 2.0F) {
                    float location_y = -this.height / 2.0F;
                    if (this.content.getY() > -this.height / 2.0F) {
                        Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("y", location_y)});
                    } else {
                        Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("y", location_y), new TweenProperty("Ease", 3)});
                    }
                } else if (target_x < -((float)this.bounds.bottom - this.height / 2.0F)) {
                    float location_x;
                    // Content that is no taller than the viewport snaps to the top limit instead.
                    if (this.height < this.bounds.bottom) {
                        location_x = -((float)this.bounds.bottom - this.height / 2.0F);
                    } else {
                        location_x = -this.height / 2.0F;
                    }

                    if (this.content.getY() < -((float)this.bounds.bottom - this.height / 2.0F)) {
                        Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("y", location_x)});
                    } else {
                        Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("y", location_x), new TweenProperty("Ease", 3)});
                    }
                } else {
                    Tween.to(this.content, 0.7F, new TweenProperty[]{new TweenProperty("y", target_x)});
                }
            }
        }

    }

    @Override
    public void update() {
        // Hide children that lie entirely outside the viewport.
        for(int child_index = 0; child_index < this.content.getChildCount(); ++child_index) {
            if (this.horizontalScroll) {
                if (!(this.content.getX() + this.width / 2.0F + this.content.getChildAt(child_index).getX() - this.content.getChildAt(child_index).width / 2.0F > this.width)
                        && !(this.content.getX() + this.width / 2.0F + this.content.getChildAt(child_index).getX() + this.content.getChildAt(child_index).width / 2.0F < 0.0F)) {
                    this.content.getChildAt(child_index).setVisible(Boolean.TRUE);
                } else {
                    this.content.getChildAt(child_index).setVisible(Boolean.FALSE);
                }
            }

            // With both axes enabled, this test runs last and its result replaces the horizontal
            // one.
            if (this.verticalScroll) {
                if (!(this.content.getY() + this.height / 2.0F + this.content.getChildAt(child_index).getY() - this.content.getChildAt(child_index).height / 2.0F > this.height)
                        && !(this.content.getY() + this.height / 2.0F + this.content.getChildAt(child_index).getY() + this.content.getChildAt(child_index).height / 2.0F < 0.0F)) {
                    this.content.getChildAt(child_index).setVisible(Boolean.TRUE);
                } else {
                    this.content.getChildAt(child_index).setVisible(Boolean.FALSE);
                }
            }
        }

        if (this.dragging) {
            float x;
            if (this.horizontalScroll) {
                // The content follows the pointer one to one from the positions saved at the
                // press.
                x = this.startX + (GraphicsUtil.scaleX - this.dragStartPointerX);
                this.content.setX(x);
            }

            if (this.verticalScroll) {
                x = this.startY + (GraphicsUtil.scaleY - this.dragStartPointerY);
                this.content.setY(x);
            }

            // moved latches to true once either axis passes dragThreshold, and only onPress clears
            // it.
            if ((Math.abs(GraphicsUtil.scaleX - this.dragStartPointerX) > this.dragThreshold || Math.abs(GraphicsUtil.scaleY - this.dragStartPointerY) > this.dragThreshold) && !this.moved) {
                this.moved = true;
            }
        }

    }
}
