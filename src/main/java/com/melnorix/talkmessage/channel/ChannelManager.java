/*
 * Keeps one app-wide table that maps numeric channel ids to names, together with the single
 * channel id this build declares under the manifest metadata key "channel_id". The constructor
 * reads that id first and then fills the table. getChannelValue and getChannelName both look up
 * the table with that id and fall back to a default when it has no entry.
 */
package com.melnorix.talkmessage.channel;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import app.log.AsyncLog;

import com.lanvevo.android.cache.ContextUtils;

public class ChannelManager {
	/**
	 * Built when the class is first loaded, so the constructor and its ContextUtils.getAppContext
	 * call run at that point.
	 */
	private static ChannelManager instance = new ChannelManager();
	private final SparseArray<ChannelInfo> channels = new SparseArray<>();
	private int channelId;

	private ChannelManager() {
		Object object = null;
		try {
			ApplicationInfo appInfo = ContextUtils.getAppContext().getPackageManager()
					.getApplicationInfo(ContextUtils.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
			// A numeric manifest value arrives as an Integer and a String value is parsed. A
			// missing metaData bundle or a non-numeric String throws, is logged below, and leaves
			// channelId at its default of 0.
			object = appInfo.metaData.get("channel_id");
			if (object == null) {
				channelId = 0;
			} else if (object instanceof Integer) {
				channelId = (int) object;
			} else if (object instanceof String) {
				channelId = Integer.parseInt((String) object);
			} else {
				channelId = 0;
			}
		} catch (Exception e) {
			AsyncLog.info(Log.getStackTraceString(e));
			AsyncLog.exception(e);
		}
		// Ids such as 17, 21 and 28 are not listed, so the table has no entry for them.
		addChannel(0, "com.melnorix.talkmessage");
		addChannel(1, "腾讯应用宝");
		addChannel(2, "360手机助手");
		addChannel(3, "百度手机助手");
		addChannel(4, "安卓市场");
		addChannel(5, "91手机助手");
		addChannel(6, "Google Play Store");
		addChannel(7, "安智市场");
		addChannel(8, "三星应用商店");
		addChannel(9, "中国移动MM商城");
		addChannel(10, "小米应用商店");
		addChannel(11, "豌豆荚");
		addChannel(12, "中国联通沃商店");
		addChannel(13, "天翼空间");
		addChannel(14, "联想乐商店");
		addChannel(15, "可可应用商店");
		addChannel(16, "PP助手");
		addChannel(18, "应用汇");
		addChannel(19, "搜狗手机助手");
		addChannel(20, "易用汇");
		addChannel(22, "机锋应用市场");
		addChannel(23, "N多市场");
		addChannel(24, "网易应用中心");
		addChannel(25, "木蚂蚁");
		addChannel(26, "冒泡市场");
		addChannel(27, "酷安市场");
		addChannel(29, "3G安卓市场");
		addChannel(30, "优亿市场");
		addChannel(32, "免商店");
		addChannel(33, "搜狐应用中心");
		addChannel(34, "魅族应用市场");
		addChannel(35, "阿里云手机助手");
		addChannel(36, "华为知慧云");
		addChannel(37, "锤子应用商店");
		addChannel(38, "乐视应用商店");
		addChannel(39, "步步高vivo应用市场");
		addChannel(41, "应用宝优质渠道");
		addChannel(42, "应用宝数据分析");
	}

	private void addChannel(int id, String name) {
		// Every entry gets value 0, so getChannelValue returns 0 for any id added here.
		putChannel(id, name, 0, 0);
	}

	private void putChannel(int id, String name, int value, int send) {
		ChannelInfo ci = new ChannelInfo(id, name, value, send);
		channels.put(ci.getId(), ci);
	}

	public static ChannelManager getInstance() {
		if (instance == null) {
			instance = new ChannelManager();
		}
		return instance;
	}

	public int getChannelId() {
		return channelId;
	}

	public int getChannelValue() {
		ChannelInfo channelInfo = channels.get(getChannelId(), null);
		if (channelInfo == null) {
			return 0;
		}
		return channelInfo.getValue();
	}

	public String getChannelName() {
		if (channels == null || channels.get(getChannelId()) == null) {
			// An id with no entry, such as 17, yields its digits as text, "17".
			return String.valueOf(getChannelId());
		}
		return channels.get(getChannelId()).getName();
	}
}
