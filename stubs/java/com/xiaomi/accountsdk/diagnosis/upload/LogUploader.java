// Stand-in for the account SDK's LogUploader (com.xiaomi.accountsdk.diagnosis.upload): the log
// upload service is not rebuilt; an upload files a copy of the archive in the "uploaded" folder
// beside the diagnosis logs, named after the domain, and answers with its place.
package com.xiaomi.accountsdk.diagnosis.upload;

import com.xiaomi.accountsdk.diagnosis.DiagnosisFiles;
import com.xiaomi.infra.galaxy.fds.android.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogUploader {

    public static PutObjectResult upload(File file, String domain) throws IOException {
        File bucket = new File(new File(DiagnosisFiles.getLogDir().getParentFile(), "uploaded"),
                domain == null || domain.isEmpty() ? "default" : domain);
        if (!bucket.isDirectory() && !bucket.mkdirs()) {
            throw new IOException("cannot create " + bucket);
        }
        File target = new File(bucket, file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return new PutObjectResult(bucket.getName(), target.getName());
    }
}
