package com.xiaomi.accountsdk.diagnosis.task;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Asynchronous task for reading and filtering Android system logs (logcat).
 * This task captures logcat output, filters it to show only lines containing
 * the process IDs of this application, and returns the filtered logs
 * to the provided callback.
 * 
 * The task runs in a background thread to avoid blocking the UI while
 * reading potentially large amounts of log data.
 * 
 * Usage example:
 * <pre>
 * new LogcatReadTask(context, logReadCallback, 500).execute();
 * </pre>
 */
public class LogcatReadTask extends AsyncTask<Void, Void, String> {
    /**
     * Holding the application context rather than the caller's context keeps an activity from
     * being retained by this task.
     */
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final LogReadCallback listener;
    private final int maxLines;

    /**
     * Interface for receiving logcat reading results.
     */
    public interface LogReadCallback {
        /**
         * Called when log reading is complete.
         *
         * @param logs The filtered log content as a string
         */
        void onReadLog(String logs);
    }

    /**
     * Creates a new LogcatReadTask.
     *
     * @param context The application context
     * @param listener Callback to receive the log reading result
     * @param maxLines Maximum number of log lines to include in the result
     */
    public LogcatReadTask(Context context, LogReadCallback listener, int maxLines) {
        // A null context here throws NullPointerException.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.maxLines = maxLines;
    }

    /**
     * Filters log lines to include only those containing the specified process IDs.
     *
     * @param pids Array of process ID strings to filter by
     * @return List of log lines that contain any of the specified process IDs
     */
    private ArrayList<String> filterLogLines(String[] pids) {
        ArrayList<String> filteredLines = new ArrayList<String>();
        try {
            // The -d flag dumps the current buffer and exits, so readLine reaches end of stream.
            // The reader is never closed, and the process is never waited on or destroyed.
            Process process = Runtime.getRuntime().exec("logcat -d -v time");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                for (String pid : pids) {
                    // This is a plain substring match, so a short pid like "12" also matches
                    // timestamps or other numbers such as "1234". Extra lines can get through.
                    if (line.contains(pid)) {
                        filteredLines.add(line);
                        // The break stops a line from being added once for each pid it matches.
                        break;
                    }
                }
            }
        } catch (IOException e) {
            // Ignore exceptions and return whatever logs were collected
        }
        return filteredLines;
    }

    /**
     * Gets the current application's process IDs.
     * This includes all processes whose name contains this application's package name.
     *
     * @return Array of process ID strings
     */
    private String[] getProcessIds() {
        String pkgName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> pidSet = new HashSet<String>();
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            if (runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo app : runningAppProcesses) {
                    // Include processes belonging to this application
                    if (app.processName != null && app.processName.contains(pkgName)) {
                        pidSet.add(String.valueOf(app.pid));
                    }
                }
            }
        }
        // Always include current process
        pidSet.add(String.valueOf(android.os.Process.myPid()));
        return pidSet.toArray(new String[0]);
    }

    /**
     * Main task execution method that runs in a background thread.
     * Reads and filters logcat, limiting the output to the most recent lines.
     *
     * @param params Unused (required by AsyncTask interface)
     * @return Filtered log content as a string
     */
    protected String readLogs(Void... params) {
        String[] pids = getProcessIds();
        List<String> logLines = filterLogLines(pids);
        // Limit the number of lines if necessary
        if (logLines != null && logLines.size() > maxLines) {
            // The newest lines are kept. For example, with 800 matches and maxLines 500, lines 300
            // to 799 are returned. If maxLines is negative, subList throws.
            logLines = logLines.subList(logLines.size() - maxLines, logLines.size());
        }
        // No lines gives an empty string, which is still delivered to the listener.
        return TextUtils.join("\n", logLines);
    }

    /**
     * Delivers the log reading result to the callback.
     * This method runs on the UI thread.
     *
     * @param logContent The filtered log content
     */
    protected void deliverResult(String logContent) {
        listener.onReadLog(logContent);
        super.onPostExecute(logContent);
    }

    /**
     * Runs the log reading operation in a background thread.
     *
     * @param params Unused (required by AsyncTask interface)
     * @return Filtered log content as a string
     */
    @Override
    protected String doInBackground(Void... params) {
        return readLogs(params);
    }

    /**
     * Handles the post-execution tasks after the log reading operation completes.
     * Runs on the UI thread.
     *
     * @param logContent The filtered log content
     */
    @Override
    protected void onPostExecute(String logContent) {
        deliverResult(logContent);
    }
}
