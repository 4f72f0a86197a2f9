package com.melnorix.talkmessage.chat;

import java.util.HashMap;
import java.util.Map;

public class MessageIdCache {
    /**
     * A single static HashMap shared by the whole process. It is not synchronized, so use from
     * several threads needs outside locking.
     */
    public static Map<String, Long> pendingIds = new HashMap<>();

    /** When each voice message last finished playing, by its scene id. */
    public static Map<String, Long> lastPlayTimes = new HashMap<>();
}
