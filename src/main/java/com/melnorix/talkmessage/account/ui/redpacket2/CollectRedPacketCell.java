/*
 * Renders the prompt row shown when a red packet is collected, with a tappable detail link inside
 * the text. bindText picks a string template by comparing the message's collector and owner ids
 * with the current user id. buildDetailLink then finds where the detail text sits in the formatted
 * string and makes that range open the receive_detail page. countOccurrences and findNthIndex pick
 * the right match when the inserted name itself contains the detail text.
 */
package com.melnorix.talkmessage.account.ui.redpacket2;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.state.SettingsStore;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.chat.ChatMessageViewHolder;
import com.melnorix.talkmessage.chat.cells.BaseChatCell;
import com.melnorix.talkmessage.chat.cells.ChatCell;
import com.melnorix.talkmessage.flutter.PageRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectRedPacketCell extends BaseChatCell {

    /**
     * Returns the formatted text with one clickable range over the detail text. If name contains
     * the detail text k times, those k copies are taken to come before the one to link, so the
     * (k+1)-th match in format is used. For example, a name holding the detail text twice gives
     * count 2, and the third match is linked. Any exception returns plain text with no span, such
     * as a null name or a start of -1 when the detail text is absent.
     */
    private SpannableStringBuilder buildDetailLink(String format ,String name) {
        int start, end;
        String detail = context.getString(R.string.red_packet_detail_text);
        try {
            if (name.contains(detail)) {
                int count = countOccurrences(name, detail);
                start = findNthIndex(format, detail, count + 1);
                end = start + detail.length();
            }else {
                start = format.indexOf(detail);
                end = start + detail.length();
            }


        SpannableStringBuilder spannable = new SpannableStringBuilder(format);
        // A tap opens the receive_detail route with the message subtitle as orderNo. It only fires
        // because bindText sets LinkMovementMethod on the label.
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("orderNo", message.getSubtitle());
                PageRouter.openRouteWithMap(context, "receive_detail", map);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FA9D3B"));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    } catch (Exception e) {
        return new SpannableStringBuilder(format);
    }
}

    /**
     * The label template takes its arguments in the order collector, owner, detail text. The
     * current user's side is filled with the messag_someone string; when the current user is the
     * owner, the template that says "your" is used. If the current user is neither collector nor
     * owner, no branch runs and the label is set to null.
     */
    private void bindText(ChatMessageViewHolder holder) {
        SpannableStringBuilder spannable = null;
        // The collector and owner ids come from getSequence and getReadTime. The case where both
        // match the current user is tested first, since the collector-only branch would otherwise
        // take it.
        long collectorId = message.getSequence();
        long ownerId = message.getReadTime();
        if (collectorId == SettingsStore.getInstance().getCurrentUserId() && ownerId == SettingsStore.getInstance().getCurrentUserId()) {
            String groupBefore = context.getString(R.string.red_packet_your_receive_text);
            String someNames = context.getString(R.string.messag_someone);
            String receiveName = context.getString(R.string.red_packet_receive_text);
            String detailName = context.getString(R.string.red_packet_detail_text);
            String format = String.format(groupBefore, someNames, receiveName, detailName);

            // A retry-times value of zero or less appends the remain text. The one-to-one owner
            // branch below never appends it.
            if (message.getRetryTimes() <= 0) {
                String remain = context.getString(R.string.red_packet_remain_text);
                format += remain;
            }
            // No name is inserted here, so a non-empty detail text is not found in it and the
            // first match in format is linked.
            spannable = buildDetailLink(format,"");
        } else if (collectorId == SettingsStore.getInstance().getCurrentUserId()) {
            String groupBefore = context.getString(R.string.red_packet_his_receive_text);
            String detailName = context.getString(R.string.red_packet_detail_text);
            String format = String.format(groupBefore, context.getString(R.string.messag_someone), message.getAttachmentUrl(), detailName);
            spannable = buildDetailLink(format,message.getAttachmentUrl());
        } else if (ownerId == SettingsStore.getInstance().getCurrentUserId()) {
            if (message.isGroupMessage()) {
                String groupBefore = context.getString(R.string.red_packet_your_receive_text);
                String someNames = context.getString(R.string.messag_someone);
                String detailName = context.getString(R.string.red_packet_detail_text);
                String format = String.format(groupBefore, message.getRawContent(), someNames, detailName);
                if (message.getRetryTimes() <= 0) {
                    String remain = context.getString(R.string.red_packet_remain_text);
                    format += remain;
                }
                spannable = buildDetailLink(format,message.getRawContent());
            } else {
                String format = String.format(context.getString(R.string.red_packet_your_receive_text), message.getRawContent(), context.getString(R.string.messag_someone), context.getString(R.string.red_packet_detail_text));
                spannable = buildDetailLink(format,message.getRawContent());
            }
        }
        // Without LinkMovementMethod the ClickableSpan still draws, but taps on it never reach
        // onClick.
        holder.labelText.setMovementMethod(LinkMovementMethod.getInstance());
        holder.labelText.setText(spannable);
        bindTime(holder);
    }

    @Override
    public View createView(View convertView, ViewGroup parent) {
        ChatMessageViewHolder viewHolder;
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ChatMessageViewHolder) convertView.getTag();
        } else {
            viewHolder = new ChatMessageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_chat_message_prompt_v2, null);
            viewHolder.labelText = convertView.findViewById(R.id.label_text);
            convertView.setTag(viewHolder);
        }
        bindText(viewHolder);
        return convertView;
    }

    @Override
    public void bindExtra(ChatMessageViewHolder holder) {
    }

    @Override
    public ChatCell.CellType getType() {
        return CellType.COLLECT_RED_PACKET;
    }

    // Start of the n-th match, or -1 when there are fewer matches.
    public int findNthIndex(String str, String substr, int n) {
        try {
            // substr is compiled as a regular expression, so it is matched as a pattern, while
            // countOccurrences searches literally.
            Matcher matcher = Pattern.compile(substr).matcher(str);
            int count = 0;
            // The loop stops as soon as the n-th find succeeds. For example, matches at 2, 10 and
            // 20 with n = 3 return 20. Any n of 1 or less returns the first match. If find fails
            // first, start() throws and the catch returns -1.
            while (matcher.find() && ++count < n) {
            }
            return matcher.start();
        } catch (Exception e) {
            return -1;
        }
    }

    public int countOccurrences(String str, String substr) {
        int count = 0, startIndex = 0, foundIndex;
        // Counts non-overlapping matches, resuming after each one found: "aaaa" searched for "aa"
        // gives 2, not 3.
        while ((foundIndex = str.indexOf(substr, startIndex)) != -1) {
            count++;
            startIndex = foundIndex + substr.length();
        }
        return count;
    }
}
