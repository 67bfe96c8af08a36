package com.draletro.paper.lib.config.abtest.config;

/**
 * A test's "ctrl" settings in the ABTest config. No setting is read yet.
 */
public class ABCtrl {
}
