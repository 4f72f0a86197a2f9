/*
 * Reads an audio file's title, artist and duration with MediaMetadataRetriever and wraps them in a
 * ChatMessage. A missing title falls back to the file name and a missing artist to a localized
 * string. detectCharset picks a charset, and extractAudioInfo uses it to decide whether to
 * re-decode each text value as GBK. Any failure yields an absent result and is logged, and the
 * retriever is released on every path.
 */
package com.melnorix.talkmessage.utils;

import android.media.MediaMetadataRetriever;

import app.log.AsyncLog;
import app.util.collect.StringUtils;

import com.google.common.base.Optional;
import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 媒体数据工具类
 */
public final class MediaMetadataUtils {

	/**
	 * Returns the first of the five candidates that encodes and decodes the string back unchanged,
	 * so order matters: plain ASCII text matches GB2312 first. A null argument throws
	 * NullPointerException. The final UTF-8 return applies only when no candidate round-trips.
	 */
	public static String detectCharset(String str) {
		String dataStr=str;
		String[] charsets = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "BIG5"};
		int charsets_length = charsets.length;
		for (int i = 0; i < charsets_length; i++) {
			String charset = charsets[i];
			try {
				if (dataStr.equals(new String(dataStr.getBytes(charset), charset))) {
					return charset;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return "UTF-8";
	}
	/**
	 * 获取音频文件元数据
	 * 
	 * @param f 音频文件
	 */
	public static Optional<ChatMessage> extractAudioInfo(File f) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Optional<ChatMessage> itemOptional = Optional.absent();
		try {
			// The title and artist metadata may be null, which StringUtils.isEmpty treats the same
			// as empty.
			retriever.setDataSource(f.getAbsolutePath());
			String songName=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			if (StringUtils.isEmpty(songName)) {
				songName=f.getName();
			}
			// Unless UTF-8 is detected, re-encodes with the detected charset and decodes the bytes as GBK.
			String newSsongNameStr="UTF-8".equals(detectCharset(songName))?songName:new String(songName.getBytes(detectCharset(songName)),Charset.forName("GBK"));
			String singerStr=retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			if(StringUtils.isEmpty(singerStr)){
				singerStr= ContextUtils.getAppContext().getString(R.string.s_unknow_chart_voice);
			}
			String newsingerStr="UTF-8".equals(detectCharset(singerStr))?singerStr:new String(singerStr.getBytes(detectCharset(singerStr)),Charset.forName("GBK"));
			String t = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// Metadata duration is in milliseconds, and integer division truncates it, e.g. "2500"
			// gives 2. A null or non-numeric value throws here and ends in the catch.
			int duration = Integer.parseInt(t) / 1000;
			int sec = duration;
			// Clips shorter than one second give 0 and are left absent.
			if (sec > 0) {
				itemOptional = Optional.of(new ChatMessage(newSsongNameStr,newsingerStr,sec));
			}
		} catch (Exception e) {
			// Resets the result so a failure after any partial work still returns absent.
			itemOptional = Optional.absent();
			AsyncLog.exception(e);
		} finally {
			try {
				// Release is wrapped separately so an error while releasing is only logged and
				// does not replace the result.
				retriever.release();
			} catch (Exception e) {
				AsyncLog.exception(e);
			}
		}
		return itemOptional;
	}

}
