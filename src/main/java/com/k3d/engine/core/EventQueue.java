/*
 * Collects posted runnables and, when flush runs, hands each one to the app's surface view through
 * its queueEvent, then empties the list.
 */
package com.k3d.engine.core;

import android.util.Log;

import app.graphics.AppContext;

import java.util.ArrayList;

public class EventQueue {

    ArrayList<Runnable> pending = new ArrayList<Runnable>();

    public void post(Runnable r){

        pending.add(r);

    }

    public void queueEvent(Runnable r){ post(r); }

    public void flush(){
        for(int i=0;i<pending.size();i++){
            // Each hand-off has its own try, so one failure is logged and the rest still go
            // through.
            try{
                AppContext.getSurfaceView().queueEvent(pending.get(i));
            }
            catch(Exception ex){
                Log.e("K3dEngine", "QueueEventManager:" + ex.toString());
            }
        }
        pending.clear();

    }

}
