package com.draletro.album.drawboard;

/**
 * DrawBoardManager under the name the drawing page uses: DrawSession.getInstance() is the one
 * DrawBoardManager.
 */
public class DrawSession extends DrawBoardManager {
}
