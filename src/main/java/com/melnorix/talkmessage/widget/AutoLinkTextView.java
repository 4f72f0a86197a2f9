/*
 * Turns chat message text into clickable spans: detected URLs, runs of digits treated as phone
 * numbers, and slash-prefixed bot commands. When the message carries server-supplied segments, it
 * instead adds only hyperlinks at the ranges those segments give. setLinkText and
 * setLinkTextWithQuote store the message, drop the cached URL list when the text changes, run
 * linkify and set the result; the constructors run the same detection on the inflated text with no
 * message. Every span click except the learn-more one first returns early when the hosting
 * ChatActivity lacks group permission. Otherwise a click routes or opens a URL, forwards a command
 * to the chat presenter, or shows a copy/dial popup for a number. A separate helper makes a
 * TextView long-press selectable with its own handles and no system menu.
 */
package com.melnorix.talkmessage.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import app.chat.group.PrivateChatManager;
import app.chat.type.ChatType;
import app.cache.GlLimits;
import app.group.info.link.Hyperlink;
import app.group.info.link.RichText;
import app.group.info.link.TextRange;
import app.log.AsyncLog;
import app.settings5.TimedToken;
import app.state.SettingsStore;
import app.text.convert.TextConverter;
import app.util.collect.StringUtils;
import app.util2.StringDecrypter;
import app.util2.UrlUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.api.jsInteractive.AuthFromWebActivity;
import com.melnorix.talkmessage.cache.LinkPreviewManager;
import com.melnorix.talkmessage.chat.ChatActivity;
import com.melnorix.talkmessage.chat.ChatMessageItem;
import com.melnorix.talkmessage.chat.mention.EmojiPair;
import com.melnorix.talkmessage.message.popup.MemberSelectPopup;
import com.melnorix.talkmessage.personal.signal.SignalLearnMoreActivity;
import com.melnorix.talkmessage.setting.myself.deeplink.UrlRouter;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ClipboardUtils;
import com.melnorix.talkmessage.utils.SpanUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupItem;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A TextView that automatically detects and makes clickable phone numbers, URLs
 * (with a scheme, starting with www, IP addresses or domain-only URLs) and bot commands.
 */
public class AutoLinkTextView extends TextView implements ItemClickListener {


    /**
     * Message whose at-user segments, contact list, delivery state and ids drive server links,
     * token replacement and bot command dispatch; null until one of the setLinkText methods runs.
     */
    private ChatMessageItem message;

    public boolean enabled;

