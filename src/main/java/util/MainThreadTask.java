/*
 * Four static slots, each holding one Runnable; assigning a slot replaces the earlier one, and
 * nothing here runs or clears them.
 */
package util;

/**
 * The pending tasks the home screen hands to the main thread (kept so that a later step can post
 * or replace them).
 */
public class MainThreadTask {
    public static Runnable task;
    public static Runnable pendingTask;
    public static Runnable toastTask;
    public static Runnable editorTask;
}
