// Stand-in for the account SDK's FileCleaner (com.xiaomi.accountsdk.diagnosis.util): deletes a
// file, or a folder with all it holds.
package com.xiaomi.accountsdk.diagnosis.util;

import java.io.File;
import java.io.IOException;

public class FileCleaner {

    public static void delete(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
