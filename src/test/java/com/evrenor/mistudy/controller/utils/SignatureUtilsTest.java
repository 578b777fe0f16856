/*
 * Recomputes each request's expected signature on its own and compares it with the one the task
 * put on the request. Building the task is enough to sign the request. The test then splits the
 * request's query string at "&sign=" and sorts the parameters before it. From those it builds the
 * string to sign and hashes it with javax.crypto.
 */
package com.evrenor.mistudy.controller.utils;

import static org.junit.Assert.assertEquals;

import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.request.CreateBabyInfoRequest;
import com.evrenor.mistudy.controller.network.task.CreateBabyInfoTask;
import com.evrenor.mistudy.controller.network.task.GetLoadInfoTask;
import com.evrenor.mistudy.model.constants.RuntimeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The signature each task puts on its request: HMAC-SHA1 (hex) over the request id, the method,
 * the host, the path and the sorted parameters, keyed by the app key or, for a user's request, by
 * the user's token.
 */
@RunWith(RobolectricTestRunner.class)
public class SignatureUtilsTest {

    @Before
    public void setUp() {
        RuntimeConfig.USER_BASE_URL = "http://127.0.0.1:8000";
    }

    @Test
    public void guestRequestIsSignedWithTheAppKeyOverSortedParameters() throws Exception {
        BaseAppRequest request = new BaseAppRequest();
        // Constructing the task is what signs the request; the task is never executed.
        new GetLoadInfoTask(request, null);

        String params = unsignedPart(request);
        String[] sorted = params.split("&");
        // Whole "key=value" strings are sorted: ["b=2", "a=1"] becomes "a=1&b=2" once joined.
        Arrays.sort(sorted);
        String expected = hmac("YOUR_SIGN_KEY", request.getRequestId() + "\nGET\n127.0.0.1:8000\n/sys/loadInfo\n"
                + join(sorted));
        assertEquals(expected, sign(request));
    }

    @Test
    public void userRequestIsSignedWithItsTokenAndKeepsItsDataWhole() throws Exception {
        SharePreferencesUtils.saveString("token", "user-token");
        // With a token stored, the request is keyed by that token instead of the app key.
        SharePreferencesUtils.saveLong("token_id", 7);
        CreateBabyInfoRequest request = new CreateBabyInfoRequest();
        // '&' and '=' inside the data must not be split up by the sorting
        request.setNickName("a&b=c");
        new CreateBabyInfoTask(request, null);

        String params = unsignedPart(request);
        // The data goes in as a single placeholder entry, so it takes one place in the sort. After
        // sorting and joining, the placeholder is swapped for request.getData().
        String[] sorted = (params + "&data=*_**").split("&");
        Arrays.sort(sorted);
        String expected = hmac("user-token", request.getRequestId() + "\nPOST\n127.0.0.1:8000\n/user/baby\n"
                + join(sorted).replace("*_**", request.getData()));
        assertEquals(expected, sign(request));
    }

    private static String unsignedPart(BaseAppRequest request) {
        String query = request.toString();
        // Everything before the signature parameter, which is the part of the query the signature
        // covers.
        return query.substring(0, query.indexOf("&sign="));
    }

    private static String sign(BaseAppRequest request) {
        String query = request.toString();
        // Takes the rest of the string, so the signature must be the last parameter.
        return query.substring(query.indexOf("&sign=") + "&sign=".length());
    }

    private static String join(String[] parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            // The separator goes only between parts, so a single part gets no "&".
            builder.append(builder.length() == 0 ? "" : "&").append(part);
        }
        return builder.toString();
    }

    private static String hmac(String key, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
            // b & 0xff turns a signed byte into 0..255, so -1 prints as "ff"; %02x pads to two
            // digits, so 10 prints as "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
