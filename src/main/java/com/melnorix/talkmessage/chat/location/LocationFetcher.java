/*
 * Starts an AMap location client in continuous high-accuracy mode with a one-second interval and
 * address lookup. On the first result it passes the location to the caller's callback, then stops
 * and destroys the client, so each startLocation call yields one result.
 */
package com.melnorix.talkmessage.chat.location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanvevo.android.cache.ContextUtils;

public class LocationFetcher implements AMapLocationListener {

	public interface LocationCallback {
		public void onLocated(AMapLocation location);
	}

	private LocationCallback listener;

	// 声明AMapLocationClient类对象
	private AMapLocationClient locationClient = null;
	// 声明AMapLocationClientOption对象
	private AMapLocationClientOption clientOption = null;

	public void startLocation(LocationCallback callback) {
		//初始化client
		locationClient = new AMapLocationClient(ContextUtils.getAppContext());
		clientOption = new AMapLocationClientOption();
		//设置定位模式为Hight_Accuracy，高精度模式。
		clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		//设置是否只定位一次
		clientOption.setOnceLocation(false);
		//设置是否返回地址信息
		clientOption.setNeedAddress(true);
		clientOption.setOnceLocationLatest(true);
		//设置是否使用缓存定位
		clientOption.setLocationCacheEnable(true);
		//设置发送定位请求的时间间隔
		clientOption.setInterval(1000);

		// Assigned before startLocation below so the first callback never finds listener null.
		listener = callback;
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(clientOption);
		// 启动定位
		locationClient.stopLocation();
		locationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		//定位完成的回调
		listener.onLocated(location);
		// Tearing the client down here turns the continuous request into a single delivery;
		// clearing the fields drops the client until the next startLocation.
		locationClient.stopLocation();
		locationClient.onDestroy();
		locationClient = null;
		clientOption = null;
	}

}
