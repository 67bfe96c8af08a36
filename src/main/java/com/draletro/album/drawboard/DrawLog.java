/*
 * Wraps android.util.Log so every debug and error message carries the "DrawBoard" tag.
 */
package com.draletro.album.drawboard;

import android.util.Log;

public class DrawLog {
    public static void logDebug(String message){
        Log.d("DrawBoard",message);
    }


    public static void logError(String message){
        Log.e("DrawBoard",message);
    }
}
