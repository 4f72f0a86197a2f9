/*
 * Converts general profiles between Config and a ContactEntry-based OrderState. readGeneral sets
 * each field from its key with a type-specific default, and readLocation builds the optional
 * address. writeGeneral emits most fields only when the state's matching boolean or Optional says
 * they are set, then adds the always-present keys through a ConfigBuilder and returns the JSON
 * text.
 */
package app.model.json;

import c.h.b.l.contact.ContactEntry;
import app.geo.Countdown;
import app.geo.CountdownInfo;
import app.group.info.DefaultValues;
import app.order.model.OrderState;
import app.privacy.OnlineStatus;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

final class GeneralCodec extends ConfigLoader {
    /**
     * Most strings default to empty, but "un", "des", "rg" and "tag" use getStringOrNull and the
     * "age", "sex" and "csl" integers use getIntegerOrNull, so a missing key there stays null.
     */
    public static OrderState readGeneral(Config config) {
        ContactEntry contact = new ContactEntry(Settings.getLong(config, "id"));
        contact.setPrefix(Settings.getStringOrEmpty(config, "unk"));
        contact.setHandle(Settings.getStringOrEmpty(config, "py"));
        contact.setAlias(Settings.getStringOrEmpty(config, "pys"));
        contact.setTaxCode(Settings.getStringOrEmpty(config, "cn"));
        contact.setCouponCode(Settings.getStringOrEmpty(config, "cnpy"));
        contact.setDescription(Settings.getStringOrEmpty(config, "cna"));
        // When "cc" or "mid" is missing, the address falls back to the shared DefaultValues
        // instance.
        contact.withAddress(readLocation(config).or(DefaultValues.getInstance()));
        contact.setFooter(Settings.getStringOrEmpty(config, "pt"));
        contact.setPaid(Settings.getBoolean(config, "ol"));
        contact.setCreatedAt(Settings.getLong(config, "lat"));
        contact.setSignature(Settings.getStringOrEmpty(config, "sig"));
        contact.setLabel(Settings.getStringOrNull(config, "un"));
        contact.setTagline(Settings.getStringOrNull(config, "des"));
        contact.setActive(Settings.getBoolean(config, "ib"));
        contact.setVisible(Settings.getBoolean(config, "rmv"));
        contact.setAnonymous(Settings.getBoolean(config, "ifdc"));
        contact.setReference(Settings.getStringOrEmpty(config, "rmk"));
        contact.setCarrier(Settings.getStringOrEmpty(config, "rmkpy"));
        contact.setTrackingCode(Settings.getStringOrEmpty(config, "rmkpys"));
        contact.setRetryCount(Settings.getIntegerOrNull(config, "age"));
        contact.setQuantity(Settings.getIntegerOrNull(config, "sex"));
        contact.setPriority(Settings.getIntegerOrNull(config, "csl"));
        contact.setNote(Settings.getStringOrNull(config, "rg"));
        contact.setCode(Settings.getStringOrNull(config, "tag"));
        // "ft" is applied only when present, so otherwise the owner stays at whatever ContactEntry
        // starts with.
        if (config.hasKey("ft")) {
            contact.setOwner(OnlineStatus.from(Settings.getIntSwapped("ft", config)));
        }
        return contact;
    }

    /**
     * Both keys are required: for example, "cc" present with "mid" missing gives absent, and
     * readGeneral then uses the default.
     */
    private static Optional<CountdownInfo> readLocation(Config cfg) {
        Optional optional = Optional.absent();
        Optional<Integer> id4 = Settings.getIntOptional(cfg, "cc");
        Optional<Long> timestamp = Settings.getLongOptional(cfg, "mid");
        return (!id4.isPresent() || !timestamp.isPresent())
                ? optional
                : Optional.of(new Countdown(id4.get().intValue(), timestamp.get().longValue()));
    }

    /**
     * Fields behind a false check are left out, so readGeneral's defaults decide their values when
     * the text is read back.
     */
    public static String writeGeneral(OrderState state) {
        Config config = ConfigRegistry.createConfig();
        if (state.isTaxed()) {
            ConfigLoader.putString(config, "unk", state.getLabel());
        }
        if (state.isUrgent()) {
            ConfigLoader.putString(config, "py", state.getHandle());
        }
        if (state.isExpired()) {
            ConfigLoader.putString(config, "pys", state.getAliasValue());
        }
        if (state.isActive()) {
            ConfigLoader.putString(config, "pt", state.getAbout());
        }
        // "cc" and "mid" are written together under one check, which is what readLocation needs in
        // order to rebuild the address.
        if (state.isRefundable()) {
            ConfigLoader.putInt(config, "cc", state.getAddress().getId());
            ConfigLoader.putLong(config, "mid", state.getAddress().getDuration());
        }
        // Unlike its neighbours, "cn" is guarded by the value being non-empty rather than by a
        // state flag.
        if (!Strings.isNullOrEmpty(state.getCarrier())) {
            ConfigLoader.putString(config, "cn", state.getCarrier());
        }
        if (state.isShipped()) {
            ConfigLoader.putString(config, "cnpy", state.getCouponCode());
        }
        if (state.isPaid()) {
            ConfigLoader.putString(config, "cna", state.getMemo());
        }
        if (state.isOpen()) {
            ConfigLoader.putLong(config, "lat", state.getCreatedAt());
        }
        if (state.isClosed()) {
            ConfigLoader.putInt(config, "ft", state.getOwner().getValue());
        }
        if (state.isCancelled()) {
            ConfigLoader.putString(config, "rmk", state.getNote());
        }
        if (state.isGift()) {
            ConfigLoader.putString(config, "rmkpy", state.getDescription());
        }
        if (state.isDiscounted()) {
            ConfigLoader.putString(config, "rmkpys", state.getTrackingCode());
        }
        if (state.isReturnable()) {
            ConfigLoader.putString(config, "sig", state.getSignature());
        }
        if (state.getTagline().isPresent()) {
            ConfigLoader.putString(config, "des", state.getTagline().get());
        }
        if (state.getPriority().isPresent()) {
            ConfigLoader.putInt(config, "age", state.getPriority().get());
        }
        if (state.getWeight().isPresent()) {
            ConfigLoader.putInt(config, "sex", state.getWeight().get());
        }
        if (state.getQuantity().isPresent()) {
            ConfigLoader.putInt(config, "csl", state.getQuantity().get());
        }
        if (state.getLabelOptional().isPresent()) {
            ConfigLoader.putString(config, "rg", state.getLabelOptional().get());
        }
        if (state.getTag().isPresent()) {
            ConfigLoader.putString(config, "tag", state.getTag().get());
        }
        // Wraps the partly filled config so the always-written keys are added on top of the
        // conditional ones.
        ConfigBuilder builder = new ConfigBuilder(config);
        builder.putLong("id", state.getEntityId());
        builder.putInt("tp", state.getType().getValue());
        // An absent value is stored as "" instead of being left out.
        builder.putStringOrNull("un", state.getLabel2().or(""));
        builder.putBoolean("ib", state.isSearchable());
        builder.putBoolean("ol", state.isAnonymous());
        builder.putBoolean("rmv", state.isPinned());
        builder.putBoolean("ifdc", state.isBanned());
        // Returns the JSON text, whereas the bot, official and unknown writers return a Config.
        return builder.build().toString();
    }
}
