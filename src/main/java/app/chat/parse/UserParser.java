/*
 * Turns one member JSON object into a sync Change. parseUser returns a RemovedChange carrying only
 * the "uid" when isHidden says so; otherwise parseUserByType reads the "tp" user type. If that
 * type is UNKNOWN, it uses the type stored in ContentStore for the same uid, then builds a
 * GeneralMembershipEvent or BotMembershipEvent. Both builders share the small Optional getters and
 * getPyInfo, and pass every absent field as null. A type that stays unresolved throws
 * ParseException, which callers must handle.
 */
package app.chat.parse;

import app.chat.events.BotMembershipEvent;
import app.chat.events.GeneralMembershipEvent;
import app.chat.events.ParticipantEvent;
import app.error.ParseException;
import app.group.detail.Role;
import app.model.json.CommandListCodec;
import app.chat.model4.ScopedItem;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.sync.ContentStore;
import app.sync3.Change;
import app.sync3.RemovedChange;
import app.user.model.Credentials;
import app.user.model.CredentialsImpl;
import app.user.model.User;
import app.log.AsyncLog;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * 成员基本信息解析类
 */
final class UserParser extends ConfigLoader {

	/**
	 * @param response user information JSON.
	 * @return 是否需要隐藏
	 */
	private static boolean isHidden(final Config response) {
		// Absent "ir" defaults to true, so this returns true only when "ir" is present and false.
		// For example, {"ir":false} is hidden, while {"ir":true} and {} are not.
		return !Settings.getBooleanOptional(response, "ir").or(true); // Is removed.
	}

	/**
	 * Parse the user JSON, and return the user information.
	 *
	 * @param response
	 *            the user information JSON.
	 * @throws ParseException
	 */
	public static Change parseUser(final Config response)
			throws ParseException {
		// Hidden users skip type resolution entirely, so this branch never throws ParseException.
		if (isHidden(response)) { // Is removed.
			return createUnknownUser(response);
		} else {
			return parseUserByType(response);
		}
	}

	private static Optional<String> getPersonalText(Config response) {
		return Settings.getStringOptional(response, "pt");
	}

	/**
	 * Parse bot user.
	 *
	 * @param response
	 *            the user information JSON.
	 */
	private static BotMembershipEvent parseBotUser(final Config response) {
		// Unlike the general builder, a bot reads a welcome message, the "im", "icrp" and "icruc"
		// flags, "ihm", "ifb" and a command list. It reads no remark, age, gender, "csl", region
		// or tag.
		final long id = Settings.getLong(response, "uid");
		final Optional<String> userName = getUserName(response);
		Optional<String> des = getOptionalString(response, "des");
		final Optional<String> personalText = getPersonalText(response);
		final Optional<String> signature = getSignature(response);
		final Optional<Long> joinTime = getJoinTime(response);
		final Optional<String> welcomeMessage = Settings.getStringOptional(response,
				"wmsg");

		final Optional<Boolean> isMuted = Settings.getBooleanOptional(response,
				"im");
		final Optional<Boolean> isCleared = Settings.getBooleanOptional(response,
				"icrp");
		final Optional<Boolean> isUncared = Settings.getBooleanOptional(response,
				"icruc");

		final Optional<String> incomingHiddenMessage = Settings.getStringOptional(response,
				"ihm");
		final Optional<Boolean> isDisplayToFriends = Settings.getBooleanOptional(response,
				"ifb");
		// The "rmprmssn" integer, if present, is mapped through Role.from; when absent the
		// Optional stays absent and the event receives a null role.
		final Optional<Role> role = Settings.getIntOptional(response,
				"rmprmssn")
				.transform(new Function<Integer, Role>() {
					@Override
					public Role apply(Integer input) {
						return Role.from(input);
					}
				});
		final Long mutedExpirationTime = Settings.getLongOrNull(response, "mtexprtm");

		// isFollow is tri-state: true, false, or null when "isfllw" is missing.
		// mutedExpirationTime above is likewise null when its key is missing.
		final Boolean isFollow = Settings.getBooleanOptional(response, "isfllw").orNull();


		BotMembershipEvent event = new BotMembershipEvent(
				id,
				userName.orNull(),
				des.orNull(),
				getPyInfo(response).orNull(),
				personalText.orNull(),
				signature.orNull(),
				joinTime.orNull(),
				welcomeMessage.orNull(),
				isMuted.orNull(),
				isCleared.orNull(),
				isUncared.orNull(),
				incomingHiddenMessage.orNull(),
				isDisplayToFriends.orNull(),
				parseCommands(response),
				role.orNull(),
				mutedExpirationTime,
				isFollow);
		return event;
	}

	/**
	 * Returns null, not an empty list, both when "cmds" is absent and when reading it throws
	 * ConfigException. The exception is only logged, and the bot event is still built with that
	 * null.
	 */
	private static ImmutableList<ScopedItem> parseCommands(final Config response) {
		if (Settings.hasKey(response, "cmds")) {
			try {
				ConfigArray botCommands = Settings.getConfigArray(response, "cmds");
				return CommandListCodec.parseCommands(botCommands);
			} catch (final ConfigException exp) {
				AsyncLog.exception(exp);
			}
		}
		return null;
	}

