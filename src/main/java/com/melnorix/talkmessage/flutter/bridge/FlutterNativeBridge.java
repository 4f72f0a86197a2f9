/*
 * Answers method calls coming from Flutter on a MethodChannel: user and group lookups returned as
 * JSON, loading and toast display, the ready flag and the pay-password status. registerHandler
 * installs one lambda that switches on the method name. The two lookup cases build nested maps and
 * turn them with fastjson into a {"rel": [...]} string. One instance is shared through a holder
 * class.
 */
package com.melnorix.talkmessage.flutter.bridge;

import app.facade.ChatManager;
import app.facade.ItemFacade;
import app.facade.RequestManager;

import app.cache.ImageUrls;
import app.state.SettingsStore;
import app.util.collect.StringUtils;
import app.util2.UrlUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.utils.LoadingUtils;
import com.melnorix.talkmessage.utils.ToastUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterNativeBridge {

	private FlutterNativeBridge() {
	}

	public static FlutterNativeBridge getInstance() {
		return NativeBridgeHolder.getInstance();
	}

	public void registerHandler(MethodChannel methodChannel) {
		methodChannel.setMethodCallHandler((call, result) -> {
			switch (call.method) {
				case "flutterGetBaseParameterFromNative":
					// Sets the shared FlutterReadyState flag; this case sends no result back.
					FlutterReadyState.getInstance().setReady(true);
					break;
				// 获取用户备注信息
				case "flutterGetUserInfoFromNative":
					// A missing or empty id list becomes "-1", and so does a missing groupId, so
					// Long.parseLong still gets a number.
					String userIds=StringUtils.isEmpty(call.argument("userIds"))?"-1":(String)call.argument("userIds");
					String groupId = !StringUtils.isEmpty(call.argument("groupId"))?(String)call.argument("groupId"):"-1";
					result.success(com.alibaba.fastjson.JSON.toJSONString(buildUserInfo(userIds, groupId)));
					break;
				case "flutterGetGroupInfoFromNative":
					String groupIds = !StringUtils.isEmpty(call.argument("groupIds"))?(String)call.argument("groupIds"):"-1";
					result.success(com.alibaba.fastjson.JSON.toJSONString(buildGroupInfo(groupIds)));
					break;
				case "nativeLoading":
					showLoading(call);
					break;
				case "nativeToast":
					ToastUtils.showToastText(ContextUtils.getAppContext(), (String) call.argument("content"));
					break;
				case "flutterSetPayPasswordCallback":
					// Only the exact string "true" counts; "True" or a missing value stores false,
					// saved for the current user id.
					boolean has = StringUtils.equalsCaseSensitive((String) call.argument("result"), "true");
					RequestManager.getInstance().getSource().setPasswordStatus(SettingsStore.getInstance().getUserId(),has);
					break;
				default:
					result.notImplemented();
			}
		});
	}

	/**
	 * Builds {"rel": [{groupId, groupMemCount}]}. The count is the size of listIds for that
	 * group, sent as a string. Parts are not trimmed, so "1, 2" fails to parse.
	 */
	private Map<String, Object> buildGroupInfo(String groupIds) {
		Map<String, Object> userRemark = new HashMap<>();
		List<Map<String, Object>> userRemarkList = new ArrayList<>();
		String[] groupIds2 = groupIds.split(",");
		for (String groupId : groupIds2) {
			Map<String, Object> userRemarkItem = new HashMap<>();
			String groupMemCount = String.valueOf(ItemFacade.getInstance().listNamedEntities(Long.parseLong(groupId)).size());
			userRemarkItem.put("groupId", groupId);
			userRemarkItem.put("groupMemCount", groupMemCount);
			userRemarkList.add(userRemarkItem);
		}
		userRemark.put("rel", userRemarkList);
		return userRemark;
	}

	/**
	 * Splits userIds on commas and adds one map per id to "rel". groupId is parsed once before the
	 * loop, so a non-numeric group throws before any user is read. E.g. userIds "5,7" with groupId
	 * "-1" gives two entries, each carrying groupId "-1".
	 */
	private Map<String, Object> buildUserInfo(String userIds, String groupId) {
		Map<String, Object> userRemark = new HashMap<>();
		List<Map<String, Object>> userRemarkList = new ArrayList<>();
		String[] userIds2 = userIds.split(",");
		long glnGroupId = Long.parseLong(groupId);
		for (String userId : userIds2) {
			Map<String, Object> userRemarkItem = new HashMap<>();
			long glnUserId = Long.parseLong(userId);
			// getSessionInfo is called once per field, and it must return a value for every id; the nickname is its label, the remark its description.
			String nickName=ChatManager.getInstance().getSessionInfo(glnUserId).getLabel();
			String ttNum=ChatManager.getInstance().getSessionInfo(glnUserId).getTtNum();
			String remarkName=ChatManager.getInstance().getSessionInfo(glnUserId).getDescription();
			String displayName=ChatManager.getInstance().getSessionInfo(glnUserId).getDisplayName();
			// The avatar key is turned into its small-image form, extension kept, then resolved to
			// a full URL.
			String avatar=UrlUtils.resolveUrl(ImageUrls.toSmallUrlKeepExt(ChatManager.getInstance().getSessionInfo(glnUserId).getAvatar()));
			// findLabel returns an Optional and is called twice; an absent label becomes "", so
			// groupRemarkName is never null.
			String groupRemarkName = ItemFacade.getInstance().findLabel(glnGroupId,glnUserId).isPresent()?ItemFacade.getInstance().findLabel(glnGroupId,glnUserId).get():"";
			// Null or empty values are written as "" so that each of these fields is sent as a
			// string.
			if (StringUtils.isEmpty(nickName)) {
				nickName = "";
			}
			userRemarkItem.put("nickName",nickName);
			if (StringUtils.isEmpty(displayName)) {
				displayName = "";
			}
			userRemarkItem.put("displayName",displayName);
			if (StringUtils.isEmpty(ttNum)) {
				ttNum = "";
			}
			userRemarkItem.put("ttNum",ttNum);
			if (StringUtils.isEmpty(remarkName)) {
				remarkName = "";
			}
			userRemarkItem.put("remarkName",remarkName);//单聊alias
			if (StringUtils.isEmpty(avatar)) {
				avatar = "";
			}
			userRemarkItem.put("avatar",avatar);
			//群备注
			userRemarkItem.put("groupRemarkName",groupRemarkName);
			// userId and groupId are echoed as the strings received, not as the parsed longs.
			userRemarkItem.put("userId",userId);
			userRemarkItem.put("groupId",groupId);
			// Phone details are only returned for the current user
			if (glnUserId == SettingsStore.getInstance().getUserId()) {
				// phoneNumber and countryCode come from getCurrentCountdown's getDuration and
				// getId, both turned into strings.
				userRemarkItem.put("phoneNumber",String.valueOf(SettingsStore.getInstance().getCurrentCountdown().getDuration()));
				userRemarkItem.put("countryCode",String.valueOf(SettingsStore.getInstance().getCurrentCountdown().getId()));
			}
			userRemarkList.add(userRemarkItem);
		}
		userRemark.put("rel", userRemarkList);
		return userRemark;
	}

	/**
	 * All three arguments are strings, with "1" meaning yes. Any isShow other than "1", a missing
	 * one included, dismisses the loader. E.g. isShow "1", content "Saving" and isCancellable
	 * missing show the text dialog, not cancellable; an empty content shows the plain dialog
	 * instead.
	 */
	private void showLoading(MethodCall call) {
		String isShow = call.argument("isShow");
		String content = call.argument("content");
		String isCancellable = call.argument("isCancellable");
		if (StringUtils.equalsCaseSensitive(isShow, "1")) {
			boolean cancellable = false;
			if (!StringUtils.isEmpty(isCancellable)) {
				cancellable = StringUtils.equalsCaseSensitive(isCancellable, "1");
			}
			if (StringUtils.isEmpty(content)) {
				LoadingUtils.showLoadingCancelable(ActivityUtils.getTopActivity(), cancellable);
			} else {
				LoadingUtils.showLoadingText(ActivityUtils.getTopActivity(), content, cancellable);
			}
		} else {
			LoadingUtils.dismiss();
		}
	}

	private static class NativeBridgeHolder {

		private static FlutterNativeBridge instance = new FlutterNativeBridge();

		public static FlutterNativeBridge getInstance() {
			return instance;
		}
	}
}
