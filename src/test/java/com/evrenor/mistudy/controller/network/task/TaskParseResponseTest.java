/*
 * Feeds server answer bodies straight into a task's parseResponse, with no network and a null
 * listener. It then checks what the task wrote to the app's databases: the advert cache for
 * GetLoadInfoTask and the per-user message table for QueryMessageInfoTask.
 */
package com.evrenor.mistudy.controller.network.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.controller.network.request.BaseAppRequest;
import com.evrenor.mistudy.controller.network.request.QueryMessageInfoRequest;
import com.evrenor.mistudy.model.bean.AdvertisementBean;
import com.evrenor.mistudy.model.bean.InvitationMessageContentBean;
import com.evrenor.mistudy.model.bean.MessageInfoBean;
import com.evrenor.mistudy.model.bean.UserMessageContentBean;
import com.evrenor.mistudy.model.database.global.LoadInfoDao;
import com.evrenor.mistudy.model.database.user.MessageInfoDao;
import com.evrenor.mistudy.model.database.user.UserDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What the tasks store while they parse a server answer, as the app stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskParseResponseTest {

    @Test
    public void advertsReplaceTheCacheAndAnEmptyAnswerKeepsIt() throws Exception {
        // The listener is null because only parseResponse is called, and the task is never
        // executed.
        GetLoadInfoTask task = new GetLoadInfoTask(new BaseAppRequest(), null);
        LoadInfoDao.clear();
        // One blank advert is put in the cache first, so the check below can tell replacing from
        // appending: appending would leave 3.
        LoadInfoDao.insertOrUpdate(new AdvertisementBean());

        task.parseResponse("{\"code\":0,\"msg\":\"ok\",\"data\":[{\"title\":\"b\",\"sort\":2},{\"title\":\"a\",\"sort\":1}]}");
        List<AdvertisementBean> adverts = LoadInfoDao.queryAll();
        assertEquals(2, adverts.size());
        // The stored order follows sort, not the order of the answer: "a" with sort 1 comes before
        // "b" with sort 2.
        assertEquals("a", adverts.get(0).getTitle());

        task.parseResponse("{\"code\":0,\"msg\":\"ok\",\"data\":[]}");
        // An empty data array leaves the two adverts in place; it does not clear the cache.
        assertEquals(2, LoadInfoDao.queryAll().size());
    }

    @Test
    public void newMessagesAreStoredOnceWithTheirContentType() throws Exception {
        // Messages go to the user database, which must first be opened for an account.
        UserDatabaseHelper.init(MiStudyApplication.getApplication(), "1000001");
        MessageInfoDao.delete();
        QueryMessageInfoTask task = new QueryMessageInfoTask(new QueryMessageInfoRequest(), null);
        // Each message's content is itself a JSON string, escaped inside the body.
        String body = "{\"code\":0,\"msg\":\"ok\",\"data\":{\"messages\":["
                + "{\"id\":5,\"type\":3,\"title\":\"report\",\"timestamp\":100,"
                + "\"content\":\"{\\\"desc\\\":\\\"weekly\\\",\\\"timeStamp\\\":200}\"},"
                + "{\"id\":6,\"type\":2,\"title\":\"invite\",\"timestamp\":300,"
                + "\"content\":\"{\\\"type\\\":\\\"share\\\",\\\"deviceId\\\":\\\"1034512\\\"}\"}]}}";

        task.parseResponse(body);
        List<MessageInfoBean> stored = MessageInfoDao.query();
        assertEquals(2, stored.size());
        // The report's stored time is the 200 from its content, not its timestamp of 100.
        MessageInfoBean report = MessageInfoDao.query(3, Long.MAX_VALUE).get(0);
        // a user message takes the time inside its content
        assertEquals(200, report.getCreateAt());
        assertTrue(report.getMessageContent() instanceof UserMessageContentBean);
        MessageInfoBean invite = MessageInfoDao.query(2, Long.MAX_VALUE).get(0);
        // The invitation keeps its own timestamp, 300.
        assertEquals(300, invite.getCreateAt());
        assertEquals("1034512", ((InvitationMessageContentBean) invite.getMessageContent()).getDeviceId());

        // the same answer again adds nothing
        task.parseResponse(body);
        // Parsing ids 5 and 6 a second time leaves the count at 2.
        assertEquals(2, MessageInfoDao.query().size());
        // Id 7 is absent before the next answer, so the check after that answer shows it was
        // inserted.
        assertFalse(MessageInfoDao.checkMessageExist(7));

        // a user message without content is stored too
        task.parseResponse("{\"code\":0,\"msg\":\"ok\",\"data\":{\"messages\":["
                + "{\"id\":7,\"type\":3,\"title\":\"hello\",\"timestamp\":400,\"content\":\"\"}]}}");
        // An empty content string does not stop the message from being stored.
        assertTrue(MessageInfoDao.checkMessageExist(7));
    }
}
