package app.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.engine.DatabaseEngine;
import app.model4.ProfileInfo;
import app.util.collect.AppComponents;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.lanvevo.android.cache.CacheDatabases;
import com.lanvevo.android.cache.ContextUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class ContactDaoTest {

    private ContactDao dao;

    @Before
    public void setUp() {
        // What the app's service factory hands the caches: its database and text converter.
        AppComponents.getInstance().setEngine(new DatabaseEngine());
        dao = new ContactDao(CacheDatabases.getDatabase(), "test" + System.nanoTime());
    }

    @Test
    public void contactIsStoredAndReadBack() {
        dao.insertContacts(7, ImmutableList.of(new ProfileInfo(101, "Li O'Brien", "li", "l", "13800000000", "mobile")), true);

        List<ProfileInfo> contacts = dao.getContacts(7);

        assertEquals(1, contacts.size());
        assertEquals(101, contacts.get(0).getKind());
        assertEquals("Li O'Brien", contacts.get(0).getLabel());
        assertEquals("13800000000", contacts.get(0).getIcon());
        assertEquals("Li O'Brien", dao.getNameByMobile(7, "13800000000"));
    }

    @Test
    public void hiddenContactsLeaveTheVisibleListOnly() {
        dao.insertContacts(7, ImmutableList.of(new ProfileInfo(1, "A", "", "", "111", "mobile"),
                new ProfileInfo(2, "B", "", "", "222", "mobile")), true);

        dao.setVisible(7, ImmutableList.of("111"), false);

        assertEquals(2, dao.getContacts(7).size());
        assertEquals("B", dao.getVisibleContacts(7).get(0).getLabel());
        assertEquals(1, dao.getVisibleContacts(7).size());
    }

    @Test
    public void oneNumberMayBelongToSeveralContacts() {
        dao.insertContacts(7, ImmutableList.of(new ProfileInfo(1, "A", "", "", "333", "mobile"),
                new ProfileInfo(2, "B", "", "", "333", "mobile")), true);

        assertEquals(ImmutableSet.of(1, 2), dao.getContactIds(7, "333"));
        assertTrue(dao.getContactIds(7, "999").isEmpty());
        assertEquals("", dao.getNameByMobile(7, "999"));
    }

    @Test
    public void eachOwnerHasItsOwnTable() {
        dao.insertContacts(7, ImmutableList.of(new ProfileInfo(1, "A", "", "", "444", "mobile")), true);

        assertTrue(dao.getContacts(8).isEmpty());
    }
}
