/*
 * Maps region names to codes by loading a bundled JSON asset on every call. The asset is an object
 * of groups, and each group maps a code to an item with a "name" field. The class also builds
 * display text from two region levels by trimming each level, blanking empty values and "choose"
 * placeholders, and joining what remains. Both lookups return an empty string when nothing matches
 * or when the asset cannot be read or parsed.
 */
package com.melnorix.talkmessage.utils.region;

import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * @Description [区域处理类]
 *
 */
public class RegionUtils
{
    public static String findRegionCodeByEnglishName(String englishName) {// 通过英文国家找code
        // Matching ignores case and surrounding spaces on both sides, so " france " matches an
        // entry named "France".
        englishName = englishName.trim().toLowerCase();
        String regionCode = "";
        try {
            InputStream stream = ContextUtils.getAppContext().getAssets().open("RegionEnData.json");
            String json = new String(FileUtils.readBytes(stream), "utf-8");
            Config AssetsZh = ConfigRegistry.parse(json);
            Iterator<String> keys = AssetsZh.keys();
            while (keys.hasNext()) {
                Config details = AssetsZh.getObject(keys.next());
                Iterator<String> codes = details.keys();
                while (codes.hasNext()) {
                    String code = codes.next();
                    Config item  = details.getObject(code);
                    if(englishName.equals(item.getString("name").trim().toLowerCase())) {
                        regionCode = code;
                        // This break leaves only the inner loop, so the outer loop goes on through
                        // the remaining groups and a later match replaces regionCode.
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        return regionCode;
    }

    public static String findRegionCodeByChineseName(String areaName) {// 通过中文国家找code
        // An empty areaName throws StringIndexOutOfBoundsException here; a trailing 市 is dropped,
        // so "上海市" is looked up as "上海".
        String endWord = areaName.substring(areaName.length() - 1);
        if ("市".equals(endWord)) {
            areaName = areaName.substring(0, areaName.length() - 1);
        }
        String regionCode = "";
        try {
            InputStream stream = ContextUtils.getAppContext().getAssets().open("RegionZhData.json");
            String json = new String(FileUtils.readBytes(stream), "utf-8");
            Config AssetsZh = ConfigRegistry.parse(json);
            Iterator<String> keys = AssetsZh.keys();
            while (keys.hasNext()) {
                Config details = AssetsZh.getObject(keys.next());
                Iterator<String> codes = details.keys();
                while (codes.hasNext()) {
                    String code = codes.next();
                    Config item  = details.getObject(code);
                    // The comparison is exact, with no trimming or case folding.
                    if(areaName.equals(item.getString("name"))) {
                        regionCode = code;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ConfigException e) {
            e.printStackTrace();
        }
        return regionCode;
    }


    public static String getRegionDisplayName(String first, String second) {
        // Each call to splitRegion returns the same cleaned pair, so both parts come from
        // identical input.
        String currentFirst = splitRegion(first, second).getFirst();
        String currentSecond = splitRegion(first, second).getSecond();

        // Equal parts, including both empty, yield one part, so ("北京", "北京") gives "北京" and two
        // empty parts give "".
        if (currentSecond.equals(currentFirst)) {
            return currentSecond;
        } else if (!currentSecond.equals("") && !currentFirst.equals("")) {
            // Two different non-empty parts are joined with a middle dot, as in "广东·深圳".
            return currentFirst + "·" + currentSecond;
        } else if (currentSecond.equals("") && !currentFirst.equals("")) {
            return currentFirst;
        } else if (!currentSecond.equals("") && currentFirst.equals("")) {
            return currentSecond;
        } else {
            return "";
        }
    }

    public static RegionPair splitRegion(String first, String second) {
        // Values that StringUtils.isEmpty reports as empty become "", and the rest are trimmed
        // before placeholder removal, so "  请选择 " becomes "". A null never reaches
        // clearPlaceholder.
        if (!StringUtils.isEmpty(first)) {
            first = clearPlaceholder(first.trim());
        } else {
            first = "";
        }
        if (!StringUtils.isEmpty(second)) {
            second = clearPlaceholder(second.trim());
        } else {
            second = "";
        }

        return new RegionPair(first, second);
    }

    public static String stripCitySuffix(String code) {
        // An empty code throws StringIndexOutOfBoundsException here; only a single trailing 市 is
        // removed.
        String endWord = code.substring(code.length() - 1);
        if ("市".equals(endWord)) {
            code = code.substring(0, code.length() - 1);
        }
        return code;
    }

    // 把“请选择”一类的占位文字清空
    public static String clearPlaceholder(String text) {
        // Only exact matches are cleared, so callers must trim first, as splitRegion does.
        switch (text) {
            case "请选择":
            case "Choose":
            case "請選擇":
                return "";
            default:
                break;
        }
        return text;
    }

}
