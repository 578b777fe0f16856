/*
 * Runs the app's network tasks end to end against AppServer on loopback. Each test signs in a new
 * account, runs real tasks and checks what the server answers and stores. run is the common path:
 * it builds a task around a listener and executes it. It then spins the main looper until an
 * answer arrives and fails on a task error. A server refusal still comes back as a response, with
 * a non-zero code. keep stores the token where the tasks read it, so every later request is signed
 * for that account.
 */
package com.evrenor.mistudy.controller.network.task;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evrenor.mistudy.controller.manager.upload.UploadInfo;
import com.evrenor.mistudy.controller.manager.upload.UploadManager;
import com.evrenor.mistudy.controller.network.request.BaseBabyRequest;
import com.evrenor.mistudy.controller.network.request.BaseUserRequest;
import com.evrenor.mistudy.controller.network.request.CheckAppVersionRequest;
import com.evrenor.mistudy.controller.network.request.CreateBabyInfoRequest;
import com.evrenor.mistudy.controller.network.request.DeleteMessageRequest;
import com.evrenor.mistudy.controller.network.request.DeviceBindBabyRequest;
import com.evrenor.mistudy.controller.network.request.GetAuthTokenRequest;
import com.evrenor.mistudy.controller.network.request.ModifyBabyInfoRequest;
import com.evrenor.mistudy.controller.network.request.ModifyMessageRecordsRequest;
import com.evrenor.mistudy.controller.network.request.PushMessageRequest;
import com.evrenor.mistudy.controller.network.request.QueryBabyCardDetailRequest;
import com.evrenor.mistudy.controller.network.request.QueryBannerRequest;
import com.evrenor.mistudy.controller.network.request.QueryMessageInfoRequest;
import com.evrenor.mistudy.controller.network.request.QueryProductInfoRequest;
import com.evrenor.mistudy.controller.network.request.QueryStudyRecordRequest;
import com.evrenor.mistudy.controller.network.request.RefreshTokenRequest;
import com.evrenor.mistudy.controller.network.request.UnbindBabyRequest;
import com.evrenor.mistudy.controller.network.response.BaseAppResponse;
import com.evrenor.mistudy.controller.network.response.CheckAppVersionResponse;
import com.evrenor.mistudy.controller.network.response.CreateBabyInfoResponse;
import com.evrenor.mistudy.controller.network.response.GetAuthTokenResponse;
import com.evrenor.mistudy.controller.network.response.GetUserInfoResponse;
import com.evrenor.mistudy.controller.network.response.QueryBabyCardDetailResponse;
import com.evrenor.mistudy.controller.network.response.QueryBannerResponse;
import com.evrenor.mistudy.controller.network.response.QueryBriefReportResponse;
import com.evrenor.mistudy.controller.network.response.QueryMessageInfoResponse;
import com.evrenor.mistudy.controller.network.response.QueryProductInfoResponse;
import com.evrenor.mistudy.controller.network.response.QueryStudyRecordResponse;
import com.evrenor.mistudy.controller.network.response.QueryStudyTroubleResponse;
import com.evrenor.mistudy.controller.network.response.RefreshTokenResponse;
import com.evrenor.mistudy.controller.utils.SharePreferencesUtils;
import com.evrenor.mistudy.model.bean.AuthTokenBean;
import com.evrenor.mistudy.model.bean.BabyGameCardBean;
import com.evrenor.mistudy.model.bean.UserCenterBean;
import com.evrenor.mistudy.model.constants.RuntimeConfig;
import com.evrenor.mistudy.model.database.user.UserDatabaseHelper;
import com.evrenor.mistudy.stubs.server.AppServer;
import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;
import java.util.function.Function;

/** The app's network tasks against the server replacement in stubs/ (AppServer), on loopback. */
@RunWith(RobolectricTestRunner.class)
public class ServerTasksTest {

    /**
     * The application context that every task executes on.
     */
    private Context context;
    /**
     * This test's account id: the user database is opened under it, and messages are pushed to it.
     */
    private String userId;

