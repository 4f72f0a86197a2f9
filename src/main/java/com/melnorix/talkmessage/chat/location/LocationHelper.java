package com.melnorix.talkmessage.chat.location;

import app.cache.LanguageUtil;
import app.upload2.Language;

import com.amap.api.location.AMapLocationClientOption;

/**
 * What the profile screens need to locate the user once: the location client's options, and the
 * code of the app's language, by which they look a located city up by its Chinese ("ZH") or
 * English ("EN") name.
 */
public final class LocationHelper {

    private LocationHelper() {
    }

    public static String getLanguageCode() {
        Language language = LanguageUtil.getAppLanguage();
        return language == Language.CHINESE_ZH || language == Language.CHINESE_ZH_HANT ? "ZH" : "EN";
    }

    /**
     * One fix with its address, high accuracy.
     */
    public static AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        return option;
    }
}
