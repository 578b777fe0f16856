/*
 * Base for the app's HTTP tasks: it sets the user base URL, appends the request's string form as
 * the query, and signs the request when the task is built. Subclasses choose only the method, the
 * path and how the reply text is parsed.
 */
package com.evrenor.mistudy.controller.network.task;

import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;
import com.evrenor.mistudy.controller.utils.SignatureUtils;
import com.evrenor.mistudy.model.constants.RuntimeConfig;

import java.util.Map;

public abstract class BaseAppTask<T extends BaseAppRequest, V extends BaseAppResponse> extends BaseTask<T, V> {


    public BaseAppTask(T request, IResponseListener listener) {
        super(request, listener);
        // This runs inside the constructor, so subclass getMethod and getURLPath overrides are
        // called before any subclass field is set and must not read one.
        request.setSign(SignatureUtils.sign(request.getRequestId(), this.getMethod() == METHOD_GET,
                this.getURLPath(), request.signatureParams(), request.formatData()));
    }

    @Override
    protected String getBaseURL() {
        return RuntimeConfig.USER_BASE_URL;
    }

    @Override
    public String getURL() {
        return super.getURL() + "?" + request.toString();
    }

    @Override
    protected Map<String, String> buildHeader() {
        return null;
    }

    @Override
    protected Map<String, Object> buildMessage(T request) {
        return null;
    }

}
