// Stand-in for the Pangle ad SDK (bytedance openadsdk): file helpers.
package com.bytedance.sdk.component.utils;

import java.io.File;

public class FileUtils {
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
