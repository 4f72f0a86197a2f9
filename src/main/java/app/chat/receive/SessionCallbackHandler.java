/*
 * Parses status payloads from two sources and hands them to the video event dispatcher.
 * dispatchJson takes one JSON string with the socket flag set. dispatchBatch takes an array with
 * the flag cleared. Both parse each item into a Config and pass it to dispatchAvChatStatus. Parse
 * failures are printed and skipped, so one bad array item does not stop the rest.
 */
package app.chat.receive;

import app.chat.event.sync.ChatSyncEvent;
import app.clock.ServerClockBase;
import app.events.dispatch.VideoEventDispatcher;
import app.message.mapper.extended.history.HistoryMessageMapper;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

import com.google.common.base.Strings;

public final class SessionCallbackHandler extends ServerClockBase {

    /**
     * A null conf notifies a null status. Only the first key is examined, and only "AVCHATSTATUS"
     * is handled. Socket data goes to the status listeners; batch data, from the sync, goes to the
     * HM status listeners, as the sync's call starts do (AvEventHandler).
     */
    private void dispatchAvChatStatus(Config conf, boolean fromSocket) {
        if (conf == null) {
            VideoEventDispatcher.getInstance().notifyStatusRequest(null);
        } else {
            String key = conf.keys().next();
            if (!Strings.isNullOrEmpty(key)) {
                Config detailConf = Settings.getChildConfig(conf, key);
                ChatSyncEvent mobileData;
                switch (key) {
                    case "AVCHATSTATUS":
                        mobileData = HistoryMessageMapper.mapMessage(detailConf);
                        if (fromSocket)
                            VideoEventDispatcher.getInstance().notifyStatusRequest(mobileData);
                        else
                            VideoEventDispatcher.getInstance().notifyHmStatusRequest(mobileData);
                        break;
                }
            }
        }
    }

    public void dispatchBatch(ConfigArray array) {
        // A null array ends in a single notifyStatusRequest(null), because the null branch ignores
        // the fromSocket flag.
        if (array == null)
            dispatchAvChatStatus(null, false);
        else {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // Each element is converted to its string form and parsed again into a Config.
                    dispatchAvChatStatus(ConfigRegistry.parse(array.get(i).toString()), false);
                } catch (ConfigException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void dispatchJson(String json) {
        // Null or empty input is dropped with no notification, unlike a null batch.
        if (json != null && !json.isEmpty()) {
            try {
                dispatchAvChatStatus(ConfigRegistry.parse(json), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
