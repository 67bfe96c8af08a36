package com.draletro.album.drawing.view;

import app.graphics.GraphicsUtil;
import app.render.ScrollPanel;

/**
 * Children must be ImageLoadView when scrolling horizontally and PictureThumb when scrolling
 * vertically, or the casts below throw.
 */
public class ScrollGroup extends ScrollPanel {
    /**
     * Set by the grid so that a drag over its content clicks nothing; the engine's scene manager gives
     * no click after a drag anywhere, so nothing more reads it.
     */
    public boolean blockEventsOnDrag;

    public ScrollGroup(int width, int height) {
        super(width, height);
    }

    /** Turns touches on the panel and its content on or off. */
    public void setTouchable(boolean touchable) {
        setInteractive(touchable);
    }

    /** The panel's place on screen along y, where the cards of its content sit. */
    public float getScrollPosition() {
        return getY();
    }

    // Children near the viewport load and show, the rest stop loading and hide; an active drag moves the content.
    @Override
    public void update() {
        for (int i = 0; i < content.getChildCount(); ++i) {
            // Horizontally, a child stays loaded while its edges overlap the band from one width
            // left of the view to two widths right. For width 1000 that is -1000 to 2000, so
            // neighbours load ahead.
            if (horizontalScroll)
                if ((content.getX() + width / 2 + content.getChildAt(i).getX() - content.getChildAt(i).width / 2 > width * 2 ||
                        ((content.getX() + width / 2 + content.getChildAt(i).getX() + content.getChildAt(i).width / 2 < -width)))) {
                    ((ImageLoadView) content.getChildAt(i)).cancelLoading();
                    content.getChildAt(i).setVisible(false);
                } else {
                    ((ImageLoadView) content.getChildAt(i)).loadBitmap();
                    content.getChildAt(i).setVisible(true);
                }
            // Vertically, only children overlapping the viewport itself, 0 to height, are loaded.
            if (verticalScroll)
                if ((content.getY() + height / 2 + content.getChildAt(i).getY() - content.getChildAt(i).height / 2 > height ||
                        ((content.getY() + height / 2 + content.getChildAt(i).getY() + content.getChildAt(i).height / 2 < 0)))) {

                    ((PictureThumb) content.getChildAt(i)).cancelLoad();
                    content.getChildAt(i).setVisible(false);
                } else {
                    ((PictureThumb) content.getChildAt(i)).startLoad();
                    content.getChildAt(i).setVisible(true);
                }

        }
        // Content follows the pointer's offset from the drag start. moved becomes true past
        // dragThreshold on either axis and is not cleared here.
        if (dragging) {
            if (horizontalScroll) {
                float dx = GraphicsUtil.scaleX - dragStartPointerX;
                content.setX(startX + dx);
            }
            if (verticalScroll) {
                float dy = GraphicsUtil.scaleY - dragStartPointerY;

                content.setY(startY + dy);
            }

            if (Math.abs(GraphicsUtil.scaleX - dragStartPointerX) > dragThreshold || Math.abs(GraphicsUtil.scaleY - dragStartPointerY) > dragThreshold) {
                if (!moved) {
                    moved = true;
                }
            }

        }
    }
}
