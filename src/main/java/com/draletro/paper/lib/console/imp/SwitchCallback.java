/*
 * Boolean toggle contract: onGet reads the current state and onChange receives the new one.
 */
package com.draletro.paper.lib.console.imp;

public interface SwitchCallback {
    boolean onGet();
    void onChange(boolean on);
}
