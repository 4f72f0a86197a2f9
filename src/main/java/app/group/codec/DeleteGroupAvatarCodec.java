/*
 * Encodes a delete-group-avatar action as a config whose only entry is its type value under "tp";
 * GroupEventParser needs nothing more.
 */
package app.group.codec;

import app.group.event.DeleteGroupAvatarAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public class DeleteGroupAvatarCodec {

    public static Config encode(DeleteGroupAvatarAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }
}
