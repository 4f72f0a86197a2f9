package app.model.json;

import c.h.b.l.contact.ContactEntryData;
import app.order.model.OrderEditor;
import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.settings3.Settings2;
import app.user.model.User.UserType;

final class OfficialCodec extends ConfigLoader {
    /**
     * Every key is read unconditionally, including lat, which writeOfficial may omit.
     */
    public static ContactEntryData readOfficial(Config config) {
        long id = Settings2.getLong(config, "id");
        String pt = Settings2.getStringOrEmpty(config, "pt");
        boolean ol = Settings2.getBoolean(config, "ol");
        long lat = Settings2.getLong(config, "lat");
        // writeOfficial omits ft unless isClosed, so an absent ft reads back as UNKNOWN.
        OnlineStatus ft = OnlineStatus.from(Settings2.getIntOrDefault(config, "ft", OnlineStatus.UNKNOWN.getValue()));
        boolean ifdc = Settings2.getBoolean(config, "ifdc");
        boolean rmv = Settings2.getBoolean(config, "rmv");
        String un = Settings2.getStringOrEmpty(config, "un");
        String unk = Settings2.getStringOrEmpty(config, "unk");
        String py = Settings2.getStringOrEmpty(config, "py");
        String pys = Settings2.getStringOrEmpty(config, "pys");
        String sig = Settings2.getStringOrEmpty(config, "sig");
        String des = Settings2.getStringOrEmpty(config, "des");
        
        return new ContactEntryData(id, pt, ol, lat, ft, ifdc, rmv, un, des, unk, py, pys, sig);
    }

    public static Config writeOfficial(OrderEditor official) {
        ConfigBuilder builder = new ConfigBuilder();
        // OFFICIAL makes parseName route this record to readOfficial.
        builder.putInt("tp", UserType.OFFICIAL.getValue());
        
        builder.putLong("id", official.getEntityId());
        builder.putString("unk", official.getLabel());
        builder.putString("py", official.getHandle());
        builder.putString("pys", official.getAliasValue());
        builder.putString("sig", official.getSignature());
        builder.putString("pt", official.getAbout());
        // An absent tagline becomes an empty string.
        builder.putStringOrNull("des", official.getTagline().or(""));
        builder.putString("un", official.getLabel4());
        builder.putBoolean("ifdc", official.isBanned());
        builder.putBoolean("rmv", official.isPinned());
        builder.putBoolean("ol", official.isAnonymous());
        // lat is written only when isOpen holds, and ft only when isClosed holds.
        builder.putLongIf(official.isOpen(), "lat", official.getCreatedAt());
        builder.putIntIf(official.isClosed(), "ft", official.getOwner().getValue());
        
        return builder.build();
    }
}
