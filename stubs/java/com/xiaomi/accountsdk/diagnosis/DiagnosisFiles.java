// Stand-in for the account SDK's DiagnosisFiles (com.xiaomi.accountsdk.diagnosis): the folders of
// the diagnosis logs and of the archives to upload, under the process's temporary folder (the app's
// cache folder on Android).
package com.xiaomi.accountsdk.diagnosis;

import java.io.File;

public class DiagnosisFiles {

    static File getRootDir() {
        return new File(System.getProperty("java.io.tmpdir"), "diagnosis");
    }

    public static File getLogDir() {
        File dir = new File(getRootDir(), "logs");
        dir.mkdirs();
        return dir;
    }

    public static File getUploadDir() {
        return new File(getRootDir(), "upload");
    }
}
