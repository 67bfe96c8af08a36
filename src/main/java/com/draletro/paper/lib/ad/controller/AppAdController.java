/*
 * Hands the base controller a fresh default CtrlConfig on each call, and -1 as the level number.
 */
package com.draletro.paper.lib.ad.controller;

/**
 * The app's ad policy: the remote "EyewindAdConfigA" when present, else CtrlConfig's defaults.
 * The app has no levels, so the level gate is off.
 */
public class AppAdController extends AdControllerA {
    @Override
    public CtrlConfig onGetDefConfig() {
        return new CtrlConfig();
    }

    @Override
    public int onGetLevelNum() {
        return -1;
    }
}
