/*
 * Places a scene node at the given vertical offset and gives it one empty child node to hold its
 * content.
 */
package com.draletro.album.drawing.view;

import scene.SceneNode;

public class ContainerView extends SceneNode {
    SceneNode content;
    public ContainerView(float y){
        setY(y);
        content = new SceneNode();
        addChild(content);
    }

    public void setContainerListener(ContainerListener containerListener) {

    }

    public interface ContainerListener {
    }
}
