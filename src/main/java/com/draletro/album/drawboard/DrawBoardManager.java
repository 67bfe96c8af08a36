/*
 * Lazily created singleton with no state of its own; clearInstance() drops it so the next
 * getInstance() builds a new one.
 */
package com.draletro.album.drawboard;

public class DrawBoardManager {

    private static DrawBoardManager instance;

    public static DrawBoardManager getInstance(){
        if(instance == null){
            instance = new DrawBoardManager();
        }
        return instance;
    }

    public void clearInstance(){
        instance = null;
    }

}
