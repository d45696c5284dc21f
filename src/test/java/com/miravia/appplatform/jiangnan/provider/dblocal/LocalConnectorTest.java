/*
 * Checks the per-user rules of LocalConnector's tables for installed apps, messages and
 * subscriptions. Before each test the static database handle is dropped and a new connector is
 * opened. The helpers save rows and assert that each save succeeds, so a failing save stops the
 * test at the helper.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.MessageEntity;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.SubscriptionNumEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The local database rules the screens rest on, through LocalConnector over the DbUtils stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalConnectorTest {
    private LocalConnector db;

    @Before
    public void open() {
        // Clearing the static handle makes the new connector open the database again.
        LocalConnector.mLocalDbUtils = null;
        db = new LocalConnector(RuntimeEnvironment.getApplication(), null);
    }

    private AppInfoEntity app(String appcode, String userId) {
        AppInfoEntity e = new AppInfoEntity();
        e.setAppcode(appcode);
        // reserve01 holds the owning user id, and the per-user lookups below filter on it.
        e.setReserve01(userId);
        e.setStatus("1");
        assertTrue(db.saveAppStatus(e));
        return e;
    }

    private MessageEntity message(String msgid, String title, String userId) {
        MessageEntity m = new MessageEntity();
        m.setMsgid(msgid);
        m.setTitle(title);
        m.setUserid(userId);
        m.setIsRead("0");
        m.setMesType("1");
        // The day digit is the msgid's length: m1 gets day 2, m22 day 3 and m333 day 4, so m22 is
        // newer than m1.
        m.setCreated("2024-01-0" + msgid.length() + " 10:00:00");
        assertTrue(db.saveMessageEntity(m));
        return m;
    }

    @Test
    public void installedAppsArePerUser() {
        app("library", "u1");
        app("card", "u1");
        app("library", "u2");
        assertTrue(db.selectAppInfoEntity("library", "u1"));
        assertFalse(db.selectAppInfoEntity("card", "u2"));
        // Only u1's two apps count; u2's row with the same appcode is kept apart.
        assertEquals(2, db.selectInstallAppInfoEntity("u1").size());

        // Deleting by appcode and user leaves the same appcode for u2 untouched.
        db.deleteOneAppInfoEntity("library", "u1");
        assertFalse(db.selectAppInfoEntity("library", "u1"));
        assertTrue(db.selectAppInfoEntity("library", "u2"));
    }

    @Test
    public void messagesStayUnreadUntilMarkedRead() {
        message("m1", "通知", "u1");
        message("m22", "通知", "u1");
        message("m333", "通知", "u2");
        List<MessageEntity> unread = db.selectStrUnReadMessageEntity("通知", "u1");
        assertEquals(2, unread.size());
        assertEquals("0", db.selectisReadMessage("u1", "m1"));
        // selectUnReadMessage takes no user, so all three unread rows are returned.
        assertEquals(3, db.selectUnReadMessage().size());

        for (MessageEntity m : unread) {
            m.setIsRead("1");
        }
        // Writes the isRead column from the entities changed in the loop above.
        assertTrue(db.updateIsRead(unread, "isRead"));
        assertEquals(0, db.selectStrUnReadMessageEntity("通知", "u1").size());
        assertEquals("1", db.selectisReadMessage("u1", "m1"));
        assertEquals("0", db.selectisReadMessage("u2", "m333"));
        // Only u2's row is still unread.
        assertEquals("m333", db.selectUnReadMessage().get(0).getMsgid());
        // newest first, this user's only
        List<MessageEntity> all = db.selectStrMessageEntity("通知", "u1");
        // m22 (day 3) comes before m1 (day 2); m333 belongs to u2 and is left out.
        assertEquals("m22", all.get(0).getMsgid());
        assertEquals(2, all.size());

        db.deleteOneMessageEntity("m1");
        // A missing message reads as an empty string, not null.
        assertEquals("", db.selectisReadMessage("u1", "m1"));
    }

    @Test
    public void subscriptionsAreSavedThenUpdated() {
        SubscriptionNumEntity s = new SubscriptionNumEntity();
        s.setSubscriptionID("jwc");
        s.setUserID("u1");
        s.setSubscriptionStatus("0");
        s.setReserve02("0");
        assertFalse(db.selectSubscription("jwc", "u1"));
        db.saveSubscription(s);
        assertTrue(db.selectSubscription("jwc", "u1"));
        assertFalse(db.selectSubscription("jwc", "u2"));
        // Status 0 keeps the account out of the subscribed list.
        assertEquals(0, db.selectAllMessageByDingyuehao("u1").size());

        s.setSubscriptionStatus("1");
        // The update matches on account id and user; status 1 then brings the account into u1's
        // list only.
        db.UpdateSubInfoEntity(s, "jwc", "u1");
        List<SubscriptionNumEntity> subscribed = db.selectAllMessageByDingyuehao("u1");
        assertEquals(1, subscribed.size());
        assertEquals("jwc", subscribed.get(0).getSubscriptionID());
        assertEquals(0, db.selectAllMessageByDingyuehao("u2").size());
    }
}
