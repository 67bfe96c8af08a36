/*
 * Closes any Closeable, does nothing for null and swallows an IOException, so cleanup code needs
 * no try block of its own.
 */
package utils;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
