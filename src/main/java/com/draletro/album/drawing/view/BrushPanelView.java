package com.draletro.album.drawing.view;

/**
 * The open space's grid as DrawBoardState.brushPanel holds it (PaperSpaceView).
 */
public interface BrushPanelView {
}
