/*
 * AsyncTask that closes the MiotManager singleton on a background thread and logs the returned
 * code on the main thread.
 */
package com.evrenor.mistudy.controller.xiaomi;

import android.os.AsyncTask;

import com.renvelia.androidbase.utils.LogCat;
import com.lanvirel.api.MiotManager;

/**
 * Closes the MIoT service off the main thread, the counterpart of MiotOpenTask; the result code is
 * logged, 0 meaning closed.
 */
public class MiotCloseTask extends AsyncTask<Void, Void, Integer> {

    private static final String LOG_TAG = MiotCloseTask.class.getSimpleName();

    @Override
    protected Integer doInBackground(Void... params) {
        // The close call runs on the background thread, and its code is returned unchanged.
        return MiotManager.getInstance().close();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The code is only logged; no caller receives it.
        LogCat.i(LOG_TAG, "MiotClose result: " + result);
    }
}
