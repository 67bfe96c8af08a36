/*
 * Sets up bookkeeping for eight numbered slots, all free: a list of free slot indices 0 to 7 and
 * two flag arrays marking each slot as not in use and available; reset restores that state.
 */
package com.k3d.engine.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class Logger2 {

    private ArrayList<Integer> freeSlots;
    private boolean[] inUse;
    private boolean[] available;

    public Logger2() {

        this.reset();

    }

    public void reset() {

        Log.i("K3dEngine", "ManagedLightList.reset()");

        freeSlots = new ArrayList<Integer>();
        for (int i = 0; i < 8; i++) {
            freeSlots.add(i);
        }
        new HashMap<>();
        inUse = new boolean[8];
        available = new boolean[8];
        for (int i = 0; i < 8; i++) {
            inUse[i] = false;
            available[i] = true;
        }
        new ArrayList<>();

    }

}
