/*
 * Any row type hands its message text to the screen through this one call.
 */
package message;

/**
 * A console row that carries a message (a service's tip, a version note) for the screen to show
 * when the row is tapped.
 */
public interface MessageHolder {
    String getMsg();
}
