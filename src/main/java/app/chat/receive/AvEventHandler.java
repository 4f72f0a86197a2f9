/*
 * Routes each link entry of a MediaLinks batch to a handler chosen by the entry's first key.
 * handleAvEvents walks the links in order and passes each Config to dispatchAvEvent. That method
 * maps an "AVCHATSTART" entry's child config to a call packet and sends it to one of two
 * dispatchers by sender type. It maps an "AVCHATNREQ" entry to a ChatDetail and broadcasts it as
 * an AudioVideoEvent. Entries with any other key, or an empty first key, are ignored.
 */
package app.chat.receive;

import app.model.message.media.call.CallPacketBase;
import app.chat.message4.ChatDetail;
import app.call.event.AudioVideoEvent;
import app.chat.type.ChatType;
import app.clock.ServerClockBase;
import app.events.dispatch.CallEventDispatcher;
import app.events.dispatch.VideoEventDispatcher;
import app.event.dispatch.ListenerRegistry;
import app.media.link.MediaLinks;
import app.message.mapper.extended.history.HistoryDetailMapper;
import app.message.mapper.extended.typed.RecallMessageMapper;
import app.settings3.Config;
import app.settings3.Settings;

import com.google.common.base.Strings;

public final class AvEventHandler extends ServerClockBase {

    private void dispatchAvEvent(Config linkConf) {
        // Only the first key decides the route; any further keys in the same entry are never
        // visited.
        String key = linkConf.keys().next();
        if (!Strings.isNullOrEmpty(key)) {
            Config conf = Settings.getChildConfig(linkConf, key);
            CallPacketBase callPacket;
            ChatDetail msgEvent;
            switch (key) {
                case "AVCHATSTART":
                    callPacket = HistoryDetailMapper.mapMessage(conf);
                    // Group-chat senders go to VideoEventDispatcher; every other sender type goes
                    // to CallEventDispatcher.
                    if (ChatType.GROUP_CHAT.equals(callPacket.getSenderType())) {
                        VideoEventDispatcher.getInstance().notifyHmStartRequest(callPacket);
                    } else {
                        CallEventDispatcher.getInstance().notifyHmStartRequest(callPacket);
                    }
                    break;

                case "AVCHATNREQ":
                    msgEvent = RecallMessageMapper.mapMessage(conf);
                    ListenerRegistry.getInstance().broadcastEvent(new AudioVideoEvent(msgEvent));
                    break;
            }
        }
    }

    public void handleAvEvents(MediaLinks events) {
        for (Config conf : events.getLinks()) {
            dispatchAvEvent(conf);
        }
    }
}
