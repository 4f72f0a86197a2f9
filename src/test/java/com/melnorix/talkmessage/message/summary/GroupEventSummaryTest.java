package com.melnorix.talkmessage.message.summary;

import static org.junit.Assert.assertEquals;

import app.chat.settings.SessionImpl;
import app.settings.empty.MutableUserSettings;
import app.geo.Countdown;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.state.SettingsStore;
import app.user.model.User;
import c.h.b.l.chat.Chat;
import im.group.event.MemberKickedOutEvent;
import im.group.event.RevokeMessageEvent;

import java.util.Collections;

import com.lanvevo.android.cache.ContextUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The chat list's texts for group events: who did it decides the wording (the signed-in user, or
 * another member named in the text).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class GroupEventSummaryTest {

    private static final long SELF = 42L;

    @Before
    public void signIn() {
        SessionImpl profile = new SessionImpl(SELF, User.UserType.GENERAL, new Countdown(86, 13800000000L));
        profile.setNickname("Ann");
        profile.setSettings(new MutableUserSettings());
        SettingsStore.getInstance().setCurrent(profile);
    }

    @After
    public void signOut() {
        SettingsStore.getInstance().reload();
    }

    private static Chat groupEvent(MessageContent content, MessageModel.Direction direction, long senderId, String senderName) {
        Chat chat = new Chat();
        chat.setContent(content);
        chat.setDirection(direction);
        chat.setSortTimestamp(senderId);
        chat.setTitle(senderName);
        return chat;
    }

    @Test
    public void recallTellsWhoRecalled() {
        assertEquals("You recalled a message",
                RevokeSummary.revokeMessage(groupEvent(new RevokeMessageEvent(SELF, "Ann"), MessageModel.Direction.OUT, SELF, "Ann")));
        assertEquals("Bo recalled a message",
                RevokeSummary.revokeMessage(groupEvent(new RevokeMessageEvent(7L, "Bo"), MessageModel.Direction.IN, 7L, "Bo")));
    }

    @Test
    public void selfDestructAndScreenshotNameTheSenderOnlyWhenIncoming() {
        assertEquals("Bo turned on self-destructing messages",
                SelfDestructEnabledSummary.selfDestructEnabledMessage(groupEvent(null, MessageModel.Direction.IN, 7L, "Bo")));
        assertEquals("Self-destructing messages are on.",
                SelfDestructEnabledSummary.selfDestructEnabledMessage(groupEvent(null, MessageModel.Direction.OUT, SELF, "Ann")));
        assertEquals("Bo turned off self-destructing messages",
                SelfDestructDisabledSummary.selfDestructDisabledMessage(groupEvent(null, MessageModel.Direction.IN, 7L, "Bo")));
        assertEquals("Bo took a screenshot",
                ScreenshotSummary.screenshotMessage(groupEvent(null, MessageModel.Direction.IN, 7L, "Bo")));
        assertEquals("You will be told when someone takes a screenshot.",
                ScreenshotSummary.screenshotMessage(groupEvent(null, MessageModel.Direction.OUT, SELF, "Ann")));
    }

    @Test
    public void removalNamesTheRemovedAndWhoRemovedThem() {
        assertEquals("Cy removed from the group by Bo", MemberKickedSummary.memberKickedMessage(
                groupEvent(new MemberKickedOutEvent(Collections.singletonMap(9L, "Cy")), MessageModel.Direction.IN, 7L, "Bo")));
        assertEquals("You were removed from the group by Bo.", MemberKickedSummary.memberKickedMessage(
                groupEvent(new MemberKickedOutEvent(Collections.singletonMap(SELF, "Ann")), MessageModel.Direction.IN, 7L, "Bo")));
    }
}
