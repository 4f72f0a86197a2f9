/*
 * String helpers for URL coding, file names, display width, and readable durations and sizes.
 */
package com.melnorix.talkmessage.utils;

import com.lanvevo.android.cache.ContextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/** 字符串相关的工具类 */
@SuppressWarnings("SameParameterValue")
public class StringUtils {

  @SuppressWarnings("all")
  public static String decodeUrl(String url) {
    // Null or empty input is returned unchanged, and if UTF-8 were unsupported the input would
    // also come back unchanged.
    String s = url;
    if (app.util.collect.StringUtils.isEmpty(s)) {
      return s;
    }
    try {
      s = URLDecoder.decode(s, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return s;
  }

  @SuppressWarnings("all")
  public static String encodeUrl(String url) {
    String s = url;
    if (app.util.collect.StringUtils.isEmpty(s)) {
      return s;
    }
    try {
      s = URLEncoder.encode(s, "utf-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return s;
  }

  /**
   * Rejects null or empty names, names containing @ and names ending in any listed extension,
   * compared in lower case. Example: "Photo.JPG" becomes "photo.jpg" and is rejected, while
   * "notes.txt" passes.
   */
  public static boolean isAllowedFileName(String filename) {
    if (app.util.collect.StringUtils.isEmpty(filename)) {
      return false;
    }
    filename = filename.toLowerCase();
    if (filename.endsWith(".exe")
        || filename.endsWith(".zip")
        || filename.endsWith(".xml")
        || filename.endsWith(".png")
        || filename.endsWith(".jpg")
        || filename.endsWith(".gif")
        || filename.endsWith(".bmp")
        || filename.endsWith(".webp")
        || filename.endsWith(".jpeg")
        || filename.contains("@")) {
      return false;
    }
    return true;
  }

  // 是否为汉字
  public static boolean isChineseChar(char ch) {
    // Covers U+4E00 through U+9FBF only, so characters outside that block get width 1 in
    // charWidth.
    return ch <= '\u9fbf' && ch >= '\u4e00';
  }

  public static int charWidth(char ch) {
    if (isChineseChar(ch)) {
      return 2;
    }
    return 1;
  }

  public static String getAppString(int resId) {
    return ContextUtils.getAppContext().getString(resId);
  }

  /**
   * An emoji code point counts 1 and the index skips its remaining chars; any other char uses
   * charWidth. Example: "ab中" gives 1 + 1 + 2 = 4, and whitespace-only input gives 0.
   */
  public static int getDisplayWidth(String content) {
    int len = 0;
    if (isBlank(content)) {
      return len;
    }
    for (int i = 0; i < content.length(); i++) {
      int codePoint = content.codePointAt(i);
      if (EmojiUtils.isEmojiCodePoint(codePoint)) {
        len++;
        i += EmojiUtils.codePointCharCount(codePoint) - 1;
      } else {
        char ch = content.charAt(i);
        len = len + StringUtils.charWidth(ch);
      }
    }
    return len;
  }

  public static String getFileExtension(String filename) {
    if (app.util.collect.StringUtils.isEmpty(filename)) {
      return "";
    }
    // The dot must be neither first nor last: "a.txt" gives ".txt" with the dot, while ".bashrc"
    // and "a." give an empty string.
    if ((filename.lastIndexOf(".") > 0) && (filename.lastIndexOf(".") < filename.length() - 1)) {
      return filename.substring(filename.lastIndexOf("."), filename.length());
    } else {
      return "";
    }
  }

  public static String formatDuration(int duration) {
    // Example: 125 seconds gives 2 minutes and 5 seconds, padded to "2:05".
    int m = duration / 60;
    int s = duration % 60;
    String ss = s > 9 ? String.valueOf(s) : "0" + String.valueOf(s);
    return String.valueOf(m) + ":" + ss;
  }

  public static String formatFileSize(int filesize) {
    // Whole megabytes go before the point and the first digit of the leftover byte count after it.
    // Example: 1572864 leaves 524288, giving "1.5 M"; below one megabyte a digit 0 becomes 1, so 0
    // bytes shows "0.1 M".
    int mega = filesize / (1024 * 1024);
    String pointmega = String.valueOf(filesize % (1024 * 1024));
    if (mega > 0) {
      if (pointmega.length() > 0) {
        pointmega = pointmega.substring(0, 1);
      }
    } else {
      if (pointmega.length() > 0) {
        pointmega = pointmega.substring(0, 1);
      }
      if (app.util.collect.StringUtils.equalsCaseSensitive("0", pointmega)) {
        pointmega = "1";
      }
    }
    return String.valueOf(mega) + "." + String.valueOf(pointmega) + " M";
  }

  public static boolean isEmpty(CharSequence str) {
    return str == null || str.length() == 0;
  }

  public static boolean isBlank(String str) {
    return (str == null || "".equals(str.trim()));
  }

}
