// Stands in for the xUtils library (org.xutils), which no registry serves: closing without throwing.
package org.xutils.util;

import java.io.Closeable;

public class IOUtils {

    private IOUtils() {
    }

    /** Closes c (a Cursor, stream ...) if it is not null, ignoring any error. */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
