/*
 * Scene node whose constructor passes its four sizes straight to SceneNode.
 */
package com.draletro.album.drawing.view;

import scene.SceneNode;

public class SpaceCardView  extends SceneNode{


    public SpaceCardView(float w, float h, int texw, int texh) {
        super(w, h, texw, texh);
    }
}