    @Before
    public void signIn() throws Exception {
        RuntimeConfig.USER_BASE_URL = AppServer.start();
        // The upload endpoint points at the same server, so files sent by UploadManager reach
        // AppServer.
        RuntimeConfig.OSS_END_POINT = RuntimeConfig.USER_BASE_URL;
        context = RuntimeEnvironment.getApplication();
        // A new account for each test, signed in with an auth code of the account sign-in stand-in.
        userId = UUID.randomUUID().toString().replace("-", "");
        // Opens the per-user database before any task that may store into it.
        UserDatabaseHelper.init(RuntimeEnvironment.getApplication(), userId);
        GetAuthTokenRequest request = new GetAuthTokenRequest();
        request.setAuthCode("xmauth-" + userId);
        // The auth code is built from the new id, so each test signs in a different account.
        GetAuthTokenResponse response = run(listener -> new GetAuthTokenTask(request, listener));
        // Stores the token and its id, so the user tasks that follow are signed with them.
        keep(response.getData());
    }

    @Test
    public void refreshedTokenReplacesTheOldOne() {
        // Read before refreshing, so the test can show that the refresh hands out a new token id.
        long oldTokenId = SharePreferencesUtils.getLongByKey("token_id");
        RefreshTokenResponse refreshed = run(listener -> new RefreshTokenTask(new RefreshTokenRequest(), listener));
        assertNotEquals(oldTokenId, refreshed.getData().getJqdTokenId());
        // The old token is still the stored one here, so this request is signed with it; the
        // server must refuse it with a non-zero code.
        GetUserInfoResponse stale = run(listener -> new GetUserInfoTask(new BaseUserRequest(), listener));
        assertNotEquals(0, stale.getCode());
        keep(refreshed.getData());
        // After keep, the refreshed token signs the request, which now succeeds.
        GetUserInfoResponse fresh = run(listener -> new GetUserInfoTask(new BaseUserRequest(), listener));
        assertEquals(0, fresh.getCode());
    }

    @Test
    public void babyIsCreatedModifiedBoundAndUnbound() {
        // The baby starts out on device-a, so the later bind to device-b is not its first binding.
        long babyId = createBaby("device-a");
        ModifyBabyInfoRequest modify = new ModifyBabyInfoRequest();
        modify.setBabyId(babyId);
        modify.setNickName("Anna");
        // this.<...> names the response type, because V cannot be inferred from a bare call inside
        // assertEquals.
        assertEquals(0, this.<BaseAppResponse>run(listener -> new ModifyBabyInfoTask(modify, listener)).getCode());
        DeviceBindBabyRequest bind = new DeviceBindBabyRequest();
        bind.setBabyId(babyId);
        bind.setDeviceId("device-b");
        assertEquals(0, this.<BaseAppResponse>run(listener -> new DeviceBindBabyTask(bind, listener)).getCode());

        UserCenterBean center = this.<GetUserInfoResponse>run(
                listener -> new GetUserInfoTask(new BaseUserRequest(), listener)).getData();
        assertEquals("Anna", center.getBabies().get(0).getNickname());
        // The first device listed must be device-b and must carry the baby's id.
        assertEquals("device-b", center.getDevices().get(0).getDeviceId());
        assertEquals(babyId, center.getDevices().get(0).getBabyId());

        UnbindBabyRequest unbind = new UnbindBabyRequest();
        unbind.setBabyId(babyId);
        // The unbind's code is not checked here; the empty device list below is what proves it
        // worked.
        run(listener -> new UnbindBabyTask(unbind, listener));
        center = this.<GetUserInfoResponse>run(listener -> new GetUserInfoTask(new BaseUserRequest(), listener)).getData();
        assertTrue(center.getDevices().isEmpty());
    }

