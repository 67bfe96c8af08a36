/*
 * Plain record of one framebuffer's pixel size, its texture name and the array of GL object names
 * deleted along with it.
 */
package com.k3d.engine.core;

public class FramebufferEntry {

    public int width;
    public int height;
    public int texture;
    public int[] buffers;

    public FramebufferEntry(int width, int height, int texture, int[] buffers,
            String id) {

        this.width = width;
        this.height = height;
        this.texture = texture;
        this.buffers = buffers;

    }
}