	private static Optional<String> getOptionalString(final Config response, final String key) {
		return Settings.getStringOptional(response, key);
	}

	/**
	 * Reads the same id, name, description, personal text, signature and join time keys as
	 * parseBotUser. It adds remark, age, gender, "csl", region and tag, each of which becomes null
	 * when missing.
	 */
	private static GeneralMembershipEvent parseGeneralUser(final Config response) {
		final long id = Settings.getLong(response, "uid");
		final Optional<String> userName = getUserName(response);
		final Optional<String> des = getOptionalString(response, "des");
		final Optional<String> personalText = getPersonalText(response);
		final Optional<String> signature = getSignature(response);
		final Optional<String> remark = Settings.getStringOptional(response, "rmk");

		final Optional<Long> joinTime = getJoinTime(response);
		final Optional<Integer> age = Settings.getIntOptional(response, "age");
		final Optional<Integer> gender = Settings.getIntOptional(response, "sex");
		final Optional<Integer> csl = Settings.getIntOptional(response, "csl");

		final Optional<String> region = Settings.getStringOptional(response, "rg");
		final Optional<String> tag = Settings.getStringOptional(response, "tag");

		final Optional<Role> role = Settings.getIntOptional(response,
				"rmprmssn")
				.transform(new Function<Integer, Role>() {
					@Override
					public Role apply(Integer input) {
						return Role.from(input);
					}
				});
		final Long mutedExpirationTime = Settings.getLongOrNull(response, "mtexprtm");

		final Boolean isFollow = Settings.getBooleanOptional(response, "isfllw").orNull();

		GeneralMembershipEvent event = new GeneralMembershipEvent(
				id,
				userName.orNull(),
				des.orNull(),
				getPyInfo(response).orNull(),
				personalText.orNull(),
				signature.orNull(),
				joinTime.orNull(),
				remark.orNull(),
				role.orNull(),
				mutedExpirationTime,
				isFollow,
				age.orNull(),
				gender.orNull(),
				csl.orNull(),
				region.orNull(),
				tag.orNull());
		return event;
	}

	private static Optional<Long> getJoinTime(Config response) {
		return Settings.getLongOptional(response, "jrtms");
	}

	/**
	 * @param userConfig user information JSON.
	 */
	private static Change parseUserByType(final Config userConfig)
			throws ParseException {
		// The type is resolved from "tp" first; the uid read next serves both the event and the
		// stored-type lookup.
		User.UserType type = User.UserType.from(Settings.getIntOrNegativeOne(userConfig, "tp"));

		// 用户id-uid
		final long id = Settings.getLong(userConfig, "uid");
		// An UNKNOWN type from the JSON is replaced by the type of the item ContentStore holds for
		// this uid. Members whose JSON lacks a usable type can still be parsed if they are already
		// stored.
		if (type == User.UserType.UNKNOWN) {
			// try to get type again.
			type = ContentStore.getInstance().getItemOf(id)
					.getType();
		}

		ParticipantEvent dataModel;

		switch (type) {
			case GENERAL:
				// parse all the general user infomation.
				dataModel = parseGeneralUser(userConfig);
				break;

			case BOT:
				// parse bot information.
				dataModel = parseBotUser(userConfig);
				break;

			case UNKNOWN:
			default:
				// Reached when neither the JSON nor the stored item gives GENERAL or BOT.
				// parseMemberEntries catches this exception and drops the member.
				throw new ParseException();
		}

		return dataModel;
	}

	/**
	 * Parse unk/py/pys json result into a credentials instance.
	 *
	 * @param json
	 *            the JSON result to be parsed.
	 * @return the parsed result.
	 */
	private static Optional<Credentials> getPyInfo(final Config json) {
		Optional<Credentials> credentials = Optional.absent();

		final Optional<String> u = Settings.getStringOptional(json, "unk");
		final Optional<String> p = Settings.getStringOptional(json, "py");
		final Optional<String> pys = Settings.getStringOptional(json, "pys");

		// Credentials are built only when all three of "unk", "py" and "pys" are present. If any
		// one is missing the result is absent, and both builders pass it on as null.
		if (u.isPresent() && p.isPresent() && pys.isPresent()) {
			credentials = Optional.<Credentials> of(new CredentialsImpl(u.get(), p.get(),
					pys.get()));
		}

		return credentials;
	}

	private static Change createUnknownUser(final Config response) {
		// The removal carries only the "uid"; no other field of a hidden user is read.
		return new RemovedChange(Settings.getLong(response, "uid"));
	}

	/**
	 * 签名
	 *
	 * @param response
	 * @return signature string
	 */
	private static Optional<String> getSignature(Config response) {
		return Settings.getStringOptional(response, "sig");
	}

	/**
	 * 获取 user name.
	 *
	 * @param response
	 *            JSON.
	 * @return User name.
	 */
	private static Optional<String> getUserName(Config response) {
		return Settings.getStringOptional(response, "un");
	}

}