    @Test
    public void messagesArePushedListedCountedAndDeleted() {
        JSONObject content = new JSONObject();
        content.put("desc", "Your report is ready");
        content.put("timeStamp", 1796122800L);
        PushMessageRequest push = new PushMessageRequest();
        push.setFrom("system");
        // Addressed to this test's own account, so the listing below sees exactly this one
        // message.
        push.setTo(userId);
        push.setType(3);
        push.setTitle("Report");
        push.setBody("Open the message centre");
        push.setContent(content.toJSONString());
        assertEquals(0, this.<BaseAppResponse>run(listener -> new PushMessageTask(push, listener)).getCode());

        QueryMessageInfoRequest query = new QueryMessageInfoRequest();
        // Lists type 3 only, the type pushed above.
        query.setType(3);
        QueryMessageInfoResponse listed = run(listener -> new QueryMessageInfoTask(query, listener));
        assertEquals(1, listed.getData().getMessages().size());
        assertEquals("Report", listed.getData().getMessages().get(0).getTitle());

        ModifyMessageRecordsRequest count = new ModifyMessageRecordsRequest();
        count.setNewMsgCount(1);
        assertEquals(0, this.<BaseAppResponse>run(listener -> new ModifyMessageRecordsTask(count, listener)).getCode());

        DeleteMessageRequest delete = new DeleteMessageRequest();
        delete.setId(listed.getData().getMessages().get(0).getId());
        assertEquals(0, this.<BaseAppResponse>run(listener -> new DeleteMessageTask(delete, listener)).getCode());
        // The first delete removed the message, so deleting the same id again must be refused.
        assertNotEquals(0, this.<BaseAppResponse>run(listener -> new DeleteMessageTask(delete, listener)).getCode());
    }

    @Test
    public void studyAnswersAreComputedFromTheBoundDevicesRecords() {
        // 1034512 is a device id for which AppServer answers with play records; every number
        // checked below is computed from those records.
        long babyId = createBaby("1034512");
        QueryBriefReportResponse brief = run(listener -> new QueryBriefReportTask(new BaseBabyRequest(babyId), listener));
        assertEquals(4800, brief.getData().getTimeSpend());
        assertEquals(7, brief.getData().getPlayCount());
        assertEquals("Bright star", brief.getData().getHonour());

        // Three days ago, UTC (the newest play was yesterday): two plays of 900 and 1200 seconds.
        int start = (int) (System.currentTimeMillis() / 1000 / 86400 - 3) * 86400;
        QueryStudyRecordRequest day = new QueryStudyRecordRequest();
        day.setBabyId(babyId);
        day.setStartAt(start);
        day.setEndAt(start + 86399);
        QueryStudyRecordResponse record = run(listener -> new QueryStudyRecordTask(day, listener));
        assertEquals(2100, record.getData().getTotalTimeSpend());
        assertEquals(35, record.getData().getRecords().get(0).getCount());

        QueryStudyTroubleResponse troubles = run(listener -> new QueryStudyTroubleTask(new BaseBabyRequest(babyId), listener));
        assertEquals(1, troubles.getData().size());
        assertEquals(502, troubles.getData().get(0).getQuestionId());

        QueryBabyCardDetailRequest card = new QueryBabyCardDetailRequest();
        card.setBabyId(babyId);
        card.setCardId(12);
        card.setPageNow(1);
        card.setPageSize(2);
        QueryBabyCardDetailResponse games = run(listener -> new QueryBabyCardDetailTask(card, listener, 2));
        BabyGameCardBean game = (BabyGameCardBean) games.getData();
        // Page 1 with a page size of 2, out of 3 games: the page holds 2, while totalCount still
        // reports all 3.
        assertEquals(3, game.getTotalCount());
        assertEquals(2, game.getGameList().size());
    }

    @Test
    public void catalogueIsFilteredAndPaged() {
        QueryBannerRequest banners = new QueryBannerRequest();
        banners.setType(1);
        banners.setPosition(1);
        assertEquals(2, this.<QueryBannerResponse>run(listener -> new QueryBannerTask(banners, listener)).getData().size());

        QueryProductInfoRequest products = new QueryProductInfoRequest();
        products.setRegionId(1);
        // Page 2 with a page size of 1 holds the second of the region's two products.
        products.setPageNo(2);
        products.setPageSize(1);
        QueryProductInfoResponse page = run(listener -> new QueryProductInfoTask(products, listener));
        assertEquals(2, page.getData().getTotal());
        assertEquals("Animal songs", page.getData().getCommodities().get(0).getTitle());
        // Picture URLs come back rooted at the server's base URL.
        assertTrue(page.getData().getCommodities().get(0).getPicUrlSmall().startsWith(RuntimeConfig.USER_BASE_URL));

        CheckAppVersionRequest current = new CheckAppVersionRequest();
        current.setVersionCode(150);
        // For versionCode 150 the server answers with no data.
        assertNull(this.<CheckAppVersionResponse>run(listener -> new CheckAppVersionTask(current, listener)).getData());
    }

