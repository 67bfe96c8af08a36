/*
 * Gives the package one call that walks any number of closeables and swallows their IOExceptions.
 */
package com.draletro.paper.ad.core;

import java.io.Closeable;
import java.io.IOException;

final class IoUtils {

    /**
     * Closes each non-null stream; an IOException on one does not stop the others.
     */
    static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // Only IOException is caught; a runtime exception from close() ends the loop
                    // and skips the rest.
                    closeable.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
