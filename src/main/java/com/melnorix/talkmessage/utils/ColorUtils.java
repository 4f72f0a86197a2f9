/*
 * Returns the user color string when it is exactly six hex digits with no # prefix, else 6699FF.
 */
package com.melnorix.talkmessage.utils;

/** 对于颜色的转换 */
public class ColorUtils {

  // 入参为6位16进制数的颜色值，不合法时返回默认颜色
  public static String getValidColor(String userBgColor) {
    if (isHexColor(userBgColor)) {
      return userBgColor;
    } else {
      return "6699FF";
    }
  }

  // 判断入参是否为一个合法的颜色值
  public static boolean isHexColor(String hexColor) {
    return hexColor != null && hexColor.length() == 6 && hexColor.matches("[0-9A-Fa-f]+");
  }
}
