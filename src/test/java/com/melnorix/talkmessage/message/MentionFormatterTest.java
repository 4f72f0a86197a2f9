package com.melnorix.talkmessage.message;

import static org.junit.Assert.assertEquals;

import app.privacy.ConversationKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A message's "@" labels shown as nicknames (chat list preview, group menu, message conversion).
 */
public class MentionFormatterTest {

    private static ConversationKey key(long userId, String label, String nickname) {
        ConversationKey key = new ConversationKey(userId, label);
        key.setNickname(nickname);
        return key;
    }

    @Test
    public void conversationKeysWinOverRemarkNames() {
        List<ConversationKey> keys = Collections.singletonList(key(1, "u1", "Ann"));
        List<ConversationKey> remarks = Arrays.asList(key(1, "u1", "Bob"), key(2, "u2", "Cid"));

        assertEquals("hi @Ann and @Cid", MentionFormatter.applyReplacements("hi @u1 and @u2", keys, remarks));
    }

    @Test
    public void unknownLabelsAndEmptyMessages() {
        List<ConversationKey> keys = Collections.singletonList(key(1, "u1", "Ann"));

        assertEquals("@zed hello", MentionFormatter.applyReplacements("@zed hello", keys, null));
        assertEquals("", MentionFormatter.applyReplacements(null, keys, keys));
        assertEquals("", MentionFormatter.applyReplacements("", keys, keys));
    }
}
