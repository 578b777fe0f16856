/*
 * Runs an OAuth authorization-code request off the main thread and hands the outcome to a listener
 * on the main thread. doInBackground calls getAccessCode, which builds an XiaomiOAuthorize request
 * with the app id, redirect URL, cookie setting and scopes, starts it from the host Activity and
 * reads the future's result. An IOException, a cancellation or an XMAuthericationException is
 * stored in the e field instead of being thrown. onPostExecute then treats a null result or a
 * stored exception as failure and anything else as success. The Context given to the constructor
 * must be an Activity, because getAccessCode casts it to one.
 */
package com.evrenor.mistudy.controller.xiaomi;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.mistudy.model.constants.ScopeConstants;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;

public class MiAccountLoginTask extends AsyncTask<Void, Void, XiaomiOAuthResults> {

    /**
     * onPostExecute calls exactly one of these per run, or neither when the listener passed in was
     * null.
     */
    public interface AccountLoginListener {

        void onSuccess(XiaomiOAuthResults xiaomiOAuthResults);

        void onFail();
    }

    private final static String LOG_TAG = "MiAccountLoginTask";

    // App id registered at the Xiaomi open platform
    private static final long ACCOUNT_APP_ID = 0L;

    private static final int SCOPE_ARRAY[] = new int[] { ScopeConstants.SCOPE_MI_OPEN_ID, ScopeConstants.SCOPE_MI_PROFILE, ScopeConstants.SCOPE_MI_SMART_HOME };

    private Context context;

    /**
     * Written on the background thread in getAccessCode and read in onPostExecute; a non-null
     * value forces the failure path even when a result object exists.
     */
    private Exception e;

    private AccountLoginListener accountLoginListener;

    public MiAccountLoginTask(Context context, AccountLoginListener accountLoginListener) {
        this.context = context;
        this.accountLoginListener = accountLoginListener;
    }

    @Override
    protected XiaomiOAuthResults doInBackground(Void... params) {
        return getAccessCode();
    }

    @Override
    protected void onPostExecute(XiaomiOAuthResults xiaomiOAuthResults) {
        // Failure covers two cases: no result object at all (for example when the Activity was
        // finishing), or a result object alongside a captured exception.
        if (null == xiaomiOAuthResults || null != e) {
            LogCat.e(LOG_TAG, "Account Login Failure");
            if (null != e) {
                e.printStackTrace();
            }

            if (null != accountLoginListener) {
                accountLoginListener.onFail();
            }
        } else {
            if (null != accountLoginListener) {
                accountLoginListener.onSuccess(xiaomiOAuthResults);
            }
        }
    }

    private XiaomiOAuthResults getAccessCode() {
        XiaomiOAuthResults results;
        // When the Activity is already finishing, no authorization flow is started and the null
        // result is reported as a failure.
        if (((Activity) context).isFinishing()) {
            return null;
        }

        results = null;
        XiaomiOAuthFuture<XiaomiOAuthResults> future = null;
        try {
            future = new XiaomiOAuthorize().setAppId(ACCOUNT_APP_ID)
                    .setRedirectUrl("http://account.app.example/login").setKeepCookies(true).setScope(SCOPE_ARRAY)
                    .startGetOAuthCode((Activity) context);
            // getResult is called on the worker thread, so any wait for the user to finish the
            // flow does not hold up the UI thread.
            results = future.getResult();
        } catch (IOException ex) {
            e = ex;
        } catch (OperationCanceledException ex) {
            e = ex;
        } catch (XMAuthericationException ex) {
            e = ex;
        }
        return results;
    }

}
