/*
 * Encodes an account-closed group event as JSON that holds only its "tp" action type value; there
 * is no parse direction here.
 */
package app.group.codec;

import app.group.event.AccountClosedAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;

public final class ActionTypeCodec extends ConfigLoader {
    /**
     * 转换账号注销事件为配置。
     */
    public static Config toJson(AccountClosedAction event) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getActionType().getValue());
        return builder.build();
    }
}
