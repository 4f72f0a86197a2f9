/*
 * Base for API request classes. Each subclass's Endpoint annotation gives its URL, and the nested
 * ProtocolMap turns such URLs into short protocol codes and back. getProtocolCode chains getUrl
 * into lookupProtocolCode, so an unannotated class yields "" and an unlisted URL passes through
 * unchanged with a debug log. handleError picks how much of a failure to log by testing whether
 * the response body is an HTML page. The code table is filled once in a static initializer and
 * afterwards only read by the lookups.
 */
package app.net.request;

import app.log.AsyncLog;
import app.meta.Endpoint;
import app.transfer.model.Token;
import app.util.collect.ReflectionUtils;
import app.util.collect.StringUtils;
import app.util2.UrlMatcher;

import java.util.HashMap;
import java.util.Iterator;

public abstract class ApiEndpoint {

    /**
     * Reads the annotation from getClass(), the concrete subclass, not from ApiEndpoint itself.
     * Returns "" when hasAnnotation is false or getAnnotation still yields null.
     */
    protected final String getUrl() {
        Class type = getClass();
        if (ReflectionUtils.hasAnnotation(type, Endpoint.class)) {
            Endpoint endpoint = ReflectionUtils.getAnnotation(type, Endpoint.class);
            if (endpoint != null) {
                return endpoint.url();
            }
        }
        return "";
    }

    /**
     * Example: a class annotated with url "usr/lg" gets "ur01/a003". A class with no annotation
     * passes "" through and triggers a debug log.
     */
    protected final String getProtocolCode() {
        return ProtocolMap.lookupProtocolCode(getUrl());
    }

    /**
     * Logs the full exception unless the response body is an HTML page, in which case only the
     * exception message is logged at info level. response must be non-null because getValue is
     * called on it.
     */
    protected void handleError(Token response, Exception exception) {
        // Starts true so that a null body counts as a real error and logs the full exception.
        boolean hasError = true;

        String responseBody = response.getValue();
        if (responseBody != null) {
            // Trimming and lowercasing let the pattern ignore surrounding whitespace and tag case.
            // For example, "  <HTML><BODY>502</BODY></HTML>\n" becomes a match.
            String lowercaseResponse = responseBody.trim().toLowerCase();

            // String.matches must cover the whole string. [\s\S]* spans any text, newlines
            // included, so the body only needs an html tag enclosing a body tag, each with any
            // attributes and each closed, in that order.
            String pattern = "[\\s\\S]*<html[^>]*>[\\s\\S]*<body[^>]*>[\\s\\S]*</body>[\\s\\S]*</html>[\\s\\S]*";
            hasError = !lowercaseResponse.matches(pattern);
        }

        if (hasError) {
            AsyncLog.exception(exception);
        } else {
            // Reached only for HTML bodies; exception must be non-null here because getMessage is
            // called on it.
            AsyncLog.info(exception.getMessage());
        }
    }

    /**
     * Static two-way table between request URL keys and protocol codes. Most keys are two-segment
     * paths such as "usr/lg". A few are plain names or descriptive text, and these match only a
     * URL equal to that exact text.
     */
    public static class ProtocolMap {
        /**
         * Filled only by the static block below and afterwards only read; class initialization
         * completes before any static lookup method can run. Every value in the table is distinct,
         * so lookupUrl finds exactly one key per listed code. Reusing a code would make its answer
         * depend on HashMap iteration order.
         */
        static final HashMap<String, String> protocolMap = new HashMap<>();

