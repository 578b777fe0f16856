// Stand-in for the account SDK's CacheFiles (com.xiaomi.accountsdk.diagnosis.util): the file of
// extra device information that goes with each log upload, written in its own cache folder.
package com.xiaomi.accountsdk.diagnosis.util;

import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CacheFiles {

    public static File getExtraInfoFile() {
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "diagnosis"), "extra");
        dir.mkdirs();
        File file = new File(dir, "extra_info.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("model=" + Build.MODEL + "\nsdk=" + Build.VERSION.SDK_INT + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
