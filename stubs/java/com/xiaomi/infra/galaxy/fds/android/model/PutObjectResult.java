// Stand-in for the file store SDK's PutObjectResult (com.xiaomi.infra.galaxy.fds.android.model):
// where an uploaded object was filed.
package com.xiaomi.infra.galaxy.fds.android.model;

public class PutObjectResult {

    private final String bucketName;
    private final String objectName;

    public PutObjectResult(String bucketName, String objectName) {
        this.bucketName = bucketName;
        this.objectName = objectName;
    }
}
