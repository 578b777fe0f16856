/*
 * Writes rows through the app's DAOs and reads them back, first on the global catalogue tables for
 * adverts, banners and products, then on the per-user tables for baby packages, brief reports and
 * messages once a user database is open. Each block clears its table before inserting, so the
 * counts it asserts cover only the rows that block wrote.
 */
package com.evrenor.mistudy.model.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrenor.mistudy.controller.application.MiStudyApplication;
import com.evrenor.mistudy.model.bean.AdvertisementBean;
import com.evrenor.mistudy.model.bean.BabyPackageBean;
import com.evrenor.mistudy.model.bean.BannerBean;
import com.evrenor.mistudy.model.bean.BriefReportBean;
import com.evrenor.mistudy.model.bean.MessageInfoBean;
import com.evrenor.mistudy.model.bean.ProductListBean;
import com.evrenor.mistudy.model.database.global.BannerInfoDao;
import com.evrenor.mistudy.model.database.global.LoadInfoDao;
import com.evrenor.mistudy.model.database.global.ProductInfoDao;
import com.evrenor.mistudy.model.database.user.BabyPackageDao;
import com.evrenor.mistudy.model.database.user.BriefReportDao;
import com.evrenor.mistudy.model.database.user.MessageInfoDao;
import com.evrenor.mistudy.model.database.user.UserDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The DAOs' SQL on the databases the application opens: the global catalogue tables and a signed-in
 * user's tables.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseDaoTest {

    @Test
    public void catalogueTablesKeepWhatTheScreensRead() {
        LoadInfoDao.clear();
        // Sort 2 is inserted before sort 1, yet queryAll returns "first" at index 0: the adverts
        // come back ordered by their sort value, not in insertion order.
        LoadInfoDao.insertOrUpdate(advert("second", 2));
        LoadInfoDao.insertOrUpdate(advert("first", 1));
        List<AdvertisementBean> adverts = LoadInfoDao.queryAll();
        assertEquals(2, adverts.size());
        assertEquals("first", adverts.get(0).getTitle());

        // the banner's title lives in column f, which the banner table must have
        BannerInfoDao.clear();
        BannerBean banner = new BannerBean();
        banner.setTitle("Spring songs");
        banner.setDescUrl("http://127.0.0.1/songs");
        banner.setPosition(1);
        // The title and the description address must both survive the round trip through the
        // banner table.
        BannerInfoDao.insert(banner);
        List<BannerBean> banners = BannerInfoDao.queryAll();
        assertEquals(1, banners.size());
        assertEquals("Spring songs", banners.get(0).getTitle());
        assertEquals("http://127.0.0.1/songs", banners.get(0).getDescUrl());

        ProductInfoDao.clear();
        ProductInfoDao.insert(product(1, 10));
        ProductInfoDao.insert(product(2, 20));
        // Only product 1 has regine 10, so the filter yields one row and leaves out product 2 with
        // regine 20.
        assertEquals(1, ProductInfoDao.queryByRegine(10).size());
        assertEquals(2, ProductInfoDao.queryById(2).getId());
        // No row has id 3, and queryById answers null rather than an empty bean.
        assertNull(ProductInfoDao.queryById(3));
    }

    @Test
    public void userTablesAreKeptPerBabyAndMessageIdsStayUnique() {
        // Opens the user database under the given user id string; the user DAOs below run on it,
        // so this call comes first.
        UserDatabaseHelper.init(MiStudyApplication.getApplication(), "1000001");

        BabyPackageDao.clear(7);
        BabyPackageDao.insertOrUpdate(7, babyPackage(3, 1));
        // Baby 7 and packet id 3 a second time: the row is updated in place, so baby 7 keeps one
        // package, now at level 2.
        BabyPackageDao.insertOrUpdate(7, babyPackage(3, 2));
        // Baby 8 gets its own row for the same packet id, and the level checks below keep it apart
        // from baby 7's row.
        BabyPackageDao.insertOrUpdate(8, babyPackage(3, 5));
        List<BabyPackageBean> packages = BabyPackageDao.query(7);
        assertEquals(1, packages.size());
        assertEquals(2, packages.get(0).getCurrentLevel());
        // Raises only baby 7's packet 3 to level 4, while baby 8's copy stays at level 5.
        BabyPackageDao.updatePackageLevel(7, 3, 4);
        assertEquals(4, BabyPackageDao.checkIfExist(7, 3).getCurrentLevel());
        assertEquals(5, BabyPackageDao.checkIfExist(8, 3).getCurrentLevel());

        BriefReportDao.delete(7);
        BriefReportBean report = new BriefReportBean();
        report.setPlayCount(3);
        BriefReportDao.insertOrUpdate(7, report);
        report.setPlayCount(9);
        // The same bean is written twice, with play counts 3 and then 9; the second write replaces
        // the first, so baby 7's report reads 9.
        BriefReportDao.insertOrUpdate(7, report);
        assertEquals(9, BriefReportDao.query(7).getPlayCount());

        MessageInfoDao.delete();
        MessageInfoDao.insert(message(41, 3));
        MessageInfoDao.insert(message(42, 3));
        // Message 42 is inserted twice, and ids stay unique, so the type-3 query below still finds
        // only two rows.
        MessageInfoDao.insert(message(42, 3));
        MessageInfoDao.insert(message(43, 2));
        assertTrue(MessageInfoDao.checkMessageExist(42));
        assertFalse(MessageInfoDao.checkMessageExist(44));
        // The latest type-3 message is 42, not 43, because 43 has type 2.
        assertEquals(42, MessageInfoDao.queryLatestMessage(3));
        // Type 3 with 42 as the second argument gives 42 and then 41, newest first.
        List<MessageInfoBean> system = MessageInfoDao.query(3, 42);
        assertEquals(2, system.size());
        assertEquals(42, system.get(0).getMsgId());
        MessageInfoDao.delete(42);
        // With 42 deleted, 41 is the newest type-3 message left.
        assertEquals(41, MessageInfoDao.queryLatestMessage(3));
    }

    private static AdvertisementBean advert(String title, int sort) {
        AdvertisementBean advert = new AdvertisementBean();
        advert.setTitle(title);
        advert.setSort(sort);
        return advert;
    }

    private static ProductListBean.ProductBean product(int id, int regine) {
        ProductListBean.ProductBean product = new ProductListBean.ProductBean();
        product.setId(id);
        product.setRegine(regine);
        return product;
    }

    private static BabyPackageBean babyPackage(int packetId, int level) {
        BabyPackageBean bean = new BabyPackageBean();
        bean.setPacketId(packetId);
        bean.setCurrentLevel(level);
        return bean;
    }

    /**
     * Builds a message with the given id and type and an empty JSON object as its content; the
     * other helpers also set only the fields the asserts read.
     */
    private static MessageInfoBean message(long id, int type) {
        MessageInfoBean message = new MessageInfoBean();
        message.setMsgId(id);
        message.setType(type);
        message.setContent("{}");
        return message;
    }
}
