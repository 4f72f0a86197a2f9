/*
 * Turns a JSON text holding an array of users into a list of chat messages and stores that list on
 * a ChatHistory. parseUserList parses the text with the inherited parseConfig, and parseUserArray
 * walks the "pbl" array, passing each element to buildUser. buildUser reads each user's fields by
 * short key in the same way as the single-user parser. It uses the same rules for the optional
 * pinyin triple, the remark and the command list, which fall back to absent or empty rather than
 * failing.
 */
package app.user.listparse;

import app.chat3.ChatHistory;
import app.chat.model4.ScopedItem;
import app.model.json.CommandListCodec;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

public final class UserListParser extends ConfigParser {

	public static void parseUserList(String json, ChatHistory response) throws ConfigException {
		Config config = parseConfig(json);
		parseUserArray(config, response);
	}

	private static ChatHistory.ChatMessage buildUser(Config config) {
		long userId = Settings.getLong(config, "uid");
		String name = Settings.getStringOrEmpty(config, "un");
		Optional<Credentials> unkPinyin = parseUnkPinyin(config);
		String portrait = Settings.getStringOrEmpty(config, "pt");
		String signature = Settings.getStringOrEmpty(config, "sig");
		String description = Settings.getStringOrEmpty(config, "des");
		String weChatQRCode = Settings.getStringOrEmpty(config, "wmsg");
		boolean isFriend = Settings.getBoolean(config, "im");
		boolean isContactsFriend = Settings.getBoolean(config, "icrp");
		boolean isContactsUser = Settings.getBoolean(config, "icruc");
		String activiteTime = Settings.getStringOrEmpty(config, "ihm");
		boolean isBlocked = Settings.getBoolean(config, "ifb");
		ImmutableList<ScopedItem> commands = parseCommands(config);

		// orNull turns an absent pinyin triple or remark into null for the constructor, and
		// parseRemark runs inline as an argument.
		return new ChatHistory.ChatMessage(userId, name, description, unkPinyin.orNull(),
				parseRemark(config).orNull(), portrait, signature,
				weChatQRCode, isFriend, isContactsFriend, isContactsUser,
				activiteTime, isBlocked, commands);
	}

	/**
	 * A ConfigException from "cmds" is logged, and the empty list is kept, so one user's broken
	 * command list does not abort the whole array.
	 */
	private static ImmutableList<ScopedItem> parseCommands(Config config) {
		ImmutableList<ScopedItem> commands = ImmutableList.of();
		try {
			commands = CommandListCodec.parseCommands(Settings.getConfigArray(config, "cmds"));
		} catch (ConfigException e) {
			AsyncLog.exception(e);
		}
		return commands;
	}

	private static Optional<Credentials> parseRemark(Config config) {
		Optional<Credentials> remark = Optional.absent();
		// Only "rmk" is tested. Its two pinyin companions are read with getStringOrEmpty without
		// their own presence check.
		if (config.has("rmk")) {
			String name = Settings.getStringOrEmpty(config, "rmk");
			String pinyin2 = Settings.getStringOrEmpty(config, "rmkpy");
			String pinyin2s = Settings.getStringOrEmpty(config, "rmkpys");
			remark = Optional.of(new CredentialsImpl(name, pinyin2, pinyin2s));
		}
		return remark;
	}

	private static Optional<Credentials> parseUnkPinyin(Config config) {
		Optional<Credentials> unkPinyin = Optional.absent();
		Optional<String> name = Settings.getStringOptional(config, "unk");
		Optional<String> pinyin2 = Settings.getStringOptional(config, "py");
		Optional<String> pinyin2s = Settings.getStringOptional(config, "pys");
		// All three keys must be present; if any one is missing, the triple is dropped entirely.
		if (name.isPresent() && pinyin2.isPresent() && pinyin2s.isPresent()) {
			unkPinyin = Optional.of(new CredentialsImpl(name.get(), pinyin2.get(), pinyin2s.get()));
		}
		return unkPinyin;
	}

	private static void parseUserArray(Config config, ChatHistory response) throws ConfigException {
		// Unlike "cmds", a ConfigException here is not caught, so it propagates out of
		// parseUserList to the caller.
		ConfigArray array = Settings.getConfigArray(config, "pbl");
		List<ChatHistory.ChatMessage> users = new ArrayList<>();
		for (int index = 0; index < array.length(); index++) {
			users.add(buildUser(array.getConfig(index)));
		}
		// Called once after the loop. If building any entry throws, the response is left
		// untouched. An empty "pbl" array sets an empty list.
		response.setMessages(ImmutableList.copyOf(users));
	}
}
