/*
 * Encodes an edit-group-avatar action as a config holding only its type value under "tp", which
 * GroupEventParser reads back.
 */
package app.group.codec;

import app.group.event.EditGroupAvatarAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public class EditGroupAvatarCodec {

    public static Config encode(EditGroupAvatarAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }
}
