/*
 * Converts official profiles between Config and ContactEntryData, reading every key into locals
 * and passing them to one constructor. writeOfficial stamps the OFFICIAL type so parseName routes
 * the text back to readOfficial.
 */
package app.model.json;

import c.h.b.l.contact.ContactEntryData;
import app.order.model.OrderEditor;
import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.user.model.User.UserType;

final class OfficialCodec extends ConfigLoader {
    public static ContactEntryData readOfficial(Config config) {
        long id = Settings.getLong(config, "id");
        String pt = Settings.getStringOrEmpty(config, "pt");
        boolean ol = Settings.getBoolean(config, "ol");
        long lat = Settings.getLong(config, "lat");
        // A missing "ft" maps to UNKNOWN; writeOfficial writes the key only when isClosed is true.
        OnlineStatus ft = OnlineStatus.from(Settings.getIntOrDefault(config, "ft", OnlineStatus.UNKNOWN.getValue()));
        boolean ifdc = Settings.getBoolean(config, "ifdc");
        boolean rmv = Settings.getBoolean(config, "rmv");
        String un = Settings.getStringOrEmpty(config, "un");
        String unk = Settings.getStringOrEmpty(config, "unk");
        String py = Settings.getStringOrEmpty(config, "py");
        String pys = Settings.getStringOrEmpty(config, "pys");
        String sig = Settings.getStringOrEmpty(config, "sig");
        String des = Settings.getStringOrEmpty(config, "des");
        
        // The constructor takes "un" before "des" and "unk", not in the order the values were
        // read, so match each argument by name when changing it.
        return new ContactEntryData(id, pt, ol, lat, ft, ifdc, rmv, un, des, unk, py, pys, sig);
    }

    public static Config writeOfficial(OrderEditor official) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", UserType.OFFICIAL.getValue());
        
        builder.putLong("id", official.getEntityId());
        builder.putString("unk", official.getLabel());
        builder.putString("py", official.getHandle());
        builder.putString("pys", official.getAliasValue());
        builder.putString("sig", official.getSignature());
        builder.putString("pt", official.getAbout());
        // An absent tagline becomes "", which readOfficial reads back the same way as a missing
        // "des".
        builder.putStringOrNull("des", official.getTagline().or(""));
        builder.putString("un", official.getLabel4());
        builder.putBoolean("ifdc", official.isBanned());
        builder.putBoolean("rmv", official.isPinned());
        builder.putBoolean("ol", official.isAnonymous());
        // "lat" and "ft" are written only when isOpen and isClosed respectively are true.
        builder.putLongIf(official.isOpen(), "lat", official.getCreatedAt());
        builder.putIntIf(official.isClosed(), "ft", official.getOwner().getValue());
        
        return builder.build();
    }
}
