/*
 * Prepares the Miot manager off the main thread. It sets the app configuration and registers a
 * device model built from an XML description and the EvrenorMistudy class. It then opens the
 * manager unless it is already bound. The resulting code is handed to an optional Handler on the
 * main thread.
 */
package com.evrenor.mistudy.controller.xiaomi;

import android.os.AsyncTask;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.device.EvrenorMistudy;
import com.lanvirel.api.MiotManager;
import com.lanvirel.common.config.AppConfiguration;
import com.lanvirel.common.model.DeviceModel;
import com.lanvirel.common.model.DeviceModelException;
import com.lanvirel.common.model.DeviceModelFactory;

/**
 * The Integer result is 0 when already bound, 2010 when the device model cannot be created, and
 * otherwise whatever MiotManager.open returns.
 */
public class MiotOpenTask extends AsyncTask<Void, Void, Integer> {

    private static final String LOG_TAG = MiotOpenTask.class.getSimpleName();

    /**
     * Callback for the result code; with the no-argument constructor there is none, and the result
     * is only logged.
     */
    public interface Handler {
        void onResult(int errCode);
    }

    private Handler handler;

    public MiotOpenTask() {
    }

    public MiotOpenTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // The configuration and the model are applied before the bound check on every run, so a
        // later open always sees them.
        AppConfiguration configuration = new AppConfiguration();
        configuration.setAppId(0L);
        configuration.setAppKey("YOUR_APP_KEY");
        MiotManager.getInstance().setAppConfig(configuration);

        try {
            DeviceModel deviceModel = DeviceModelFactory.createDeviceModel(MiStudyApplication.getApplication(),
                    "evrenor.mistudy.v2", "evrenor_mistudy.xml", EvrenorMistudy.class);
            MiotManager.getInstance().addModel(deviceModel);
        } catch (DeviceModelException e) {
            e.printStackTrace();
            // A model failure stops the task before the bound check or open is attempted.
            return 2010;
        }

        if (MiotManager.getInstance().isBound()) {
            return 0;
        }

        return MiotManager.getInstance().open();
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        LogCat.i(LOG_TAG, "MiotOpen result: " + result);
        if (handler != null) {
            handler.onResult(result);
        }
    }
}
