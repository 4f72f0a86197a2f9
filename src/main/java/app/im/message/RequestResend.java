/*
 * Builds a "REQRESEND" payload from a TagGroup. Each tag becomes one entry, in tag order, with its
 * id as "uuid" and its label as "content". The entries go under "message", together with the
 * current user id, the group's name as the string "mstuid", the private-chat "rmtp" value and the
 * app "platform" value.
 */
package app.im.message;

import app.chat.type.ChatType;
import app.im.tagging.Tag;
import app.im.tagging.TagGroup;
import app.meta.Code;
import app.net.protocol.socket.SocketProtocol;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;
import app.settings3.FileUtils;
import app.state.SettingsStore;
import app.chat.type.ClientType;

@Code("REQRESEND")
public final class RequestResend extends SocketProtocol {

    TagGroup request;

    public RequestResend(TagGroup request) {

        this.request = request;
    }

    private Config buildRequest() {

        ConfigArray list = ConfigRegistry.createArray();
        // An empty tag list gives an empty array under "message".
        for (Tag tag : request.getTags()) {

            FileUtils payload = new FileUtils();
            payload.putString("uuid", tag.getId());
            payload.putString("content", tag.getLabel());
            list.put(payload.build());
        }

        FileUtils payload = new FileUtils();
        payload.putLong("msuid", SettingsStore.getInstance().getUserId());
        // This is a string taken from the group's name, not a numeric id.
        payload.putString("mstuid", request.getName());
        payload.putList("message", list);
        payload.putValue("rmtp", ChatType.PRIVATE_CHAT.getValue());
        payload.putValue("platform", ClientType.APP.getValue());

        return payload.build();
    }

    @Override
    protected Config buildPayload() {
        return buildRequest();
    }

}
