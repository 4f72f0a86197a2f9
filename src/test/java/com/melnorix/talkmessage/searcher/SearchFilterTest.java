package com.melnorix.talkmessage.searcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.group.adapter.GroupInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The group pickers' search (GroupListMenu, GroupSearchMenu, ContactPickerMenu): a group is kept
 * when its name holds the query or one of its members' names starts with it, in any case.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class SearchFilterTest {

    private final GroupInfo hiking = new GroupInfo(1, "Hannah's hikes", Arrays.asList("Bo"), "");
    private final GroupInfo chess = new GroupInfo(2, "Chess", Arrays.asList("Cid", "anna"), "");
    private final GroupInfo trio = new GroupInfo(3, "Trio", Arrays.asList("Joanna"), "");
    private final ImmutableList<GroupInfo> groups = ImmutableList.of(hiking, chess, trio);

    @Test
    public void keepsNameMatchesAndMemberPrefixes() {
        assertEquals(ImmutableList.of(hiking, chess), new SearchFilter().filter(groups, "AN"));
    }

    @Test
    public void emptyQueryKeepsTheList() {
        assertSame(groups, new SearchFilter().filter(groups, ""));
    }
}