        static {
            protocolMap.put("usr/cm", "ur01/a001");
            protocolMap.put("usr/reg", "ur01/a002");
            protocolMap.put("usr/lg", "ur01/a003");
            protocolMap.put("usr/lo", "ur01/a004");
            protocolMap.put("usr/eats", "ur01/a005");
            protocolMap.put("usr/gats", "ur01/a006");
            protocolMap.put("usr/eb", "ur01/a007");
            protocolMap.put("usr/gbl", "ur01/a008");
            protocolMap.put("usr/rs", "ur01/a009");
            protocolMap.put("usr/e", "ur01/a010");
            protocolMap.put("usr/mi", "ur01/a011");
            protocolMap.put("usr/i", "ur01/a012");
            protocolMap.put("usr/gus", "ur01/a013");
            protocolMap.put("usr/gusl", "ur01/a014");
            protocolMap.put("usr/ld", "ur01/a015");
            protocolMap.put("usr/da", "ur01/a016");
            protocolMap.put("usr/es", "ur01/a017");
            protocolMap.put("usr/lod", "ur01/a018");
            protocolMap.put("usr/eups", "ur01/a019");
            protocolMap.put("usr/gups", "ur01/a020");
            protocolMap.put("usr/epns", "ur01/a021");
            protocolMap.put("usr/erns", "ur01/a022");
            protocolMap.put("usr/gmqrc", "ur01/a023");
            protocolMap.put("usr/gibh", "ur01/a024");
            protocolMap.put("usr/bp", "ur01/a025");
            protocolMap.put("usr/sae", "ur01/a026");
            protocolMap.put("usr/ubp", "ur01/a027");
            protocolMap.put("usr/vp", "ur01/a028");
            protocolMap.put("usr/cp", "ur01/a029");
            protocolMap.put("usr/ce", "ur01/a030");
            protocolMap.put("usr/src", "ur01/a031");
            protocolMap.put("usr/srcwnl", "ur01/a032");
            protocolMap.put("usr/vrc", "ur01/a033");
            protocolMap.put("usr/vrcwnl", "ur01/a034");
            protocolMap.put("usr/cbp", "ur01/a035");
            protocolMap.put("usr/gpeml", "ur01/a036");

            protocolMap.put("usr/sbun", "ur01/a039");
            protocolMap.put("usr/sun", "ur01/a040");
            protocolMap.put("usr/ab", "ur01/a041");
            protocolMap.put("usr/iuna", "ur01/a042");
            // These keys are descriptive text rather than paths, so lookupProtocolCode finds them
            // only when given that same text.
            protocolMap.put("获取用户标签", "ur01/a046");
            protocolMap.put("获取用户资料", "ur01/a047");


            protocolMap.put("auth/rp", "ah01/b001");
            protocolMap.put("auth/iav", "ah01/b002");
            protocolMap.put("auth/c", "ah01/b003");
            protocolMap.put("auth/nc", "ah01/b004");
            protocolMap.put("auth/cn", "ah01/b005");
            protocolMap.put("auth/rt", "ah01/b006");
            protocolMap.put("auth/ct", "ah01/b007");
            protocolMap.put("rm/c", "rm01/c001");
            protocolMap.put("rm/e", "rm01/c002");
            protocolMap.put("rm/gsm", "rm01/c003");
            protocolMap.put("rm/gsl", "rm01/c004");
            protocolMap.put("rm/stm", "rm01/c005");
            protocolMap.put("rm/erns", "rm01/c006");
            protocolMap.put("rm/i", "rm01/c007");
            protocolMap.put("rm/erij", "rm01/c008");
            protocolMap.put("rm/eriuj", "rm01/c009");
            protocolMap.put("rm/gimu", "rm01/c010");
            protocolMap.put("rm/gimui", "rm01/c011");
            protocolMap.put("rm/gsf", "rm01/c012");
            protocolMap.put("rm/cmu", "rm01/c013");
            protocolMap.put("rm/dr", "rm01/c014");
            protocolMap.put("获取群标签", "rm01/c016");
            protocolMap.put("获取群资料", "rm01/c017");

            protocolMap.put("rmm/a", "rr01/d001");
            protocolMap.put("rmm/q", "rr01/d002");
            protocolMap.put("rmm/k", "rr01/d003");
            protocolMap.put("rmm/ml", "rr01/d004");
            protocolMap.put("rmm/es", "rr01/d005");
            protocolMap.put("rmm/msl", "rr01/d006");
            protocolMap.put("rmm/usl", "rr01/d007");
            protocolMap.put("rmm/j", "rr01/d008");
            protocolMap.put("rmm/sr", "rr01/d009");
            protocolMap.put("rmm/gtadmn", "rr01/d010");
            protocolMap.put("rmm/addadmn", "rr01/d011");
            protocolMap.put("rmm/cncladmn", "rr01/d012");
            protocolMap.put("rmm/dt", "rr01/d013");
            protocolMap.put("rmm/fllw", "rr01/d014");
            protocolMap.put("rmm/cnclfllw", "rr01/d015");
            protocolMap.put("rmm/grmiui", "rr01/d016");
            protocolMap.put("rmm/armiui", "rr01/d017");
            protocolMap.put("rmm/to", "rr01/d018");
            protocolMap.put("rmm/gqrmm", "rr01/d019");
            protocolMap.put("rmm/sir", "rr01/d020");
            protocolMap.put("rmm/giif", "rr01/d021");

            protocolMap.put("sms/sc", "ss01/e001");
            protocolMap.put("sms/cc", "ss01/e002");
            protocolMap.put("prm/gsm", "pm01/f001");
            protocolMap.put("prm/gsl", "pm01/f002");
            protocolMap.put("prm/erns", "pm01/f003");
            protocolMap.put("prm/e", "pm01/f004");
            protocolMap.put("prm/gsf", "pm01/f005");
            protocolMap.put("srm/e", "sm01/g001");
            protocolMap.put("srv/gsi", "sr01/h001");
            protocolMap.put("srv/ngsi", "sr01/h002");
            protocolMap.put("srv/gwssi", "sr01/h003");
            protocolMap.put("srv/cfl", "sr01/h004");
            protocolMap.put("sys/cver", "sm02/i001");
            protocolMap.put("sys/ip", "sm02/i002");
            protocolMap.put("sys/dmn", "sm02/i003");
            protocolMap.put("sys/gcac", "sm02/i004");

            protocolMap.put("cht/gcb", "ct01/j001");
            protocolMap.put("cht/gcl", "ct01/j002");
            protocolMap.put("cht/st", "ct01/j003");
            protocolMap.put("adv/ga", "at01/k001");
            protocolMap.put("ct/i", "ct02/l001");
            protocolMap.put("ct/doc", "ct02/l002");
            protocolMap.put("ct/aoc", "ct02/l003");
            protocolMap.put("ct/ia", "ct02/l004");
            protocolMap.put("ct/ao", "ct02/l005");
            protocolMap.put("ct/sr", "ct02/l006");
            protocolMap.put("s/sm", "sh01/m001");
            protocolMap.put("stats/i", "ss02/n001");
            protocolMap.put("stats/ui", "ss02/n002");
            protocolMap.put("mb/udt", "me01/o001");
            protocolMap.put("mb/ub", "me01/o002");
            protocolMap.put("emt/gemtsl", "en01/p001");
            protocolMap.put("emt/gemi", "en01/p002");
            protocolMap.put("emt/dl", "en01/p003");
            protocolMap.put("emt/aem", "en01/p004");
            protocolMap.put("emt/gctsl", "en01/p005");
            protocolMap.put("emt/gcti", "en01/p006");
            protocolMap.put("emt/dlct", "en01/p007");
            protocolMap.put("emt/act", "en01/p008");
            protocolMap.put("emt/gcbsl", "en01/p009");
            protocolMap.put("emt/gcbi", "en01/p010");
            protocolMap.put("emt/dlcb", "en01/p011");
            protocolMap.put("emt/acb", "en01/p012");
            protocolMap.put("emt/grl", "en01/p013");
            protocolMap.put("mmt/ap", "mt01/q001");
            protocolMap.put("mmt/gop", "mt01/q002");
            protocolMap.put("mmt/gpl", "mt01/q003");
            protocolMap.put("mmt/gmrl", "mt01/q004");
            protocolMap.put("mmt/gupl", "mt01/q005");
            protocolMap.put("mmt/gllp", "mt01/q006");
            protocolMap.put("mmt/lp", "mt01/q007");
            protocolMap.put("mmt/dop", "mt01/q008");
            protocolMap.put("mmt/rp", "mt01/q009");
            protocolMap.put("mmt/grl", "mt01/q010");
            protocolMap.put("mmt/dor", "mt01/q011");
            protocolMap.put("mmt/drp", "mt01/q012");
            protocolMap.put("rpt/er", "rt01/r001");
            protocolMap.put("rpt/ur", "rt01/r002");
            protocolMap.put("rpt/srtl", "rt01/r003");
            protocolMap.put("rpt/nsrtl", "rt01/r004");
            protocolMap.put("ar/r", "at02/s001");
            protocolMap.put("map/g", "mp01/t001");
            protocolMap.put("surl/gibh", "sl01/w001");
            protocolMap.put("rms/sbrdcstmsg", "rs01/001");

            protocolMap.put("search/searchByType", "sh01/m002");
            protocolMap.put("GetAdvertisement", "ad001/001");//广告相关
            protocolMap.put("SaveAdvertisementData", "ad001/002");
            protocolMap.put("searchContentAddPerson", "ct02/l007");
            protocolMap.put("WithOutTokenAdver", "ad001/003");
            protocolMap.put("msgs/cmsg", "ms001/001");
            protocolMap.put("msgs/gcmsg", "ms001/002");
            protocolMap.put("msgs/dcmsg", "ms001/003");

            protocolMap.put("设置管理员置顶", "rm01/c015");

            protocolMap.put("authlg/awqrc", "an01/y003");

            protocolMap.put("user/getAuthenticationMobile", "ur01/a048");

            protocolMap.put("usr/oneClickLogin", "ur01/a049");

            protocolMap.put("system/getSystemConfigList", "sm02/i006");
        }

