/*
 * Routes link text and deep-link URIs to in-app screens: a user card, a group detail or join flow,
 * an exact search, a login confirmation, or a web page. dispatchUrl takes the first URL-like
 * substring from the text with extractUrl and may check its host against lists built from
 * EnvironmentConfig domains. It then picks a handler by the first path or query marker it finds.
 * Each open method cuts an id out of the URL and passes it to a handler class; when nothing fits,
 * showLinkFallback opens the extracted link or shows the raw text for copying. The class holds no
 * fields, so the host lists are rebuilt on every trust check.
 */
package com.melnorix.talkmessage.setting.myself.deeplink;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.config.EnvironmentConfig;
import app.log.AsyncLog;
import app.util.collect.StringUtils;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.myself.deeplink.handlers.ExactSearchResultHandler;
import com.melnorix.talkmessage.setting.myself.deeplink.handlers.GroupCodeHandler;
import com.melnorix.talkmessage.setting.myself.deeplink.handlers.PersonalSearchResultHandler;
import com.melnorix.talkmessage.setting.myself.deeplink.handlers.QrCodeResultHandler;
import com.melnorix.talkmessage.setting.myself.help.WebLoadActivity;
import com.melnorix.talkmessage.utils.ClipboardUtils;
import com.melnorix.talkmessage.utils.ToastUtils;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlRouter {

    private UrlRouter() {
    }

    /**
     * 静态内部类单例
     */
    public static UrlRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call; JVM class initialization runs this once even with concurrent callers.
         */
        public static final UrlRouter INSTANCE = new UrlRouter();
    }

    /**
     * 处理url 跳转
     */
    public void handleUrl(Context context, String url, boolean isHaveFriend) {
        // Always runs the host check, because bFromMessageList is passed as false.
        dispatchUrl(context, url, false, isHaveFriend);
    }

    /**
     * 预加载
     */
    public void prefetch(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Hands the raw string to QrCodeResultHandler.confirmLogin without extractUrl or the trust
        // check; only empty input is skipped.
        QrCodeResultHandler.confirmLogin(url);
    }


    /**
     * 网址处理
     */
    public void dispatchUrl(Context context, String url, boolean bFromMessageList, boolean isHaveFriend) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // originUrl keeps the full text for the copy dialog, while url becomes the first match
        // from extractUrl, or an empty string when nothing matches.
        String originUrl = url;
        url = extractUrl(url);
        //非内网网址
        if (!bFromMessageList) {
            // Links from the message list skip this check. For other links, showLinkFallback opens
            // an untrusted link through openLink if a match was extracted; only text with no match
            // gets the copy dialog.
            if (!isTrustedUrl(url)) {
                showLinkFallback(context, originUrl, url);
                return;
            }
        }

        try {
            // 个人名片
            if (url.contains("/u/") || url.contains("?u=")) {
                openUser(context, url);
                return;
            }
            // 共享红包
            if (url.contains("/r/") || url.contains("?r=")) {
                openReferral(context, url, isHaveFriend);
                return;
            }
            // 群公告
            if (url.contains("/n/") || url.contains("?n=")) {
                openNotice(context, url);
                return;
            }
            // 加入群聊
            if (url.contains(".s.") || url.contains("//s.") || url.contains("/g/") || url.contains("?g=")) {
                openGroup(context, originUrl, url, isHaveFriend);
                return;
            }
            // PC端登录二维码
            if (url.contains("/authlg/") || url.contains("?authlg=")) {
                openAuthLogin(context, url);
                return;
            }
            // 其他链接
            openLink(url, context);
        } catch (Exception e) {
            // Any exception from the id cutting or the handlers lands here, such as a substring
            // with out-of-range bounds. It falls back to the extracted link or the copy dialog.
            showLinkFallback(context, originUrl, url);
            AsyncLog.error(e.getMessage());
        }
    }

    /**
     * DeepLink 处理
     */
    public void handleDeepLink(Context context, Uri uri) {
        // Runs before the null check, so the settings store is cleared on every call, including
        // one with a null uri.
        EnvironmentConfig.getInstance().getStore().getSettings().clear();
        if (uri == null) return;
        // getScheme() and getHost() can be null for some URIs, and the resulting
        // NullPointerException is caught and logged below. Only the "melnorix" scheme and the
        // hosts u, r, g and n are acted on; anything else is ignored without feedback.
        try {
            // 判断是否是talktalk协议
            if (uri.getScheme().equals("melnorix")) {
                // 个人名片
                if (uri.getHost().equals("u")) {
                    String path = uri.getPath();
                    if (path.startsWith("/")) {
                        // replace removes every slash, not only the leading one, so the path
                        // "/ab/cd" becomes the id "abcd".
                        path = path.replace("/", "");
                    }
                    PersonalSearchResultHandler.openPersonalSearchResult(path, context);
                } else if (uri.getHost().equals("r")) {
                    // 共享红包
                    String path = uri.getPath();
                    if (path.startsWith("/")) {
                        path = path.replace("/", "");
                    }
                    // Uses the same handler and flags as openReferral with bFriend false.
                    GroupCodeHandler.openGroupDetail(path, context, true, false);
                } else if (uri.getHost().equals("g")) {
                    // 加入群聊
                    String path = uri.getPath();
                    if (path.startsWith("/")) {
                        path = path.replace("/", "");
                    }
                    // isHaveFriend is fixed to false here, unlike openGroup, which forwards the
                    // caller's flag.
                    GroupCodeHandler.resolveGroupCode(context, path, false);
                } else if (uri.getHost().equals("n")) {
                    // 群公告
                    String path = uri.getPath();
                    if (path.startsWith("/")) {
                        path = path.replace("/", "");
                    }
                    ExactSearchResultHandler.openExactSearchResult(path, context);
                }
            }
        } catch (Exception e) {
            AsyncLog.error(e.getMessage());
        }
    }

    /**
     * 是否是允许的url
     */
    public boolean isTrustedUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        //摘取url
        url = extractUrl(url);
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        //截取域名部分
        String host = null;
        boolean bStart = url.toLowerCase().startsWith("http");
        int index1 = url.indexOf("//");//first before domain.
        if (-1 == index1) {
            bStart = false;
        } else {
            index1 += 2;
        }
        int index2 = url.indexOf("/", (bStart ? index1 : 0));
        if (-1 == index2) {
            host = url + "/";
        } else {
            host = url.substring(0, index2 + 1);
        }
        boolean isEmptyHost = StringUtils.isEmpty(host);

        boolean isWwwOrAntiBlock = matchesAnyHost(buildDevHosts(), host.toLowerCase());
        boolean isRegisterDomain = matchesAnyHost(buildMobileHosts(), host.toLowerCase());
        return (!isEmptyHost && isWwwOrAntiBlock) || isRegisterDomain;
    }

    /**
     * 网址是否在限定域名范围内
     */

    private boolean matchesAnyHost(List<String> hostList, String url) {
        boolean isMatch = false;
        // Linear scan that stops at the first equal entry; an empty list never matches.
        String target = normalizeHost(url);
        for (String host : hostList) {
            if (normalizeHost(host).equals(target)) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }

    private String normalizeHost(String host) {
        String result = host.toLowerCase();
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result.replaceFirst(":\\d+$", "");
    }


    private List<String> buildDevHosts() {
        List<String> hostList = new ArrayList<>();

        // Each environment domain gets the "devwww." prefix. Only registerHost is built with a
        // trailing slash, and normalizeHost strips that before comparing.
        String testHost = "devwww." + EnvironmentConfig.getInstance().getTestDomain();
        String uatHost = "devwww." + EnvironmentConfig.getInstance().getUatDomain();
        String uatHost1 = "devwww." + EnvironmentConfig.getInstance().getUat1Domain();
        String preHost = "devwww." + EnvironmentConfig.getInstance().getDevDomain();
        String releaseHost = "devwww." + EnvironmentConfig.getInstance().getReleaseDomain();
        String registerHost = "devwww." + EnvironmentConfig.getInstance().getDomainSuffix() + "/";
        // All five listed build types produce the same list. Any other build type reaches default
        // and returns an empty list, and isTrustedUrl then returns false for every URL.
        switch (EnvironmentConfig.getInstance().getBuildType()) {
            case RELEASE:
            case UAT:
            case UAT_1:
            case DEVELOPMENT:
            case TEST:
                hostList.add(testHost);
                hostList.add("www." + testHost);
                hostList.add("http://www." + testHost);
                hostList.add("https://www." + testHost);
                hostList.add("http://" + testHost);
                hostList.add("https://" + testHost);
                hostList.add(registerHost);
                hostList.add("www." + registerHost);
                hostList.add("http://www." + registerHost);
                hostList.add("https://www." + registerHost);
                hostList.add("http://" + registerHost);
                hostList.add("https://" + registerHost);
                hostList.add(uatHost);
                hostList.add("www." + uatHost);
                hostList.add("http://www." + uatHost);
                hostList.add("https://www." + uatHost);
                hostList.add("http://" + uatHost);
                hostList.add("https://" + uatHost);
                hostList.add(uatHost1);
                hostList.add("www." + uatHost1);
                hostList.add("http://www." + uatHost1);
                hostList.add("https://www." + uatHost1);
                hostList.add("http://" + uatHost1);
                hostList.add("https://" + uatHost1);
                hostList.add(preHost);
                hostList.add("www." + preHost);
                hostList.add("http://www." + preHost);
                hostList.add("https://www." + preHost);
                hostList.add("http://" + preHost);
                hostList.add("https://" + preHost);
                hostList.add(releaseHost);
                hostList.add("www." + releaseHost);
                hostList.add("http://www." + releaseHost);
                hostList.add("https://www." + releaseHost);
                hostList.add("http://" + releaseHost);
                hostList.add("https://" + releaseHost);
                //固定域名
                hostList.add("appsite.example/");
                hostList.add("www.appsite.example/");
                hostList.add("http://www.appsite.example/");
                hostList.add("https://www.appsite.example/");
                hostList.add("http://appsite.example/");
                hostList.add("https://appsite.example/");

                hostList.add("stagewww.example/");
                hostList.add("www.stagewww.example/");
                hostList.add("http://www.stagewww.example/");
                hostList.add("https://www.stagewww.example/");
                hostList.add("http://stagewww.example/");
                hostList.add("https://stagewww.example/");


                hostList.add("http://web.stagewww.appsite.example/");
                hostList.add("https://web.stagewww.appsite.example/");
                hostList.add("web.stagewww.appsite.example/");

                hostList.add("http://web.appsite.example/");
                hostList.add("https://web.appsite.example/");
                hostList.add("web.appsite.example/");

                hostList.add("http://web.stagewww.example/");
                hostList.add("https://web.stagewww.example/");
                hostList.add("web.stagewww.example/");
                hostList.add("appsite2.example/");
                hostList.add("linkhub.example/");
                break;
            default:
                break;
        }
        return hostList;
    }

    private List<String> buildMobileHosts() {
        List<String> hostList = buildDevHosts();
        //只返回www域名
        Iterator<String> iter = hostList.iterator();
        while (iter.hasNext()) {
            String item = iter.next();
            if (!item.contains("www.")) {
                iter.remove();
            }
        }
        //www替换为s
        for (int i = 0; i < hostList.size(); i++) {
            String item = hostList.get(i);
            if (item.contains("www.")) {
                hostList.set(i, item.replace("www.", "s."));
            }
        }

        return hostList;
    }

    /**
     * 摘取网址
     */
    private String extractUrl(String text) {
        String regex = "((((http[s]{0,1}|ftp|Http[s]{0,1})://[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{2,4}))" +
                "|(www.[a-zA-Z0-9\\.\\-]+\\.([a-zA-Z0-9]{2,4}))|((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[1-9])\\.((25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[1-9]|0)\\.){2}(25[0-5]|2[0-4][0-9]|[0-1][0-9]{2}|[1-9][0-9]|[0-9]))" +
                "|([a-zA-Z0-9\\.\\-]+\\.(cn|ren|wang|citic|top|sohu|xin|com|net|xyz|vip|work|law|beer|app|club|shop|site|ink|info|mobi|red|pro|kim|ltd|group|auto|link|biz|fun|online|store|tech|art|design|wiki|love|center|video|social|team|show|cool|zone|world|today|city|chat|company|live|fund|gold|plus|guru|run|pub|email|life)))" +
                "(:\\d+)?(/[a-zA-Z0-9\\.\\-~!@#$%^&*+?:_/=<>]*)?)";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        // An empty result makes dispatchUrl and isTrustedUrl treat the text as holding no link.
        return "";
    }

    /**
     * 有摘取到的网址则直接打开，否则弹窗展示原文并可复制
     */
    private void showLinkFallback(Context context, String originUrl, String matchUrl) {


        String content = matchUrl;

        // A non-empty matchUrl is opened directly. The dialog appears only when nothing was
        // extracted, and its confirm button copies the original text, not the match.
        if (!StringUtils.isEmpty(matchUrl)) {
            openLink(content, context);
        } else {
            TextContentDialog dialog = new TextContentDialog(context);
            dialog.setTitleRes(R.string.area_qr_url);
            dialog.setMessageText(originUrl);
            dialog.getConfirmButton().setText(R.string.copy_url);
            dialog.setConfirmListener(v -> {
                ClipboardUtils.copyToClipboard(context, originUrl);
                ToastUtils.showToast(context, R.string.copy_success);
            });
            dialog.show();
        }
    }

    /**
     * PC端授权登录
     */
    private void openAuthLogin(Context context, String url) {
        int token1Link = "/authlg/".length();
        int token1Pos = url.indexOf("/authlg/");
        int token2Link = "?authlg=".length();
        int token2Pos = url.indexOf("?authlg=");
        String cardId = null;

        if (token1Pos >= 0) {
            // Everything after the marker is the id, with one pair of surrounding '#' removed:
            // ".../authlg/#abc#" gives "abc". The "?authlg=" form keeps the rest unchanged.
            cardId = url.substring(token1Pos + token1Link);
            if (cardId.startsWith("#") && cardId.endsWith("#")) {
                cardId = cardId.substring(1, cardId.length() - 1);
            }
        } else if (token2Pos >= 0) {
            cardId = url.substring(token2Pos + token2Link);
        } else {
            // With no marker the fallback is shown; cardId stays null, so no handler runs.
            showLinkFallback(context, url, url);
        }
        if (!StringUtils.isEmpty(cardId)) {
            QrCodeResultHandler.handleScanResult(cardId, context);
        }
    }

    /**
     * 共享红包
     */
    private void openReferral(Context context, String url, boolean bFriend) {
        int token1Link = "/r/".length();
        int token1Pos = url.indexOf("/r/");
        int token2Link = "?r=".length();
        int token2Pos = url.indexOf("?r=");
        String sgId = null;

        if (token1Pos >= 0) {
            if (url.contains("#")) {
                int end = url.indexOf("#");
                sgId = url.substring(token1Pos + token1Link, end);
            } else {
                sgId = url.substring(token1Pos + token1Link);
            }
        } else if (token2Pos >= 0) {
            if (url.contains("#")) {
                int end = url.indexOf("#");
                sgId = url.substring(token2Pos + token2Link, end);
            } else {
                sgId = url.substring(token2Pos + token2Link);
            }
        } else {
            showLinkFallback(context, url, url);
        }
        // An empty id, as from ".../r/" or ".../r/#x", opens nothing.
        if (!StringUtils.isEmpty(sgId)) {
            GroupCodeHandler.openGroupDetail(sgId, context, true, bFriend);
        }
    }

    /**
     * 群公告
     */
    private void openNotice(Context context, String url) {
        int token1Link = "/n/".length();
        int token1Pos = url.indexOf("/n/");
        int token2Link = "?n=".length();
        int token2Pos = url.indexOf("?n=");
        String sgId = null;

        // Cuts the id by the same rules as openReferral and sends it to the exact search handler.
        if (token1Pos >= 0) {
            if (url.contains("#")) {
                int end = url.indexOf("#");
                sgId = url.substring(token1Pos + token1Link, end);
            } else {
                sgId = url.substring(token1Pos + token1Link);
            }
        } else if (token2Pos >= 0) {
            if (url.contains("#")) {
                int end = url.indexOf("#");
                sgId = url.substring(token2Pos + token2Link, end);
            } else {
                sgId = url.substring(token2Pos + token2Link);
            }
        } else {
            showLinkFallback(context, url, url);
        }
        if (!StringUtils.isEmpty(sgId)) {
            ExactSearchResultHandler.openExactSearchResult(sgId, context);
        }
    }


    /**
     * 加入群聊
     */
    private void openGroup(Context context, String originUrl, String url, boolean isHaveFriend) {
        if (!StringUtils.isEmpty(url) && url.contains("#http://")) {
            int pos = url.indexOf("#http://");
            if (pos > -1) {
                url = url.substring(0, pos);
            }
        }
        //分隔符
        String token = "g=";
        int tokenLink = token.length();
        int tokenPos = url.indexOf(token);
        String sgId = null;
        int lastSplitPos = url.lastIndexOf("/");
        if (tokenPos >= 0) {
            sgId = url.substring(tokenPos + tokenLink);
        } else if (lastSplitPos >= 0) {
            sgId = url.substring(lastSplitPos + 1, url.length());
        } else {
            // Reached only when the URL has neither "g=" nor any slash.
            showLinkFallback(context, originUrl, url);
        }
        if (!StringUtils.isEmpty(sgId)) {
            GroupCodeHandler.resolveGroupCode(context, sgId, isHaveFriend);
        }
    }

    /**
     * 个人名片
     */
    private void openUser(Context context, String url) {
        int token1Link = "/u/".length();
        int token1Pos = url.indexOf("/u/");
        int token2Link = "?u=".length();
        int token2Pos = url.indexOf("?u=");
        String lpId = null;
        // Cuts the id by the same rules as openReferral and looks it up as a personal card.
        if (token1Pos >= 0) {
            if (url.contains("#")) {
                int end = url.indexOf("#");
                lpId = url.substring(token1Pos + token1Link, end);
            } else {
                lpId = url.substring(token1Pos + token1Link);
            }
        } else if (token2Pos >= 0) {
            if (url.contains("#")) {
                int end = url.indexOf("#");
                lpId = url.substring(token2Pos + token2Link, end);
            } else {
                lpId = url.substring(token2Pos + token2Link);
            }
        } else {
            showLinkFallback(context, url, url);
        }
        //检索好友
        if (!StringUtils.isEmpty(lpId)) {
            PersonalSearchResultHandler.openPersonalSearchResult(lpId, context);
        }
    }

    /**
     * 打开链接
     */
    private void openLink(String url, Context context) {
        boolean isDirectLink = url.toLowerCase().endsWith(".exe")
                || url.toLowerCase().endsWith(".apk");
        if (isDirectLink) {
            //安装包交给外部应用打开
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://") || url.toLowerCase().startsWith("ftp://")) {
                intent.setData(Uri.parse(url));
            } else {
                intent.setData(Uri.parse("http://" + url));
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToastText(context, context.getString(R.string.toast_app_not_found));
            }
        } else {
            // All other links open in WebLoadActivity, so context must be an Activity or the cast
            // throws.
            WebLoadActivity.launchFull((Activity) context, "", url, true, true, false);
        }
    }
}