    /**
     * Linkifies the inflated text right away; message is still null here, so only regex-based URL,
     * number and command detection applies.
     */
    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        linkifyText();
    }

    /**
     * URL spans found in the current text, kept across calls while the text is unchanged so the
     * URL regex is not rerun, and used to keep number spans out of URL ranges.
     */
    private List<DetectedLinkSpan> links = new ArrayList<>();

    /**
     * StringDecrypter.decrypt result for the last text given to setLinkText or
     * setLinkTextWithQuote; a case-sensitive mismatch clears links.
     */
    private String lastText = "";
    /**
     * Quick pre-scan results written by scanFlags; they decide whether the URL and number regexes
     * run at all.
     */
    private boolean hasDomain;
    private boolean hasPhoneNumber;

    /**
     * When true, phone-number detection is skipped entirely.
     */
    private boolean notNumber;


    /**
     * Copy/dial popup for the last tapped number; one still showing is dismissed before a new one
     * is built.
     */
    private PopupMenu tipsPopup;


    /**
     * Bound to the looper of the thread that builds the view; used only to restore the click
     * listener after a number tap.
     */
    Handler handler = new Handler();

    /**
     * Stores the number in phoneNumber for onPopupItemClick, then builds the popup with the number
     * as a TOP_TIPS item and two items whose ids 0 (copy) and 1 (dial) are the keys
     * onPopupItemClick switches on.
     */
    private void showTips(String text) {
        this.phoneNumber = text;
        if (tipsPopup != null && tipsPopup.isShowing()) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }

        tipsPopup = new PopupMenu(context);
        tipsPopup.addTextItem(ItemType.TOP_TIPS, text);
        tipsPopup.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.toolbar_set_copy), 0);
        tipsPopup.addTextItemWithId(ItemType.NORMAL, context.getString(R.string.chat2_btn_start_call), 1);
        tipsPopup.setOnItemClickListener(this);
        tipsPopup.show();
    }

    /**
     * Texts shorter than 4 chars clear both flags. Otherwise a single pass sets hasDomain at a dot
     * followed by two letters or digits, as in "a.co", and hasPhoneNumber at a digit that starts
     * seven digits in a row.
     */
    private void scanFlags(Spannable s) {
        if (s == null || s.length() < 4) {
            hasPhoneNumber = hasDomain = false;
            return;
        }
        int length = s.length();

        for (int pos = 0; pos < s.length(); pos++) {
            char c = s.charAt(pos);

            // Two characters past the dot are read, so a dot in the last two positions is never
            // considered.
            if (!hasDomain && c == '.' && pos < length - 2) {
                char prev = s.charAt(pos + 1);
                char next = s.charAt(pos + 2);

                if ((isLetter(prev) || isDigit(prev)) && (isLetter(next) || isDigit(next))) {
                    hasDomain = true;
                }
            }

            // The check needs pos + 7 inside the text, so "1234567" alone sets no flag while
            // "1234567 " does.
            if (!hasPhoneNumber && isDigit(c) && pos < length - 7) {
                hasPhoneNumber = isDigit(s.charAt(pos + 1))
                        && isDigit(s.charAt(pos + 2))
                        && isDigit(s.charAt(pos + 3))
                        && isDigit(s.charAt(pos + 4))
                        && isDigit(s.charAt(pos + 5))
                        && isDigit(s.charAt(pos + 6));
            }

            // Both flags found, nothing more to learn from the scan.
            if (hasDomain && hasPhoneNumber) {
                return;
            }
        }
    }


    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        linkifyText();
    }

    /**
     * Adds spans in place. Empty text and text over 1254 chars get none. If the message has
     * at-user segments, only server hyperlinks are applied and nothing else runs. Otherwise URLs
     * are added, then numbers outside URLs, then bot commands.
     */
    private void linkify(Spannable s) {

        if (s.length() <= 0) {
            return;
        }


        if (s.length() > 1254) {
            return;
        }

        if (message != null && message.getAtUsers() != null && !message.getAtUsers().isEmpty()) {
            applyServerLinks(s);
            return;
        }


        scanFlags(s);



        // Matching runs only while links is empty, so an unchanged text reuses the earlier spans,
        // and the same span objects are set again on the new Spannable.
        if (hasDomain) {
            if (links.isEmpty()) {


                Matcher matcher = urlMatcher(s.toString());


                while (matcher.find()) {

                    String matched = matcher.group();
                    // Regex hits that LinkPreviewManager.isLinkUrl rejects get no span.
                    if (!LinkPreviewManager.isLinkUrl(matched)) {
                        continue;
                    }

                    DetectedLinkSpan span = new DetectedLinkSpan(matcher.group(), matcher.start(), matcher.end());

                    links.add(span);

                }

            }

            for (DetectedLinkSpan span : links) {
                s.setSpan(span, span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Numbers are searched only in texts under 400 chars: either a possessive run of 7 or more
        // digits, or the dashed form 1dd-dddd-dddd.
        if (s.length() < 400 && hasPhoneNumber && !notNumber) {
            Pattern numberPattern = Pattern.compile("\\d{7,}+|1[\\d]{2}\\-[\\d]{4}\\-[\\d]{4}");
            Matcher matcher = numberPattern.matcher(s.toString());


            while (matcher.find()) {

                // A number is skipped only when it lies wholly inside one cached URL range; one
                // that partly overlaps a URL still gets its own span.
                boolean isInUrl = false;
                for (DetectedLinkSpan span : links) {
                    if (matcher.start() < span.getStart() || matcher.end() > span.getEnd()) {
                    } else {
                        isInUrl = true;
                        break;
                    }
                }

                if (!isInUrl) {
                    String matchNumber = matcher.group();
                    s.setSpan(new PhoneNumberSpan(matchNumber), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }




        // bot 指令
        setBotCommandSpan(s);
    }

    /**
     * ASCII letters only, so accented or CJK letters never count in the domain scan.
     */
    private boolean isLetter(char ch) {
        return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
    }

    private boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * Alternatives, in order: http, https or ftp scheme plus a host ending in a 2–4 char label;
     * www plus a host; a dotted IPv4 address with each part up to 255; or a bare host ending in
     * one of the listed suffixes. Any of these may take a :port and a path of the listed
     * characters. urlMatcher applies it case-insensitively.
     */
    private final String REG = "((((http[s]{0,1}|ftp|Http[s]{0,1})://[a-zA-Z0-9\\.\\-]+\\." +
            "([a-zA-Z0-9]{2,4}))|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{2,4}))|((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[1-9])\\.((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[1-9]|0)\\.){2}(25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9]))|([a-zA-Z0-9\\.\\-]+\\.(cn|ren|wang|citic|top|sohu|xin|com|net|xyz|vip|work|law|beer|app|club|shop|site|ink|info|mobi|red|pro|kim|ltd|group|auto|link|biz|fun|online|store|tech|art|design|wiki|love|center|video|social|team|show|cool|zone|world|today|city|chat|company|live|fund|gold|plus|guru|run|pub|email|life)))(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";


    /**
     * Compiles REG again on every call.
     */
    private Matcher urlMatcher(String s) {
        Pattern pattern = Pattern.compile(REG, Pattern.CASE_INSENSITIVE);
        return pattern.matcher(s);
    }

    /**
     * True only when the context is itself a ChatActivity with noGroupPermission set; any other
     * context, including a wrapper around the activity, counts as allowed.
     */
    private boolean isInDisabledChat() {
        if (context instanceof ChatActivity) {
            ChatActivity activity = (ChatActivity) context;

            return activity.noGroupPermission;//没有权限进入群组
        }

        return false;
    }


    /**
     * URLs GlLimits classifies as Auth go to AuthFromWebActivity under the JSBURL extra; all
     * others open in WebLoadActivity, which requires context to be an Activity because of the
     * cast.
     */
    private void openUrl(String url) {

        if (GlLimits.parseJsbCallType(url) == GlLimits.JsbCallType.Auth) {
            Intent intent = new Intent(context, AuthFromWebActivity.class);
            intent.putExtra("JSBURL", url);

            context.startActivity(intent);
        } else {
            WebLoadActivity.launchFull((Activity) context, "", url, true, true, false);
        }
    }


    /**
     * First cached URL in match order, or an empty string when the text had no URLs or was not
     * scanned.
     */
    public String getFirstLinkUrl() {
        if (links.size() > 0) {
            return links.get(0).getUrl();
        }

        return "";
    }

    /**
     * Wraps the current text in a SpannableString so spans can be added, then sets it back.
     */
    private void linkifyText() {
        SpannableString s = new SpannableString(getText());


        linkify(s);

        setText(s);
    }

    /**
     * Matches a slash followed by 1–65 letters, digits, underscores, @ or chars from U+0800 to
     * U+9FA5, at text start or after whitespace. When the match begins with that whitespace, start
     * moves past it, so in "hi /start" the match 2..9 is spanned as 3..9, covering just "/start".
     */
    private void setBotCommandSpan(Spannable s) {
        String text = s.toString();

        Pattern numberPattern = Pattern.compile("(^|\\s)/[a-zA-Z@\\d_\\u0800-\\u9fa5]{1,65}");

        Matcher matcher3 = numberPattern.matcher(s.toString());

        while (matcher3.find()) {
            int start = matcher3.start();
            int end = matcher3.end();

            if (text.charAt(start) != '@' && text.charAt(start) != '#' && text.charAt(start) != '/') {
                start += 1;
            }

            ClickableSpan span = null;

            if (text.charAt(start) == '/') {
                String cmd = text.subSequence(start, end).toString();
                span = new BotCommandSpan(cmd);
            }


            if (span != null) {
                s.setSpan(span, start, end, 0);
            }
        }


    }


    /**
     * Span for server-supplied hyperlinks; openInBrowser takes the element's isUnderlined value
     * and is handed to WebLoadActivity.
     */
    public class UrlSpan extends ClickableSpan {
        private String url;
        private boolean openInBrowser;

        public UrlSpan(String url, boolean ifOpenInBrowser) {
            this.url = url;
            this.openInBrowser = ifOpenInBrowser;
        }

        @Override
        public void onClick(View widget) {
            // Placeholders are filled only when the URL contains #uid# and a status record is
            // present, and replaceTokens then fills every token it knows. Trusted URLs are
            // dispatched by UrlRouter; others are opened the same way openUrl does, but with
            // openInBrowser passed on.
            if (isInDisabledChat()) {
                return;
            }
            if (url != null) {
                String turl = url;
                // 链接里面包含#uid#这种占位符时，替换成当前用户的数据
                if (!turl.isEmpty() && turl.contains("#uid#") && SettingsStore.getInstance().getStatusRecord().isPresent()) {
                    turl = replaceTokens(turl);
                }

                if (UrlRouter.getInstance().isTrustedUrl(turl)) {
                    UrlRouter.getInstance().dispatchUrl(context, turl, true, false);
                    return;
                }

                if (GlLimits.parseJsbCallType(turl) == GlLimits.JsbCallType.Auth) {
                    Intent intent = new Intent(context, AuthFromWebActivity.class);
                    intent.putExtra("JSBURL", turl);

                    context.startActivity(intent);
                } else {
                    WebLoadActivity.launchFull((Activity) context, "", turl, true, openInBrowser, false);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_link_text_color));
            ds.setUnderlineText(true);
        }
    }

    /**
     * Fills each #...# token by substring test, in this order: uid gives the user id, authsig the
     * status token (only if the URL was trusted before replacement), chattp the delivery state
     * value, chatid the conversation id for private chats or else the client time, nickname and
     * avatar a lowercased value. Because of that order, "#myuid_avatar#" becomes the user id.
     * Unknown tokens stay as they are. The matcher walks the original string, and String.replace
     * swaps every copy of a token at once. chattp and chatid need message to be set; authsig needs
     * a present status record, which UrlSpan checks first.
     */
    public String replaceTokens(String url) {

        Pattern numberPattern = Pattern.compile("#[^#]*#");
        Matcher matcher = numberPattern.matcher(url);
        boolean knownHost = UrlRouter.getInstance().isTrustedUrl(url);


        while (matcher.find()) {

            String token = matcher.group();

            if (token.contains("uid")) {
                url = url.replace(token, SettingsStore.getInstance().getUserId() + "");
            } else if (token.contains("authsig")) {
                if (knownHost) {
                    TimedToken t = SettingsStore.getInstance().getStatusRecord().get();

                    url = url.replace(token, t.getToken());
                }
            } else if (token.contains("chattp")) {
                url = url.replace(token, message.getDeliveryState().getValue() + "");
            } else if (token.contains("chatid")) {
                if (message.getDeliveryState() == ChatType.PRIVATE_CHAT) {
                    url = url.replace(token, message.getConversationId() + "");
                } else {
                    url = url.replace(token, message.getClientTime() + "");
                }
            } else if (token.contains("nickname")) {
                String nickName = TextConverter.toLower(SettingsStore.getInstance().getDisplayName());
                url = url.replace(token, nickName);
            } else if (token.contains("avatar")) {
                String avatar = TextConverter.toLower(UrlUtils.resolveUrl(SettingsStore.getInstance().getAvatar()));
                url = url.replace(token, avatar);
            }
        }

        return url;
    }

    /**
     * Host context from the constructors; span clicks cast it to Activity or ChatActivity, so the
     * view must sit directly in such a context for those clicks.
     */
    private Context context;


    /**
     * Holds the command including its slash; a click passes it and the current message to the
     * ChatActivity presenter.
     */
    public class BotCommandSpan extends ClickableSpan {
        private String command;

        public BotCommandSpan(String command) {
            this.command = command;
        }

        @Override
        public void onClick(View widget) {
            if (isInDisabledChat()) {
                return;
            }
            ((ChatActivity) context).getChatPresenter().handleBotCommand(command, message);
        }


        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_link_text_color));
            ds.setUnderlineText(true);
        }
    }


    /**
     * Regex-detected URL; start and end are the match offsets, reused to set the span again on a
     * new Spannable and to exclude numbers inside URL ranges.
     */
    public class DetectedLinkSpan extends ClickableSpan {
        private String url;
        private int start;
        private int end;

        public DetectedLinkSpan(String url, int start, int end) {
            this.url = url;
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public void onClick(View widget) {
            if (isInDisabledChat()) {
                return;
            }
            if (url == null) {
                return;
            }

            if (UrlRouter.getInstance().isTrustedUrl(url)) {
                UrlRouter.getInstance().dispatchUrl(context, url, true, false);
                return;
            }

            // 去掉协议或www前面的多余字符
            if (url.contains("http://")) {
                int index = url.indexOf("http://");
                url = url.substring(index);
            } else if (url.contains("ftp://")) {
                int index = url.indexOf("ftp://");
                url = url.substring(index);
            } else if (url.contains("https://")) {
                int index = url.indexOf("https://");
                url = url.substring(index);
            } else if (url.contains("www")) {
                int index = url.indexOf("www");
                url = url.substring(index);
            }

            openUrl(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_link_text_color));
            ds.setUnderlineText(true);
        }
    }

    /**
     * A non-empty contact list takes precedence: only its hyperlink elements get spans and the
     * at-user segments are ignored. A range's end value is used as a length, so a range of (5, 4)
     * spans offsets 5..9. Other element types are skipped, and any exception, such as setSpan
     * rejecting a range past the text end, is logged without stopping the loop.
     */
    public void applyServerLinks(Spannable s) {
        if (message.getContactList() != null && !message.getContactList().isEmpty()) {
            for (EmojiPair pair : message.getContactList()) {

                TextRange range = pair.getResource();
                int start = range.getStart();
                int end = range.getStart() + range.getEnd();


                try {
                    switch (pair.getInfo().getElement().getType()) {
                        case HYPERLINK:
                            Hyperlink linkElement = (Hyperlink) pair.getInfo().getElement();

                            String url = linkElement.getUrl();

                            UrlSpan span = new UrlSpan(url, linkElement.isUnderlined());

                            s.setSpan(span, start, end, 0);
                            break;
                    }

                } catch (Exception e) {
                    AsyncLog.error(e.getMessage());
                }


            }

            return;
        }



        // Without a contact list, the at-user segments are handled the same way.
        for (RichText.Segment entry : message.getAtUsers()) {


            TextRange range = entry.getRange();
            int start = range.getStart();
            int end = range.getStart() + range.getEnd();


            try {
                switch (entry.getElement().getType()) {
                    case HYPERLINK:
                        Hyperlink linkElement = (Hyperlink) entry.getElement();

                        String url = linkElement.getUrl();

                        UrlSpan span = new UrlSpan(url, linkElement.isUnderlined());

                        s.setSpan(span, start, end, 0);
                        break;
                }

            } catch (Exception e) {
                AsyncLog.error(e.getMessage());
            }

        }
    }


    /**
     * Installs LinkTouchMovement as the movement method. If PrivateChatManager reports the
     * sender's scene id as blocked, the given text is replaced by the disabled notice plus a
     * highlighted learn-more label that carries a LearnMoreSpan. Otherwise the text itself is
     * linkified.
     */
    public void setLinkText(CharSequence s, ChatMessageItem m) {

        message = m;

        SpannableString spannable = new SpannableString(s);


        setMovementMethod(LinkTouchMovement.getInstance());

        // The URL cache survives only while the decrypt result stays equal to lastText, so binding
        // the same text again reuses the spans.
        String answer = StringDecrypter.decrypt(s.toString());

        if (!StringUtils.equalsCaseSensitive(lastText, answer)) {
            lastText = answer;
            links.clear();
        }

        if (m != null && m.getSceneId() != null && PrivateChatManager.getInstance().isBlockedBy(m.getSceneId())) {
            // 如果它屏蔽了你 
            // "禁用" + "了解更多"

            String notEnabled = context.getResources().getString(R.string.chat_disabled);
            String show_more = context.getResources().getString(R.string.chat_show_more);

            CharSequence disableText = notEnabled + show_more;

            // Error red normally; when the conversation id equals the own user id, the learn-more
            // color is used instead.
            int color = context.getResources().getColor(R.color.additional_error_red);

            SpannableString stylizedText;


            if (m.getConversationId() == SettingsStore.getInstance().getUserId()) {
                // 如果自己给自己发送消息

                color = context.getResources().getColor(R.color.learn_more_link_color);
            }

            stylizedText = SpanUtils.Highlighter.highlight(color, disableText, show_more);

            linkify(stylizedText);
            // From the end of the notice to the end of the text, which is exactly the show_more
            // label.
            stylizedText.setSpan(new LearnMoreSpan(), notEnabled.length(), disableText.length(), 0);

            setText(stylizedText);
        } else {
            linkify(spannable);
            setText(spannable);
        }
    }

    /**
     * Opens SignalLearnMoreActivity; unlike the other spans it does not check isInDisabledChat,
     * and it draws without an underline.
     */
    public class LearnMoreSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, SignalLearnMoreActivity.class);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(AutoLinkTextView.this.getResources().getColor(R.color.learn_more_link_color));
            ds.setUnderlineText(false);
        }
    }


    /**
     * Read by linkify, so it must be set before setLinkText to affect that text.
     */
    public void setNotNumber(boolean notNumber) {
        this.notNumber = notNumber;
    }

    /**
     * Like the unblocked path of setLinkText, but the text is first styled as a quote from the
     * message tag; m must be non-null because its tag is read first.
     */
    public void setLinkTextWithQuote(CharSequence s, ChatMessageItem m) {
        message = m;

        SpannableString spannable = SpanUtils.Highlighter.applyQuote(context.getResources().getColor(R.color.chat_quote_border_color),
                s,
                message.getTag());

        setMovementMethod(LinkTouchMovement.getInstance());

        String answer = StringDecrypter.decrypt(s.toString());

        if (!StringUtils.equalsCaseSensitive(lastText, answer)) {
            lastText = answer;
            links.clear();
        }

        linkify(spannable);

        setText(spannable);
    }

    /**
     * Number last passed to showTips; read when a popup item is tapped.
     */
    private String phoneNumber;

    @Override
    public void onPopupItemClick(int key, PopupItem item, int sub) {
        // Key 0 copies the number. Key 1 opens the dialer with tel:number, and a failing
        // startActivity, such as when no app handles it, shows a toast instead.
        if (key == 0) {
            ClipboardUtils.copyToClipboard(context, phoneNumber);
        } else if (key == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToastText(context, "please check if not support to dial");
            }
        }
    }


    public class PhoneNumberSpan extends ClickableSpan {
        private String number;

        public PhoneNumberSpan(String number) {
            this.number = number;

        }

        @Override
        public void onClick(View widget) {
            if (isInDisabledChat()) {
                return;
            }
            try {

                // 暂时移除点击监听，避免同时触发整个控件的点击事件
                Method method = View.class.getDeclaredMethod("getListenerInfo");
                method.setAccessible(true);
                Object listenerInfo = method.invoke(widget);

                Field field = listenerInfo.getClass().getDeclaredField("mOnClickListener");
                field.setAccessible(true);
                View.OnClickListener listener = (View.OnClickListener) field.get(listenerInfo);


                if (listener != null) {
                    AutoLinkTextView.this.setOnClickListener(null);
                    handler.removeMessages(0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AutoLinkTextView.this.setOnClickListener(listener);
                        }
                    }, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            showTips(number);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.chat_link_text_color));
            ds.setUnderlineText(false);
        }
    }
    /**
     * Text to select on long press; matched against the first occurrence in the view's text.
     */
    private CharSequence selectedString;

    /**
     * The part of the text that a long press selects; null selects where the finger is.
     */
    public void setSelectedString(CharSequence selected) {
        this.selectedString = selected;
    }

    /**
     * Makes view's text selectable by a long press: the selection gets selectedColor and handles
     * of handleColor, handleSizeDp wide. Instead of the system's text menu, onSelected runs (the
     * caller shows its own menu in popup), and the popup is dismissed when the selection ends.
     */
    public void highlightText(final TextView view, int selectedColor, int handleColor, float handleSizeDp,
                              final MemberSelectPopup popup, final Function0<Unit> onSelected) {
        view.setHighlightColor(selectedColor);
        // Custom handle drawables need API 29; older versions keep the system handles. Size is dp
        // times density, so 12 dp at density 3 gives 36 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int size = (int) (handleSizeDp * view.getResources().getDisplayMetrics().density);
            view.setTextSelectHandle(handle(handleColor, size));
            view.setTextSelectHandleLeft(handle(handleColor, size));
            view.setTextSelectHandleRight(handle(handleColor, size));
        }
        view.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                CharSequence text = view.getText();
                // The first occurrence of selectedString replaces the selection the long press
                // made; when it is null or absent, the finger's selection stays.
                int start = selectedString == null ? -1 : text.toString().indexOf(selectedString.toString());
                if (start >= 0 && text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, start, start + selectedString.length());
                }
                // Clearing the menu here and in onPrepareActionMode hides the system actions,
                // while returning true still starts the mode so the selection stays visible.
                menu.clear();
                onSelected.invoke();
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                menu.clear();
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                popup.dismiss();
            }
        });
        // The callback reads this view's selectedString even when view is another TextView.
        view.setTextIsSelectable(true);
    }

    /**
     * Solid round handle, size by size pixels.
     */
    private static GradientDrawable handle(int color, int size) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        drawable.setSize(size, size);
        return drawable;
    }
}
