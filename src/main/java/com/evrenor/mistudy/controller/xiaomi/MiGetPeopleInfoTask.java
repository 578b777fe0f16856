/*
 * AsyncTask that fetches the account profile for an access token in doInBackground and builds a
 * People from it. onPostExecute then calls the handler's onSucceed or onFailed exactly once.
 */
package com.evrenor.mistudy.controller.xiaomi;

import android.os.AsyncTask;

import com.renvelia.androidbase.utils.LogCat;
import com.lanvirel.common.people.People;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import org.json.JSONObject;

/**
 * Looks up, off the main thread, the account profile that the access token was issued to and
 * reports it once, on the main thread, as the device cloud's People.
 */
public class MiGetPeopleInfoTask extends AsyncTask<Void, Void, People> {

    private static final String LOG_TAG = "MiGetPeopleInfoTask";

    /**
     * Its methods are called on the main thread; inside this class, the name hides
     * android.os.Handler.
     */
    public interface Handler {
        void onSucceed(People people);

        void onFailed();
    }

    private final String accessToken;
    private final Handler handler;

    /**
     * The account service signs the lookup itself; the token's lifetime and MAC key are not needed
     * to ask it.
     */
    public MiGetPeopleInfoTask(String accessToken, long expiresIn, String macKey, String macAlgorithm,
                               Handler handler) {
        this.accessToken = accessToken;
        this.handler = handler;
    }

    @Override
    protected People doInBackground(Void... params) {
        try {
            // The network call and the JSON parsing both run on the background thread.
            JSONObject profile = new JSONObject(new XiaomiOAuthorize().getProfile(accessToken).getResult());
            // userId is required, and a missing one throws, which ends in onFailed; nickname and
            // icon fall back to empty strings.
            return new People(profile.getString("userId"), profile.optString("nickname"),
                    profile.optString("icon"));
        } catch (Exception e) {
            LogCat.e(LOG_TAG, "Get people info failed: %s", String.valueOf(e));
            // Null is the failure signal that onPostExecute checks.
            return null;
        }
    }

    @Override
    protected void onPostExecute(People people) {
        if (people == null) {
            handler.onFailed();
        } else {
            handler.onSucceed(people);
        }
    }
}
