package com.xiaomi.accountsdk.diagnosis.task;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.accountsdk.diagnosis.DiagnosisController;
import com.xiaomi.accountsdk.diagnosis.DiagnosisFiles;
import com.xiaomi.accountsdk.diagnosis.upload.LogUploader;
import com.xiaomi.accountsdk.diagnosis.util.CacheFiles;
import com.xiaomi.accountsdk.diagnosis.util.FileCleaner;
import com.xiaomi.accountsdk.diagnosis.util.LocaleUtils;
import com.xiaomi.accountsdk.diagnosis.util.ZipUtils;
import com.xiaomi.infra.galaxy.fds.android.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Asynchronous task for uploading diagnostic log files to the server.
 * This task collects all log files, compresses them into a single ZIP file,
 * and uploads it to the configured endpoint.
 * 
 * The task handles both file collection and network upload in a background thread,
 * and notifies the caller of success or failure through a callback interface.
 * 
 * Usage example:
 * <pre>
 * new LogUploadTask(callback, false).execute();
 * </pre>
 * 
 * The callback provides the final result of the upload operation, including the
 * generated log ID which can be used for reference.
 */
public class LogUploadTask extends AsyncTask<Void, Void, String> {

    private final boolean allowEmptyDomain;
    private final UploadCallback callback;
    private Random random = new Random();

    /**
     * Callback interface for receiving upload results.
     */
    public interface UploadCallback {
        /**
         * Called when the upload operation completes.
         *
         * @param successful True if the upload was successful, false otherwise
         * @param logId If successful, contains the ID of the uploaded log. Null if the upload failed.
         */
        void onFinished(boolean successful, String logId);
    }

    /**
     * Creates a new LogUploadTask.
     *
     * @param callback Callback to receive the upload result
     * @param allowEmptyDomain If true, allows the task to run even if no diagnosis domain is configured.
     */
    public LogUploadTask(UploadCallback callback, boolean allowEmptyDomain) {
        this.callback = callback;
        this.allowEmptyDomain = allowEmptyDomain;
    }

    /**
     * Generates a random number string for use in log IDs.
     *
     * @return A random number as a string
     */
    private String randomSuffix() {
        // The id is a decimal value from 0 to 999999 with no padding, so it can have one to six
        // digits. Two uploads can draw the same value.
        return String.valueOf(random.nextInt(1000000));
    }

    /**
     * Returns a base64 encoded device model string.
     * Used to identify the device type in log IDs.
     *
     * @return Base64 encoded device model string
     */
    private String encodedModel() {
        byte[] model = Build.MODEL.getBytes();
        // URL_SAFE swaps '+' and '/' for '-' and '_', so the model never adds a path separator to
        // the file name. NO_WRAP keeps the result on one line. '-' can still appear inside the
        // encoded model, so the name cannot be split back apart on '-'.
        return Base64.encodeToString(model, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * Builds a filename for the upload from component parts.
     *
     * @param randomSuffix Random number for uniqueness
     * @return Constructed filename
     */
    private String buildFileName(String randomSuffix) {
        String logName = DiagnosisController.getLogName();
        String model = encodedModel();
        String locale = LocaleUtils.format(Locale.getDefault());
        long currentTime = System.currentTimeMillis();
        // Seconds since the epoch, not local time. For example, 1700000000123 ms becomes
        // 1700000000.
        long localTime = currentTime / 1000;

        // The random suffix comes first because it is the id returned to the caller. The callback
        // never sees the rest of the name.
        return randomSuffix
                + "-" + logName
                + "-" + model
                + "-" + locale
                + "-" + localTime;
    }

    /**
     * Main task execution method that runs in a background thread.
     * Collects log files, compresses them, and uploads to the server.
     *
     * @param params Unused (required by AsyncTask interface)
     * @return Log ID if successful, null if failed
     */
    protected String uploadLogs(Void... params) {
        // Get diagnosis domain for upload
        String diagnosisDomain = DiagnosisController.get().getDiagnosisDomain();
        // With allowEmptyDomain set, an empty or null domain is passed on to LogUploader.upload as
        // it is.
        if (android.text.TextUtils.isEmpty(diagnosisDomain) && !allowEmptyDomain) {
            return null;
        }

        // Prepare list of files to upload
        File extraInfoFile = CacheFiles.getExtraInfoFile();
        File diagnosisFilesDir = DiagnosisFiles.getLogDir();
        List<File> logFiles = new ArrayList<File>();
        // listFiles() returns null if the log directory is missing or cannot be read, and the
        // task then reports failure.
        File[] dirFiles = diagnosisFilesDir.listFiles();
        if (dirFiles == null) {
            return null;
        }
        for (File f : dirFiles) {
            if (f.isFile() && f.getName().endsWith(".log")) {
                logFiles.add(f);
            }
        }
        // The extra-info file is always added, even when no .log files were found.
        logFiles.add(extraInfoFile);

        // Generate unique filename and prepare zip file
        String randomSuffix = randomSuffix();
        String fileName = buildFileName(randomSuffix);
        File diagnosisLogFile = new File(DiagnosisFiles.getUploadDir(), fileName + ".zip");
        File parentFile = diagnosisLogFile.getParentFile();
        // mkdirs() failing is ignored. The zip step then fails with an IOException and the task
        // reports failure.
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }

        // Zip logs and upload
        PutObjectResult ret = null;
        // Only IOException is caught, so any other exception from zipping or uploading ends the
        // task without running the cleanup below.
        try {
            File[] logFileArray = logFiles.toArray(new File[0]);
            ZipUtils.zip(logFileArray, diagnosisLogFile);
            ret = LogUploader.upload(diagnosisLogFile, diagnosisDomain);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Clean up temporary files
        try {
            File diagnosisLogFileDir = diagnosisLogFile.getParentFile();
            // This deletes the whole upload directory, not just this zip, so any other pending
            // archives in it are removed too.
            FileCleaner.delete(diagnosisLogFileDir);
            File extraInfoFileDir = extraInfoFile.getParentFile();
            // This deletes the parent directory of the extra-info file, along with everything in
            // that directory.
            FileCleaner.delete(extraInfoFileDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Return log ID if successful, null otherwise
        if (ret == null) {
            return null;
        }
        // Success means upload returned a non-null result. The returned id is only the random
        // suffix.
        return randomSuffix;
    }

    /**
     * Reports the result of the upload operation to the callback.
     * This method runs on the UI thread.
     *
     * @param logId The ID of the uploaded log, or null if the upload failed
     */
    protected void reportResult(String logId) {
        // Any non-empty id counts as success. A null or empty id is reported as failure, with that
        // same value passed as logId.
        final boolean result = !android.text.TextUtils.isEmpty(logId);
        final String serverId = logId;
        callback.onFinished(result, serverId);
    }

    /**
     * Runs the log upload operation in a background thread.
     *
     * @param params Unused (required by AsyncTask interface)
     * @return Log ID if successful, null if failed
     */
    @Override
    protected String doInBackground(Void... params) {
        return uploadLogs(params);
    }

    /**
     * Handles the post-execution tasks after the upload operation completes.
     * Runs on the UI thread.
     *
     * @param logId The ID of the uploaded log, or null if the upload failed
     */
    @Override
    protected void onPostExecute(String logId) {
        reportResult(logId);
    }
}
