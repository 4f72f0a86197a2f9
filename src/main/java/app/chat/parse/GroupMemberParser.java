/*
 * Builds per-room member pages from a response. parseRoomMembers reads the "rmmich" child object,
 * and parseMemberList walks its "ich" array. Each room element becomes a PagedResult keyed by its
 * "rid", holding a TimedValue of its "cs" time and the member Changes. parseMemberEntries gets
 * those Changes from the element's own "ich" array through UserParser. A member whose parsing
 * throws ParseException is left out, so one bad member does not lose the rest of its room.
 */
package app.chat.parse;

import app.error.ParseException;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.sync.value.TimedValue;
import app.sync3.Change;
import app.sync3.PagedResult;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室成员及群对备注list的解析类
 */
public final class GroupMemberParser {

	private static boolean hasInnerChats(Config response) {
		return response.has("ich");
	}

	/**
	 * 解析群聊天室中的成员信息。
	 *
	 * @param response JSON.
	 * @return 汇总解析完成的数据
	 */
	public static Optional<List<PagedResult>> parseRoomMembers(Config response) {
		Optional<List<PagedResult>> result = Optional.absent();
		final Config memberList = Settings.getChildConfig(response, "rmmich");
		// An empty "rmmich" object yields an absent result, while a non-empty one without "ich"
		// yields a present empty list.
		if (!memberList.isEmpty()) {
			result = Optional.of(parseMemberList(memberList));
		}
		return result;
	}

	/**
	 * 同步页面的实体信息
	 *
	 * @param response JSON.
	 * @return {@link PagedResult}
	 */
	private static PagedResult parseMemberEntry(Config response) {
		final long rid = Settings.getLong(response, "rid");
		final long lastChangeTime = Settings.getLong(response, "cs");
		final List<Change> memberEntries;
		if (hasInnerChats(response)) {
			final ConfigArray memberListInJson = Settings.getConfigArray(response,
					"ich");

			memberEntries = parseMemberEntries(memberListInJson);
		} else {
			// A room without an "ich" array still gets a PagedResult, with the "cs" time and an
			// empty mutable change list.
			memberEntries = new ArrayList<>();
		}

		final TimedValue<List<Change>> value = new TimedValue<>(lastChangeTime, memberEntries);
		return new PagedResult(rid, value);
	}

	/**
	 * @param response JSON.
	 */
	private static List<PagedResult> parseMemberList(Config response) {

		final List<PagedResult> members = new ArrayList<PagedResult>();

		if (hasInnerChats(response)) {
			final ConfigArray memberListInJson = Settings.getConfigArray(response,
					"ich");

			for (int index = 0; index < memberListInJson.length(); index++) {
				final Config chatJson = Settings.getConfig(memberListInJson, index);
				final PagedResult pagedChanges = parseMemberEntry(chatJson);
				members.add(pagedChanges);
			}
		}
		return members;
	}


	/***
	 * 從各群聊天室中取得群成員(备注)信息
	 *
	 * @param response 解析群列表信息 "ich"
	 * @return {@link List<Change>}
	 */
	public static List<Change> parseMemberEntries(
			final ConfigArray response) {
		final List<Change> members = new ArrayList<>();
		for (int index = 0; index < response.length(); index++) {
			final Config userConfig = Settings.getConfig(response, index);
			try {
				// parseUser returns a RemovedChange for hidden users instead of throwing, so those
				// users still appear in the result as removals.
				final Change user2 = UserParser.parseUser(userConfig);
				members.add(user2);
			} catch (final ParseException exp) {
				// members that cannot be parsed are skipped
			}
		}
		return members;
	}

}
