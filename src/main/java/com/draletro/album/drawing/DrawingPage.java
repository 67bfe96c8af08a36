/*
 * Lets views hang sprites on the home page and suspend it while a modal panel is open;
 * SettingsView pairs each pause with a resume when it closes.
 */
package com.draletro.album.drawing;

import sprite.BaseSprite;

/**
 * The home page as the views and the drawing page reach it through DrawBoardState.currentDrawing
 * (IntroPage): it hosts overlays, pauses under a modal menu and opens the settings.
 */
public interface DrawingPage {
    void addChild(BaseSprite node);

    void pause();

    void resume();

    void showSettings();
}
