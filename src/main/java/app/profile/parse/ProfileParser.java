/*
 * Reads a bot profile Config field by field into a BotConversation, with parseProfileInfo building
 * the Credentials from the name keys. A ConfigException while reading "cmds" is logged and leaves
 * the command list empty, so the profile is still built.
 */
package app.profile.parse;

import app.chat.model4.ScopedItem;
import app.group.detail.Role;
import app.model.conversation.BotConversation;
import app.model.json.CommandListCodec;
import app.settings3.ConfigException;
import app.settings3.Config;
import app.settings3.Settings;
import app.log.AsyncLog;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;

import com.google.common.collect.ImmutableList;

/**
 * Builds a BotConversation from a profile Config. Missing keys take the Settings defaults.
 */
final class ProfileParser {
    public static BotConversation parseProfile(Config json) {
        long uid = Settings.getLong(json, "uid");
        Credentials credentials = parseProfileInfo(json);

        String profileType = Settings.getStringOrEmpty(json, "pt");
        String signature = Settings.getStringOrEmpty(json, "sig");
        // The description argument is filled from "un" and welcome from "des"; the constructor
        // call below depends on this pairing.
        String description = Settings.getStringOrEmpty(json, "un");
        String welcome = Settings.getStringOrEmpty(json, "des");
        long jrtms = Settings.getLong(json, "jrtms");
        String wmsg = Settings.getStringOrEmpty(json, "wmsg");
        boolean im = Settings.getBoolean(json, "im");
        boolean icrp = Settings.getBoolean(json, "icrp");

        boolean icruc = Settings.getBoolean(json, "icruc");
        String ihm = Settings.getStringOrEmpty(json, "ihm");
        boolean ifb = Settings.getBoolean(json, "ifb");

        ImmutableList<ScopedItem> commands = ImmutableList.of();
        try {
            commands = CommandListCodec.parseCommands(Settings.getConfigArray(json, "cmds"));
        } catch (ConfigException e) {
            AsyncLog.exception(e);
        }
        long mtexprtm = Settings.getLong(json, "mtexprtm");
        boolean isFllw = Settings.getBoolean(json, "isfllw");

        // The role comes from "rmprmssn" through Role.from.
        Role role = Role.from(Settings.getIntOrNegativeOne(json, "rmprmssn"));

        return new BotConversation(uid, credentials, profileType, signature,
                description, welcome, jrtms, wmsg, im, icrp, icruc, ihm, ifb, commands, mtexprtm, isFllw, role);
    }

    /**
     * Combines "unk", "py" and "pys" into one Credentials object, each falling back to the
     * Settings default when missing.
     */
    private static Credentials parseProfileInfo(Config json) {
        String unknown = Settings.getStringOrEmpty(json, "unk");
        String py = Settings.getStringOrEmpty(json, "py");
        String pys = Settings.getStringOrEmpty(json, "pys");
        return new CredentialsImpl(unknown, py, pys);
    }
}
