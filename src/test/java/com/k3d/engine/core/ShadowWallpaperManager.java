/*
 * Robolectric shadow that makes every getInstance return a new bare WallpaperManager and reports
 * no wallpaper info, so the wallpaper looks static.
 */
package com.k3d.engine.core;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's wallpaper service for RendererActivity's wallpaper check: a static wallpaper. It
 * replaces Robolectric's own shadow, which names an API 36 class this SDK 35 runtime lacks.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {

    /**
     * Empty, so the real class's static initialisation never runs.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return Shadow.newInstanceOf(WallpaperManager.class);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return null;
    }
}