    @Test
    public void uploadIsKeptByTheStore() throws Exception {
        // A temporary file with known bytes, so the stored copy can be compared byte for byte.
        File file = File.createTempFile("avatar", ".jpg");
        byte[] bytes = "a small avatar".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        final UploadInfo[] uploaded = new UploadInfo[1];
        final boolean[] failed = new boolean[1];
        new UploadManager(context, new UploadManager.OnUploadListener() {
            @Override
            public void onFail() {
                failed[0] = true;
            }

            @Override
            public void onSuccess(UploadInfo uploadInfo) {
                uploaded[0] = uploadInfo;
            }
        }).upload(file.getPath(), 2);
        // Waits up to 20 s of real time, idling the main looper every 10 ms, until one of the two
        // callbacks fires.
        for (long end = System.currentTimeMillis() + 20000; uploaded[0] == null && !failed[0]
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
        }
        String link = uploaded[0].getDownloadLink();
        // The object key is everything after the first ".com/" in the download link;
        // AppServer.uploaded maps that key to the file it stored.
        String objectKey = link.substring(link.indexOf(".com/") + 5);
        assertArrayEquals(bytes, Files.readAllBytes(AppServer.uploaded(objectKey).toPath()));
    }

    @Test
    public void wronglySignedRequestIsRefused() {
        // Overwrites the stored token, so the request is signed with a key the server does not
        // hold for this account.
        SharePreferencesUtils.saveString("token", "not-the-token");
        CreateBabyInfoRequest create = new CreateBabyInfoRequest();
        create.setNickName("Ann");
        CreateBabyInfoResponse refused = run(listener -> new CreateBabyInfoTask(create, listener));
        // The refusal arrives as a response, so run passes and the code is checked here; no baby
        // id comes back.
        assertNotEquals(0, refused.getCode());
        assertEquals(0, refused.getBabyId());
    }

    /**
     * Creates a baby for the signed-in account and returns the id the server gave it, failing
     * unless the code is 0.
     */
    private long createBaby(String deviceId) {
        CreateBabyInfoRequest create = new CreateBabyInfoRequest();
        create.setNickName("Ann");
        create.setSex(1);
        create.setBirthday(1500000000000L);
        create.setDeviceId(deviceId);
        CreateBabyInfoResponse created = run(listener -> new CreateBabyInfoTask(create, listener));
        assertEquals(0, created.getCode());
        return created.getBabyId();
    }

    /** Keeps the token as LoginManager does after sign-in. */
    private static void keep(AuthTokenBean token) {
        SharePreferencesUtils.saveString("token", token.getJqdToken());
        SharePreferencesUtils.saveLong("token_id", token.getJqdTokenId());
    }

    /** Runs one of the app's tasks and waits for its answer on the main looper. */
    @SuppressWarnings("unchecked")
    private <V extends BaseResponse> V run(Function<IResponseListener, BaseTask<?, ?>> task) {
        // Object rather than BaseResponse, because onTaskError stores a String, which the
        // instanceof check below then reports.
        final Object[] answer = new Object[1];
        task.apply(new IResponseListener() {
            @Override
            public void onTaskSuccess(BaseResponse response) {
                answer[0] = response;
            }

            @Override
            public void onTaskError(String requestId, int code, String message) {
                // Stores an error string, never a response, so the assertion below fails and shows
                // the code and message.
                answer[0] = code + " " + message;
            }
        }).excute(context);
        try {
            // Waits up to 10 s of real time, checking every 5 ms and idling the main looper each
            // time so the task's callback gets delivered.
            for (long end = System.currentTimeMillis() + 10000; answer[0] == null
                    && System.currentTimeMillis() < end; Thread.sleep(5)) {
                ShadowLooper.idleMainLooper();
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Also fails on a timeout, when answer is still null, with the message "task error: null".
        assertTrue("task error: " + answer[0], answer[0] instanceof BaseResponse);
        // The cast is unchecked: if the caller's V does not match the task's response type, a
        // ClassCastException surfaces at the caller.
        return (V) answer[0];
    }
}
