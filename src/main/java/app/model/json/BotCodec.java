/*
 * Converts bot profiles between the settings Config form and an ItemList, with readBot and
 * writeBot mirroring each other's keys. readBot collects every scalar field first, then builds an
 * OrderDetail, then attaches two optional TimedFlag values, and readChannelInfo supplies optional
 * credentials. Command lists go through CommandListCodec in both directions, and writeBot stamps
 * the BOT type so EntitySerializer.parseName routes the text back here.
 */
package app.model.json;

import app.chat.model4.ScopedItem;
import app.log.AsyncLog;
import app.order.model.ItemList;
import app.order.model.OrderDetail;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;
import app.user.model.User.UserType;
import app.util.TimedFlag;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

final class BotCodec extends ConfigLoader {
    /**
     * Strings read with getStringOrEmpty default to empty rather than null, so a sparse config
     * still builds a full OrderDetail.
     */
    public static ItemList readBot(Config config) {
        long id = Settings.getLong(config, "id");
        String un = Settings.getStringOrEmpty(config, "un");
        String unk = Settings.getStringOrEmpty(config, "unk");
        String py = Settings.getStringOrEmpty(config, "py");
        String pys = Settings.getStringOrEmpty(config, "pys");
        String pt = Settings.getStringOrEmpty(config, "pt");
        String sig = Settings.getStringOrEmpty(config, "sig");
        String des = Settings.getStringOrEmpty(config, "des");
        boolean ib = Settings.getBoolean(config, "ib");
        String wmsg = Settings.getStringOrEmpty(config, "wmsg");
        boolean im = Settings.getBoolean(config, "im");
        boolean icrp = Settings.getBoolean(config, "icrp");
        boolean icruc = Settings.getBoolean(config, "icruc");
        String ihm = Settings.getStringOrEmpty(config, "ihm");
        boolean ifb = Settings.getBoolean(config, "ifb");
        boolean rmv = Settings.getBoolean(config, "rmv");
        // Absent when the config has no "cn" key; it is passed to OrderDetail as null through
        // orNull.
        Optional<Credentials> credentials = readChannelInfo(config);
        boolean ifdc = Settings.getBoolean(config, "ifdc");
        // Starts empty so that a ConfigException from reading "cmds" or any of its entries leaves
        // the bot with no commands instead of failing the whole read.
        ImmutableList<ScopedItem> cmds = ImmutableList.of();
        try {
            cmds = CommandListCodec.parseCommands(Settings.getConfigArray(config, "cmds"));
        } catch (ConfigException error) {
            // The error is only logged; the bot is still built and returned.
            AsyncLog.exception(error);
        }

        // The constructor's argument order differs from the order the values were read in, so
        // match each argument by name when adding a field.
        ItemList result = new OrderDetail(id, des, pt, ifdc, unk,
                py, pys, credentials.orNull(), ib, rmv, un, sig, wmsg, im, icrp,
                icruc, ihm, ifb, cmds);
        // "rmleet" is read only when "rmle" exists; writeBot writes the two keys together, so they
        // travel as a pair.
        if (config.hasKey("rmle")) {
            boolean enabled = Settings.getBoolean(config, "rmle");
            long endTime = Settings.getLong(config, "rmleet");
            result.addTo(new TimedFlag(enabled, endTime));
        }
        // Same pairing as above, for "rmie" and "rmieet", attached through addOwner.
        if (config.hasKey("rmie")) {
            boolean enabled = Settings.getBoolean(config, "rmie");
            long endTime = Settings.getLong(config, "rmieet");
            result.addOwner(new TimedFlag(enabled, endTime));
        }
        return result;
    }

    /**
     * Returns absent unless "cn" exists; once it does, "cnpy" and "cna" fall back to empty strings
     * when missing. The raw Optional is returned as Optional<Credentials>.
     */
    private static Optional<Credentials> readChannelInfo(Config config) {
        Optional optional = Optional.absent();
        if (config.hasKey("cn")) {
            String cn = Settings.getStringOrEmpty(config, "cn");
            String cnpy = Settings.getStringOrEmpty(config, "cnpy");
            String cna = Settings.getStringOrEmpty(config, "cna");
            optional = Optional.of(new CredentialsImpl(cn, cnpy, cna));
        }
        return optional;
    }

    /**
     * Writes "tp" as the BOT value, which parseName uses to pick readBot when the text is read
     * back.
     */
    public static Config writeBot(ItemList product) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("id", product.getEntityId());
        builder.putInt("tp", UserType.BOT.getValue());
        builder.putStringOrNull("unk", product.getTitle());
        builder.putStringOrNull("py", product.getHandle());
        builder.putStringOrNull("pys", product.getAliasValue());
        builder.putStringOrNull("sig", product.getSignature());
        builder.putStringOrNull("pt", product.getAbout());
        builder.putBoolean("ib", product.isIgnored());
        // An absent tagline is stored as "" rather than left out, matching readBot's empty default
        // for "des".
        builder.putStringOrNull("des", product.getTagline().or(""));
        builder.putStringOrNull("un", product.getUserName());
        builder.putStringOrNull("wmsg", product.getDisplayName3());
        builder.putBoolean("im", product.isMuted());
        builder.putBoolean("icrp", product.isVerified());
        builder.putBoolean("icruc", product.isFollowing());
        builder.putStringOrNull("ihm", product.getBio());
        builder.putBoolean("ifb", product.isBlocked());
        builder.putBoolean("ifdc", product.isBanned());
        builder.putBoolean("rmv", product.isPinned());
        // An empty command list leaves out the "cmds" key entirely.
        if (!product.getFilters().isEmpty()) {
            builder.putArray("cmds", CommandListCodec.serializeCommands(product.getFilters()));
        }
        // Each flag's enabled state and timestamp are written together, matching the paired reads
        // in readBot.
        if (product.getGroup().isPresent()) {
            TimedFlag flag = product.getGroup().get();
            builder.putFlag("rmle", flag.isEnabled());
            builder.putLong("rmleet", flag.getTimestamp());
        }
        if (product.getContact().isPresent()) {
            TimedFlag flag = product.getContact().get();
            builder.putFlag("rmie", flag.isEnabled());
            builder.putLong("rmieet", flag.getTimestamp());
        }
        // All three keys are written under one guard; readChannelInfo only checks "cn", so writing
        // it is what brings the credentials back on read.
        if (product.findSource().isPresent()) {
            Credentials cred = product.findSource().get();
            builder.putString("cn", cred.getText());
            builder.putString("cnpy", cred.getAccountId());
            builder.putString("cna", cred.getSessionKey());
        }
        return builder.build();
    }
}
