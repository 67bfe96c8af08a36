/*
 * Keeps a string-keyed table of framebuffer records and frees their GL textures, framebuffers and
 * renderbuffers when one is removed or the whole table is reset. A separate list of pending sprite
 * draws is replayed through the app renderer and emptied by flushPending.
 */
package com.k3d.engine.core;

import android.opengl.GLES20;
import android.util.Log;

import app.graphics.AppContext;
import sprite.BaseSprite;

import java.util.ArrayList;
import java.util.HashMap;

public class FramebufferManager {

    /**
     * Values are FramebufferEntry objects; addFramebuffer is the only method that inserts, and the
     * getters cast them back.
     */
    private HashMap<String, Object> framebuffers = new HashMap<String, Object>();

    public void addFramebuffer(String framebufferID, int width, int height,
            int framebuffer, int[] framebuffers2) {
        // A duplicate ID is logged and ignored, so the first entry and its GL names stay
        // registered.
        if (framebuffers.containsKey(framebufferID)) {
            Log.e("K3dEngine", "addFramebufferID error: " + framebufferID);
            return;
        }
        this.framebuffers.put(framebufferID, new FramebufferEntry(width,
                height, framebuffer, framebuffers2, framebufferID));
    }

    public FramebufferEntry getFramebuffer(String framebufferID) {
        return (FramebufferEntry) this.framebuffers.get(framebufferID);
    }

    public int getCount() {
        return this.framebuffers.size();
    }

    public void removeFramebuffer(String framebufferID) {
        FramebufferEntry fbEntry = (FramebufferEntry) this.framebuffers
                .get(framebufferID);
        // Each delete has its own try, so one failure is logged without skipping the rest. An
        // unknown ID leaves fbEntry null; every step then throws inside its try and is logged, and
        // the final remove does nothing.
        try {
            GLES20.glDeleteTextures(1, new int[] { fbEntry.texture }, 0);
        } catch (Exception e) {
            Log.e("K3dEngine", "glDeleteTextures:" + e.getMessage());
        }
        try {
            // buffers[0] to buffers[2] are each passed to both glDeleteFramebuffers and
            // glDeleteRenderbuffers; an array shorter than three throws at the first missing
            // index, which that step's catch logs.
            GLES20.glDeleteFramebuffers(1, new int[] { fbEntry.buffers[0] }, 0);
        } catch (Exception e) {
            Log.e("K3dEngine", "glDeleteFramebuffers:" + e.getMessage());
        }
        try {
            GLES20.glDeleteRenderbuffers(1, new int[] { fbEntry.buffers[0] }, 0);
        } catch (Exception e) {
            Log.e("K3dEngine", "glDeleteFramebuffers:" + e.getMessage());
        }
        try {
            GLES20.glDeleteFramebuffers(1, new int[] { fbEntry.buffers[1] }, 0);
        } catch (Exception e) {
            Log.e("K3dEngine", "glDeleteFramebuffers:" + e.getMessage());
        }
        try {
            GLES20.glDeleteRenderbuffers(1, new int[] { fbEntry.buffers[1] }, 0);
        } catch (Exception e) {
            Log.e("K3dEngine", "glDeleteFramebuffers:" + e.getMessage());
        }
        try {
            GLES20.glDeleteFramebuffers(1, new int[] { fbEntry.buffers[2] }, 0);
        } catch (Exception e) {
            Log.e("K3dEngine", "glDeleteFramebuffers:" + e.getMessage());
        }
        try {
            GLES20.glDeleteRenderbuffers(1, new int[] { fbEntry.buffers[2] }, 0);
        } catch (Exception e) {
            Log.e("K3dEngine", "glDeleteFramebuffers:" + e.getMessage());
        }
        this.framebuffers.remove(framebufferID);
    }

    /**
     * One queued draw: the target name, the sprite and the alpha handed to the renderer's draw.
     */
    public class PendingDraw {
        public String name;
        public BaseSprite texture;
        public float alpha;
    }

    private ArrayList<PendingDraw> pendingDraws = new ArrayList<PendingDraw>();

    public void flushPending() {

        if (pendingDraws.size() > 0) {

            // size is read once, so draws added while the loop runs are not drawn but are still
            // removed by the clear below.
            int size = pendingDraws.size();
            for (int i = 0; i < size; i++) {
                PendingDraw pendingDraw = pendingDraws.get(i);

                AppContext.getRenderer().draw(pendingDraw.texture, pendingDraw.name,
                        pendingDraw.alpha);
            }

        }
        pendingDraws.clear();

    }

    public void reset() {

        Object[] fbNames = framebuffers.keySet().toArray();
        for (int i = 0; i < fbNames.length; i++) {
            FramebufferEntry fb = (FramebufferEntry) framebuffers.get((String) fbNames[i]);
            // Only buffers[0] is freed here, as both a framebuffer and a renderbuffer name,
            // whereas removeFramebuffer frees three.
            int[] buffers = { fb.buffers[0] };
            GLES20.glDeleteTextures(1, new int[] { fb.texture }, 0);
            // Binding the default framebuffer 0 first means none of the framebuffers being deleted
            // stays current.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

            GLES20.glDeleteFramebuffers(1, buffers, 0);
            try {
                GLES20.glDeleteRenderbuffers(1, buffers, 0);
            } catch (Exception e) {
                Log.e("K3dEngine", "glDeleteRenderbuffers:" + e.getMessage());
            }
            Log.e("K3dEngine", "FrameBufferManager reset");
        }
        // A fresh map replaces the old one; pendingDraws is left as it is.
        framebuffers = new HashMap<String, Object>();
    }
}
