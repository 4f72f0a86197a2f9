/*
 * Encodes a delete-group-name action as a config holding only its type value under "tp", which
 * GroupEventParser reads back.
 */
package app.group.codec;

import app.group.event.DeleteGroupNameAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public class DeleteGroupNameCodec {

    public static Config encode(DeleteGroupNameAction action) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", action.getActionType().getValue());
        return builder.build();
    }
}
