/*
 * Converts the contact-registered group event to and from JSON. "uid" holds the user id, and
 * "cc"/"mid" hold the Countdown's id and duration. toJson adds the fixed CONTACT_REGISTERED "tp"
 * value, which parse does not read.
 */
package app.group.codec;

import app.geo.Countdown;
import app.group.event.ContactRegisteredAction;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GroupEventType;

final class ContactRegisteredCodec extends ConfigLoader {
    /**
     * 解析联系人注册事件。
     */
    public static ContactRegisteredAction parse(String json) throws ConfigException {
        final Config source = ConfigRegistry.parse(json);
        final long uid = Settings.getLong(source, "uid");
        // The "cc" and "mid" pair is read exactly as in UserCardCodec, so both codecs build a
        // Countdown from the same keys.
        int cc = Settings.getIntSwapped("cc", source);
        long mid = Settings.getLong(source, "mid");
        return new ContactRegisteredAction(uid, new Countdown(cc, mid));
    }

    /**
     * 转换联系人注册事件。
     */
    public static Config toJson(ContactRegisteredAction event) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", GroupEventType.CONTACT_REGISTERED.getValue());
        builder.putLong("uid", event.getUserId());
        builder.putInt("cc", event.getContact().getId());
        builder.putLong("mid", event.getContact().getDuration());
        return builder.build();
    }
}
