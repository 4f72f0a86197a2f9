package app.group.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import api.request.params.TargetUserRecordCodec;
import app.chat.client.model.TimestampedLabel;
import app.group.event.MemberKickedOutOfGroup;
import app.group.event.QuitGroupAction;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.user.option.TargetUserRecord;

import com.google.common.base.Optional;

import im.group.event.GroupEventType;

import java.util.Arrays;

import org.junit.Test;

/** Kicking a member out of a group (the request's body) and the group event that tells of it. */
public class GroupActionEventTest {

    @Test
    public void kickNamesTheGroupAndTheMemberAndItsEventCarriesTheMembers() throws ConfigException {
        Config body = TargetUserRecordCodec.toJson(new TargetUserRecord(5L, 7L));
        assertEquals(5L, Settings.getLong(body, "rid"));
        assertEquals(7L, Settings.getLong(body, "tuid"));

        Config event = MemberKickedCodec.toJson(new MemberKickedOutOfGroup(Arrays.asList(7L, 8L)));
        assertEquals(GroupEventType.MEMBER_KICKED_OUT_OF_GROUP,
                GroupEventType.from(Settings.getIntOrNegativeOne(event, "tp")));
        MemberKickedOutOfGroup read = MemberKickedCodec.parse(event.toString());
        assertEquals(Arrays.asList(7L, 8L), read.getUids());
        assertEquals(GroupEventType.MEMBER_KICKED_OUT_OF_GROUP, read.getActionType());
        assertFalse(read.isEmpty());
    }

    @Test
    public void quitKeepsEachMembersRemarkAndAnEmptyOneReadsAbsent() throws ConfigException {
        QuitGroupAction quit = new QuitGroupAction(Arrays.asList(
                new TimestampedLabel(7L, Optional.of("Ann")), new TimestampedLabel(8L, Optional.<String>absent())));
        QuitGroupAction read = QuitGroupCodec.decode(QuitGroupCodec.encode(quit).toString());

        assertEquals(2, read.getMembers().size());
        assertEquals("Ann", read.getMembers().get(0).getLabel().get());
        assertEquals(8L, read.getMembers().get(1).getTimestamp());
        assertFalse(read.getMembers().get(1).getLabel().isPresent());
        // An event with no member list is a kick of nobody, not an error.
        assertTrue(MemberKickedCodec.parse("{\"tp\":103}").getUids().isEmpty());
    }

    @Test
    public void refusesEventContentThatIsNotJson() {
        try {
            MemberKickedCodec.parse("member 7 was kicked");
            fail("content that is not JSON must not give an event");
        } catch (ConfigException expected) {
        }
    }
}