        /**
         * Reduces requestUrl with UrlMatcher.lastTwoSegments, treats the result as a protocol code
         * and reverse-looks it up, then prefixes " : ". If the reduced string is "ur01/a003", the
         * result is " : usr/lg". An unlisted code comes back unchanged after a debug log.
         */
        public static String formatProtocol(String requestUrl) {
            requestUrl = UrlMatcher.lastTwoSegments(requestUrl);
            String protocolCode = lookupUrl(requestUrl);
            return " : " + protocolCode;
        }

        /**
         * Forward lookup from URL key to protocol code. An unknown key is logged at debug level
         * and returned as it is. So "usr/lg" gives "ur01/a003", while "usr/xyz" gives "usr/xyz".
         */
        public static String lookupProtocolCode(String requestUrl) {
            if (!protocolMap.containsKey(requestUrl)) {
                AsyncLog.debug("need update protocolMap url key " + requestUrl);
                return requestUrl;
            }
            return protocolMap.get(requestUrl);
        }

        /**
         * Reverse lookup by a linear scan over every entry, comparing each value with equals.
         * Because equals is called on table values, a null protocolCode matches nothing and is
         * returned after the debug log. For example, "rm01/c001" gives "rm/c".
         */
        public static String lookupUrl(String protocolCode) {
            Iterator<String> iterator = protocolMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = protocolMap.get(key);
                if (value.equals(protocolCode)) {
                    return key;
                }
            }
            AsyncLog.debug("need update protocolMap url value " + protocolCode);
            return protocolCode;
        }

        /**
         * Returns true when url contains any of four codes, which the table assigns to
         * "WithOutTokenAdver", "GetAdvertisement", "sys/ip" and "stats/i". It tests substrings, so
         * a longer URL ending in "ad001/003" also matches. Input that StringUtils.isEmpty reports
         * as empty returns false.
         */
        public static boolean isSpecialUrl(String url) {
            if (StringUtils.isEmpty(url)) {
                return false;
            }
            return url.contains("ad001/003") ||
                    url.contains("ad001/001") ||
                    url.contains("sm02/i002") ||
                    url.contains("ss02/n001");
        }
    }
}
