/*
 * Decodes a group join request payload into the JoinMethodHolder subtype that matches its "tp"
 * code. parse picks a private builder for each request type. Each builder reads the shared status
 * flag "sts" and the id "riuid" through two helpers, and only the invite builder reads an extra
 * field.
 */
package app.message.codec;

import app.group.request.InviteRequest;
import app.group.request.JoinMethodHolder;
import app.group.request.GroupNameSearchRequest;
import app.group.request.GroupNumberSearchRequest;
import app.group.request.QrCodeRequest;
import app.group.request.UnknownRequest;
import app.group.request.RecommendMessageRequest;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class MessageParser {
	public static JoinMethodHolder parse(final String msg) throws ConfigException {
		final Config payload = ConfigLoader.loadConfig(msg);
		// A missing "tp" passes UNKNOWN's own value to RequestType.from. Any type without its own
		// case below goes to parseDefault and becomes an UnknownRequest.
		final JoinMethodHolder.RequestType type = JoinMethodHolder.RequestType.from(Settings.getIntOptional(payload, "tp").or(JoinMethodHolder.RequestType.UNKNOWN.getValue()));

		final JoinMethodHolder request;
		switch (type) {
		case INVITE:
			request = parseInvite(payload);
			break;
		case QR_CODE:
			request = parseQrCode(payload);
			break;
		case GROUP_NUMBER_SEARCH:
			request = parseNumberSearch(payload);
			break;
		case GROUP_NAME_SEARCH:
			request = parseNameSearch(payload);
			break;
		case RECOMMEND_MESSAGE:
			request = parseRecommend(payload);
			break;
		default:
			request = parseDefault(payload);
			break;
		}

		return request;
	}

	private static InviteRequest parseInvite(final Config payload) {
		// A missing "riucnt" counts as zero invites.
		final int inviteCount = Settings.getIntOrZero(payload, "riucnt");
		return new InviteRequest(isStatus(payload), getId(payload), inviteCount);
	}

	private static GroupNameSearchRequest parseNameSearch(final Config payload) {
		return new GroupNameSearchRequest(isStatus(payload), getId(payload));
	}

	private static GroupNumberSearchRequest parseNumberSearch(final Config payload) {
		return new GroupNumberSearchRequest(isStatus(payload), getId(payload));
	}

	private static QrCodeRequest parseQrCode(final Config payload) {
		return new QrCodeRequest(isStatus(payload), getId(payload));
	}

	private static RecommendMessageRequest parseRecommend(final Config payload) {
		return new RecommendMessageRequest(isStatus(payload), getId(payload));
	}

	private static UnknownRequest parseDefault(final Config payload) {
		return new UnknownRequest(isStatus(payload), getId(payload));
	}

	/**
	 * Every builder calls this, so changing the status key affects all six request types.
	 */
	private static boolean isStatus(final Config payload) {
		return Settings.getBoolean(payload, "sts");
	}

	/**
	 * Read with getLong rather than the optional or defaulting accessors used for the other fields
	 * in this class.
	 */
	private static long getId(final Config payload) {
		return Settings.getLong(payload, "riuid");
	}
}
