/*
 * Builds the twelve zodiac signs as picker items in Japanese, simplified Chinese, English or
 * traditional Chinese. Each call returns a new list. Every list uses the same order, starting with
 * Aquarius and ending with Capricorn. Position, id and value line up across all four lists, so one
 * value names the same sign in every language.
 */
package com.melnorix.talkmessage.utils.zodiac;

import java.util.ArrayList;

/**
 * @Description [本地数据-星座]
 *
 */
public class ZodiacData {
	/**
	 * 生成——日语格式：星座
	 */
	public static ArrayList<ZodiacItem> createJapaneseZodiacs() {
		// The value is the position plus one, as a string, so id 0 has value "1" and id 11 has
		// value "12". The last argument is always "".
		ArrayList<ZodiacItem> data = new ArrayList<ZodiacItem>();
		data.add(new ZodiacItem(0, "みずがめ座", "1", ""));
		data.add(new ZodiacItem(1, "うお座", "2", ""));
		data.add(new ZodiacItem(2, "おひつじ座", "3", ""));
		data.add(new ZodiacItem(3, "おうし座", "4", ""));
		data.add(new ZodiacItem(4, "ふたご座", "5", ""));
		data.add(new ZodiacItem(5, "かに座", "6", ""));
		data.add(new ZodiacItem(6, "しし座", "7", ""));
		data.add(new ZodiacItem(7, "おとめ座", "8", ""));
		data.add(new ZodiacItem(8, "てんびん座", "9", ""));
		data.add(new ZodiacItem(9, "さそり座", "10", ""));
		data.add(new ZodiacItem(10, "いて座", "11", ""));
		data.add(new ZodiacItem(11, "やぎ座", "12", ""));		
		return data;
	}
	
	/**
	 * 生成——简体中文：星座
	 */
	public static ArrayList<ZodiacItem> createSimplifiedChineseZodiacs() {
		// Same signs and values as the Japanese list, so a value saved in one language finds the
		// same sign in another.
		ArrayList<ZodiacItem> data = new ArrayList<ZodiacItem>();
		data.add(new ZodiacItem(0, "水瓶座", "1", ""));
		data.add(new ZodiacItem(1, "双鱼座", "2", ""));
		data.add(new ZodiacItem(2, "白羊座", "3", ""));
		data.add(new ZodiacItem(3, "金牛座", "4", ""));
		data.add(new ZodiacItem(4, "双子座", "5", ""));
		data.add(new ZodiacItem(5, "巨蟹座", "6", ""));
		data.add(new ZodiacItem(6, "狮子座", "7", ""));
		data.add(new ZodiacItem(7, "处女座", "8", ""));
		data.add(new ZodiacItem(8, "天秤座", "9", ""));
		data.add(new ZodiacItem(9, "天蝎座", "10", ""));
		data.add(new ZodiacItem(10, "射手座", "11", ""));
		data.add(new ZodiacItem(11, "摩羯座", "12", ""));
		return data;
	}
	
	/**
	 * 生成——English language format：星座
	 */
	public static ArrayList<ZodiacItem> createEnglishZodiacs() {
		// English names are in upper case and are shown in the picker as written.
		ArrayList<ZodiacItem> data = new ArrayList<ZodiacItem>();
		data.add(new ZodiacItem(0, "AQUARIUS", "1", ""));
		data.add(new ZodiacItem(1, "PISCES", "2", ""));
		data.add(new ZodiacItem(2, "ARIES", "3", ""));
		data.add(new ZodiacItem(3, "TAURUS", "4", ""));
		data.add(new ZodiacItem(4, "GEMINI", "5", ""));
		data.add(new ZodiacItem(5, "CANCER", "6", ""));
		data.add(new ZodiacItem(6, "LEO", "7", ""));
		data.add(new ZodiacItem(7, "VIRGO", "8", ""));
		data.add(new ZodiacItem(8, "LIBRA", "9", ""));
		data.add(new ZodiacItem(9, "SCORPIO", "10", ""));
		data.add(new ZodiacItem(10, "SAGITTARIUS", "11", ""));
		data.add(new ZodiacItem(11, "CAPRICORN", "12", ""));
		return data;
	}

	/**
	 * 生成——繁体中文：星座
	 */
	public static ArrayList<ZodiacItem> createTraditionalChineseZodiacs() {
		// Several names are identical to the simplified list; only those with differing
		// characters, such as 雙魚座 and 獅子座, change.
		ArrayList<ZodiacItem> data = new ArrayList<ZodiacItem>();
		data.add(new ZodiacItem(0, "水瓶座", "1", ""));
		data.add(new ZodiacItem(1, "雙魚座", "2", ""));
		data.add(new ZodiacItem(2, "白羊座", "3", ""));
		data.add(new ZodiacItem(3, "金牛座", "4", ""));
		data.add(new ZodiacItem(4, "雙子座", "5", ""));
		data.add(new ZodiacItem(5, "巨蟹座", "6", ""));
		data.add(new ZodiacItem(6, "獅子座", "7", ""));
		data.add(new ZodiacItem(7, "處女座", "8", ""));
		data.add(new ZodiacItem(8, "天秤座", "9", ""));
		data.add(new ZodiacItem(9, "天蠍座", "10", ""));
		data.add(new ZodiacItem(10, "射手座", "11", ""));
		data.add(new ZodiacItem(11, "摩羯座", "12", ""));
		return data;
	}


}
