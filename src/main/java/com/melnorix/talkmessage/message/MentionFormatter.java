/*
 * Replaces mention labels in a message with nicknames, trying one label list before a second and
 * keeping text that matches neither; it splits the text on "@", edits each segment, then joins the
 * segments back with "@".
 */
package com.melnorix.talkmessage.message;

import app.util.collect.StringUtils;
import app.privacy.ConversationKey;

import java.util.ArrayList;
import java.util.List;

/**
 * 将消息体里的@标签转化为昵称显示。
 */
public class MentionFormatter {
    /**
     * 按"@"切分msg，把每段中出现的标签替换为对应昵称；先使用labelsFromMyConversationKeys，
     * 未被替换的段再使用labelsFromRemarkNames。两者都没有对应昵称时保留原标签。
     * @param msg
     * @param labelsFromMyConversationKeys
     * @param labelsFromRemarkNames
     * @return
     */
    public static String applyReplacements(String msg, List<ConversationKey> labelsFromMyConversationKeys, List<ConversationKey> labelsFromRemarkNames){
        StringBuilder resultMsg = new StringBuilder();
        // Holds the indexes of segments already replaced, so the second list never overrides a
        // first-list match; a null or empty msg skips all work and yields "".
        List existLabel = new ArrayList();
        if(!StringUtils.isEmpty(msg)) {
            // Trailing empty segments are kept, so every "@" in msg is restored when the
            // segments are joined again.
            String[] split = msg.split("@", -1);
            // 先用隐私keys里的昵称如果存在的话，替换展示，如果不存在再使用remarkNames展示
            if (labelsFromMyConversationKeys != null && labelsFromMyConversationKeys.size() > 0) {
                for (int i = 0; i < split.length; i++) {
                    for (ConversationKey key : labelsFromMyConversationKeys) {
                        // The segment is tested with its "@" put back, but the replacement runs on
                        // the bare segment; with label "a1" and nickname "Ann", "hi @a1 x" splits
                        // to ["hi ", "a1 x"] and becomes "hi @Ann x". Only the first matching key
                        // is applied to a segment.
                        if (("@" + split[i]).contains(key.getLabel())) {
                            existLabel.add(i);
                            split[i] = split[i].replace(key.getLabel(), key.getNickname());
                            break;
                        }
                    }
                }
            }
            if (labelsFromRemarkNames != null && labelsFromRemarkNames.size() > 0) {
                for (int i = 0; i < split.length; i++) {
                    for (ConversationKey key : labelsFromRemarkNames) {
                        // Segments matched in the first pass are skipped, so a remark name never
                        // replaces a first-list nickname.
                        if (("@" + split[i]).contains(key.getLabel()) && !existLabel.contains(i)) {
                            existLabel.add(i);
                            split[i] = split[i].replace(key.getLabel(), key.getNickname());
                            break;
                        }
                    }
                }
            }
            // "@" goes only between segments, so the output has as many "@" separators as the
            // input.
            for (int i = 0; i < split.length; i++) {
                resultMsg.append(split[i]);
                if (i != split.length - 1) {
                    resultMsg.append("@");
                }
            }
        }
        return resultMsg.toString();
    }
}
