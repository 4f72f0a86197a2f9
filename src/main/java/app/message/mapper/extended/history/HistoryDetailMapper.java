/*
 * Builds a ChatSyncEvent from a sync config by reading scalar fields and five arrays. Three of the
 * arrays go to the constructor, and the other two are attached through setters.
 */
package app.message.mapper.extended.history;

import app.chat.event.sync.ChatSyncEvent;
import app.chat.type.ChatType;
import app.chat.type.CallMediaType;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public class HistoryDetailMapper extends Settings {
    public static ChatSyncEvent mapMessage(Config config) {
        // msuid is read as a long here, as in the other mappers.
        final long msuid = getLong(config, "msuid");
        final String msusig = getStringOrEmpty(config, "msusig");
        final String devuuid = getStringOrEmpty(config, "devuuid");
        final String uuid = getStringOrEmpty(config, "uuid");
        final long mstuid = getLong(config, "mstuid");
        final CallMediaType tp = CallMediaType.from(getIntOrNegativeOne(config, "tp"));
        final ChatType charType = ChatType.from(getIntOrNegativeOne(config, "rmtp"));
        final String ver = getStringOrEmpty(config, "ver");
        final long msrid = getLong(config, "msrid");
        final List<Long> rl = new ArrayList<>();
        // Each element's string form is parsed as a long. An exception ends the loop but keeps the
        // ids already added, so ["5","x","7"] gives [5].
        final ConfigArray rlArray = getConfigArray(config, "rl");
        if (rlArray != null) {
            try {
                for (int i = 0; i<rlArray.length(); i++) {
                    rl.add(Long.valueOf(rlArray.get(i).toString()).longValue());
                }
            } catch (Exception e) {e.printStackTrace();}
        }
        final String avrid = getStringOrEmpty(config, "avrid");
        // r is -1 when the key is absent.
        final boolean er = config.hasKey("r");
        final int r = er ? getIntOrNegativeOne(config, "r") : -1;
        // m may be null, unlike the string fields read with getStringOrEmpty.
        final String m = getStringOrNull(config, "m");
        final List<String> bl = new ArrayList<>();
        // A missing array leaves its list empty. A failure partway through keeps the elements read
        // so far.
        final ConfigArray blArray = getConfigArray(config, "bl");
        if (blArray != null) {
            try {
                for (int i = 0; i<blArray.length(); i++) {
                    bl.add(blArray.get(i).toString());
                }
            } catch (Exception e) {}
        }
        final List<String> nir = new ArrayList<>();
        // nir, cal and djt each hold the string form of every element, in array order.
        final ConfigArray nirArray  = getConfigArray(config, "nir");
        if (nirArray != null) {
            try {
                for (int i = 0; i<nirArray.length(); i++) {
                    nir.add(nirArray.get(i).toString());
                }
            } catch (Exception e) {e.printStackTrace();}
        }
        final List<String> cal = new ArrayList<>();
        final ConfigArray calArray  = getConfigArray(config, "cal");
        if (calArray != null) {
            try {
                for (int i = 0; i<calArray.length(); i++) {
                    cal.add(calArray.get(i).toString());
                }
            } catch (Exception e) {e.printStackTrace();}
        }
        final List<String> djt = new ArrayList<>();
        final ConfigArray djtArray  = getConfigArray(config, "djt");
        if (djtArray != null) {
            try {
                for (int i = 0; i<djtArray.length(); i++) {
                    djt.add(djtArray.get(i).toString());
                }
            } catch (Exception e) {e.printStackTrace();}
        }
        // The constructor receives bl, nir and cal. rl and djt are attached afterwards through
        // setMemberIds and setNicknames.
        ChatSyncEvent desc = new ChatSyncEvent(msuid, mstuid, tp, charType, ver, msrid, avrid, r, m, bl, nir, cal);
        desc.setMemberIds(rl);
        desc.setNicknames(djt);
        return desc;
    }
}
