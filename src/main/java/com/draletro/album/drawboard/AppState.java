package com.draletro.album.drawboard;

/**
 * DrawBoardState under the name the colour, eyedropper, background and replay views use: its
 * statics are DrawBoardState's.
 */
public class AppState extends DrawBoardState {
}
