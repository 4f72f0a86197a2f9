/*
 * Holds the settings that change with the build type, as a lazily created singleton: domain-file
 * lists, domains, sets of service URLs, app tags, key text and IM config strings. Most methods
 * switch on getBuildType from BuildSettings. getServerConfig returns one address for every service
 * when the UrlUtils server base is set. Otherwise it builds a ConfigWrapper from the domain
 * suffix, which is decoded from the token store's token or falls back to the build type's default
 * domain. The privacy and help URLs add the session's language value to that config's region, so
 * they follow any change in token, base or build type.
 */
package app.config;

import app.config2.ConfigWrapper;
import app.config2.Credentials;
import app.config3.BuildSettings;
import app.config4.AppConfig;
import app.locator.ServiceLocator;
import app.util2.UrlUtils;
import app.util2.XorCodec;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public final class EnvironmentConfig extends BuildSettings {


    /**
     * The holder class loads only on the first call, so the instance is created lazily. JVM class
     * initialisation makes that creation happen once, even across threads.
     */
    public static EnvironmentConfig getInstance() {
        return EnvironmentConfigHolder.instance;
    }

    /**
     * Settings held for deep links; nothing in the app puts any yet. UrlRouter.handleDeepLink
     * clears them before it routes a link. The config is its own store.
     */
    private final Map<String, String> settings = new HashMap<>();

    /**
     * Hands out the config itself as the store, so getSettings on the result reads this object's
     * map.
     */
    public EnvironmentConfig getStore() {
        return this;
    }

    /**
     * Returns the live map rather than a copy, so puts and clears by callers change the config's
     * own state.
     */
    public Map<String, String> getSettings() {
        return settings;
    }

    /**
     * Gives the places to read the domain file from, and builds a fresh array on each call. TEST
     * and UAT_1 return the same four entries and RELEASE returns three. Any type not listed gets
     * the default list.
     */
    public final String[] getDomainUrls() {
        // With the server setting the domain file is the server's, as every service is.
        if (!UrlUtils.getServerBase().isEmpty()) {
            return new String[]{UrlUtils.getServerBase() + "domain.txt"};
        }
        switch (getBuildType()) {
            case DEVELOPMENT:
                return new String[]{
                        "http://config.bravo.example/domain.txt",
                        "https://raw.githubusercontent.com/example-org/domain/master/domain.txt",
                        "http://192.168.0.42/domain.txt",
                        "https://gitee.com/example-org/dev/raw/master/domain.txt",
                };
            case UAT:
                return new String[]{
                        "http://config.alpha.example/domain.txt",
                        "https://raw.githubusercontent.com/example-org/uat/master/domain.txt",
                        "http://203.0.113.1/domain.txt",
                        "https://gitee.com/example-org/uat/raw/master/domain.txt"
                };

            case RELEASE:
                return new String[]{
                        "https://config.alpha.example/domain.txt?t",
                        "https://raw.githubusercontent.com/sample-user/domain/master/domain.txt",
                        "https://gitee.com/demo-user/domain/raw/master/domain.txt"
                };
            case TEST:
                return new String[]{
                        "http://config.charlie.example:8000/domain.txt",
                        "https://raw.githubusercontent.com/example-org/test/master/domain.txt",
                        "http://203.0.113.2/domain.txt",
                        "https://gitee.com/example-org/test/raw/master/domain.txt"
                };

            case UAT_1:
                return new String[]{
                        "http://config.charlie.example:8000/domain.txt",
                        "https://raw.githubusercontent.com/example-org/test/master/domain.txt",
                        "http://203.0.113.2/domain.txt",
                        "https://gitee.com/example-org/test/raw/master/domain.txt"
                };
            default:
                return new String[]{
                        "http://config.alpha.example/domain.txt",
                        "https://raw.githubusercontent.com/example-org/official/master/domain.txt",
                        "http://203.0.113.3/domain.txt",
                        "https://gitee.com/example-org/official/raw/master/domain.txt"
                };
        }
    }


    /**
     * Private, so getInstance is the only way to reach the config.
     */
    private EnvironmentConfig() {
    }

    /**
     * A non-empty token is trimmed and has its newlines removed before XorCodec decodes it, so a
     * token with trailing line breaks decodes the same as one without. The token is read twice,
     * once for the test and once for decoding. Each URL builder calls this once per URL, so it
     * runs five times per config.
     */
    public String getDomainSuffix() {
        if (!Strings.isNullOrEmpty(AppConfig.getInstance().getTokenStore().getToken())) {
            return XorCodec.decodeString(AppConfig.getInstance().getTokenStore().getToken().trim().replace("\n", ""));
        } else {
            return getDefaultDomain();
        }
    }

    /**
     * Development set: four prefixes on the decoded suffix over plain HTTP, plus a fixed
     * local-network address in the fifth slot that does not depend on the suffix.
     */
    public final ConfigWrapper createDevServerConfig() {
        return new ConfigWrapper(
                new Credentials(
                        "http://devapi." + getDomainSuffix() + "/",
                        "http://devuapi." + getDomainSuffix() + "/",
                        "http://devr." + getDomainSuffix() + "/",
                        "http://devwww." + getDomainSuffix() + "/",
                        "http://192.168.0.43:8021/")
        );
    }

    /**
     * RELEASE and every type not listed fall out of the switch to the release domain.
     */
    public String getDefaultDomain() {
        switch (getBuildType()) {
            case DEVELOPMENT:
                return getDevDomain();
            case TEST:
                return getTestDomain();
            case UAT:
                return getUatDomain();
            case UAT_1:
                return getUat1Domain();
        }
        return getReleaseDomain();
    }

    public String getTalkHost() {
        return "https://messenger.example";
    }

    /**
     * Types not listed get the literal "unknow".
     */
    public String getAppTag() {
        switch (getBuildType()) {
            case TEST:
                return "tt";
            case DEVELOPMENT:
                return "tt-nw";
            case UAT:
            case UAT_1:
                return "tt-uat";
            case RELEASE:
                return "tt-official";
            default:
                return "unknow";
        }
    }

    /**
     * Returns a JSON document of IM settings for UAT, UAT_1 and RELEASE. DEVELOPMENT, TEST and
     * unlisted types get an empty string, which callers must treat as no config. The build type is
     * read through getInstance, which is this same object.
     */
    public String getLbsConfigJson() {
        switch (EnvironmentConfig.getInstance().getBuildType()) {
            case DEVELOPMENT:
                return "";
            case UAT:
            case UAT_1:
                return "{\"lbs\": \"http://203.0.113.4:10081/lbs/conf.jsp\",\"version\": 0,\"module\": \"008fcb3ef5ac48f8eb0e5a2c86e035be810e2755d7d521885a60094cfd6ccab508342a80795d103481f8c4558b075c1003e8e063213fed593d574b605a2fc0cf40b7b81532bc8016624c7640bf5f501715b8cc42c78a0d8e07a88cc084a8f45db48c25b6c61de8b341eddcf198e67f3af1afab91f3cbd9f51a75c5c82bf02bfcdf\",\"link\": \"203.0.113.4:10180\",\"nos_lbs\": \"http://203.0.113.4:10081/lbs/noslbs.jsp\",\"nos_uploader\": \"http://203.0.113.4:10080\",\"nos_uploader_host\": \"203.0.113.4\",\"bd_server\": \"\",\"https_enabled\": false,\"nos_downloader\": \"203.0.113.4:10080/{bucket}/{object}\",\"nos_accelerate\": \"\",\"nos_accelerate_host\": \"\",\"nt_server\": \"\",\"kibana_server\": \"http://203.0.113.4:38781/statistic/realtime/sdkinfo\",\"statistic_server\": \"http://203.0.113.4:38781/statistic/realtime/sdkFunctioninfo\",\"report_global_server\": \"http://203.0.113.4:38781/statics/report/realtime/global\",\"appkey\":\"YOUR_UAT_APP_KEY\"}";
            case RELEASE:
                return "{\"lbs\": \"http://im.delta.example:10081/lbs/conf.jsp\",\"version\": 0,\"module\": \"00b55039cadcba67ac57117c66975adf5aa2eebdbf499c59a1898836b3b634934bf22ef1b59352cb9f3e4e4f4ee1acd66634da898165e052fd3bff261acbcc8a0fe4e55ea2b28d9d10d5b3c126400ca493c74d15e503491229144b6d7e324abd7ade23a32624a2b6101bee08d2ba98396fa50be72e02a9706ba5f57edff4bd57cd\",\"link\": \"im.delta.example:10180\",\"nos_lbs\": \"http://im.delta.example:10081/lbs/noslbs.jsp\",\"nos_uploader\": \"http://im.delta.example:10080\",\"nos_uploader_host\": \"im.delta.example\",\"bd_server\": \"\",\"https_enabled\": false,\"nos_downloader\": \"im.delta.example:10080/{bucket}/{object}\",\"nos_accelerate\": \"\",\"nos_accelerate_host\": \"\",\"nt_server\": \"\",\"kibana_server\": \"http://im.delta.example:38781/statistic/realtime/sdkinfo\",\"statistic_server\": \"http://im.delta.example:38781/statistic/realtime/sdkFunctioninfo\",\"report_global_server\": \"http://im.delta.example:38781/statics/report/realtime/global\",\"appkey\":\"YOUR_RELEASE_APP_KEY\"}";
            default:
                return "";

        }
    }

    /**
     * Builds a new server config on each call and returns its region, so the result follows later
     * changes in the token or server base.
     */
    public String getServerUrl() {
        return EnvironmentConfig.getInstance().getServerConfig().getConfig().getRegion();
    }

    /**
     * DEVELOPMENT and TEST share one prefix; every other type, RELEASE and UAT included, gets
     * "LB".
     */
    public String getAppPrefix(){
        switch (getBuildType()) {
            case DEVELOPMENT:
            case TEST:
                return "test_app";
            default:
                return "LB";
        }

    }

    /**
     * The language value comes from the session's cache type and goes in the query string, where
     * the server can read it, unlike in getHelpEntryUrl.
     */
    public String getPrivacyUrl() {
        int lanType = ServiceLocator.getSessionState().getCacheType().getValue();
        return EnvironmentConfig.getInstance().getServerConfig().getConfig().getRegion() + "help/privacy.html?lantp=" + lanType;
    }

    /**
     * Returns Base64 key text for each build type. DEVELOPMENT and TEST share one key, while UAT_1
     * and unlisted types get an empty string.
     */
    public final String getPublicKey() {

        switch (getBuildType()) {
            case DEVELOPMENT:
            case TEST:
                return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqa5N1YkjgKGAx5g9YFzMekTa90ZEyIeZi4iqsLGMuYdkoRmX2SKl18arQLKL+MAV41FxlaM37v0C+7hVoo81k8J95GUQzaArZiZyKPnazCaIZDbQICfbWl/I4+dZQohARm9hw3mFnW+RYcTDJCD9FDpksTIx2Tzo5nl+dC66rqFBehhYBW/Mg4k7zr0rcLkUySZl8tf0CzBGTPJaSENSlpIh+agqJ9Ib6r5bhc9P88RL7URnjFIIiiAcHqXNVEgCa3SIHCuWWvjEir84yWAWMfDCLDyjo4uruQPH7jBs0ySan+gzZbQGeWyTrEyoHh+ZUVsQnWUIsIHD31Fzc/kUJQIDAQAB";
            case UAT:
                return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7FqqqycbYOTD59jtI20RVw/7fjXVzIiwnlgqQt5c/TL5JOcTsDzpnsdUyc2EEouunYMN85D5kA4ar0S/RJq3fT0G1v+Km1tH3+WMFbJSf/RH9dIKWV7wBmcy32LCsvKRIKN9GIJVfNZKxA/0zP2LjIns1IPnEXq0WMG68zqOq74RpMh7Q8W8fdQdKXi7znrkOAXIxCHwDOO5RgHOJcUizzM4pn91D4A6ssA5cglJDXyoUbqcj7zrFEE78tOAbJsO1bQU1dhpKusx61C7QpRiNjhz6kdFwhHiu7tF9TUdM5CKPgWzeCxkY7cTlUH2LFoVJmxpFfjaZMgX6oq+w9c/awIDAQAB";
            case RELEASE:
                return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7qERfIyvPv1Zl3Nqic8b3JI4Na2Twoko1ZerXC7c7gYo0eR7SGnTW56AwX/tkCbnTYIsV5DmxOYIHMIz1ZIA37/+yRd8jO4XKaUrH4TjcZTTMuWLVEQ10APRLtz40jfhG+pweK1Thl+BbicH19VhQPwbW1ccvYWolUzuK5OvKf0iLcbM+p8HFtYB18pu7anFq/bEXbyj8zPKnhdYz4Sa8OOAm//tXE4EUGKJiHC5QMhF/oM9EpqNLPz8fI4+WVtGKeze/E3OOiZHrCz99XT0e4Dsen5d2Af8+JnubCViIimKbdLi+JWNkyBzWZHtkVvxCf9jwlh+WXGRHozn2ICXMwIDAQAB";
            default:
                return "";
        }
    }


    /**
     * Gateway set, used for RELEASE and for unlisted types: HTTPS on port 8090 in every slot
     * except the fourth, which uses the default port.
     */
    public final ConfigWrapper createGatewayConfig() {
        return new ConfigWrapper(
                new Credentials(
                        "https://devapi." + getDomainSuffix() + ":8090/",
                        "https://devuapi." + getDomainSuffix() + ":8090/",
                        "https://devr." + getDomainSuffix() + ":8090/",
                        "https://devwww." + getDomainSuffix() + "/",
                        "https://gateway." + getDomainSuffix() + ":8090/")
        );
    }

    /**
     * With the server setting (UrlUtils.SERVER_SETTING) every service is at that address;
     * otherwise the addresses depend on the build type.
     */
    public ConfigWrapper getServerConfig() {
        // Each call builds a new ConfigWrapper and nothing is cached, so a new token in the store
        // takes effect on the next call.
        String server = UrlUtils.getServerBase();
        if (!server.isEmpty()) {
            // All five Credentials slots get the same base, so every service goes to that one
            // host.
            return new ConfigWrapper(new Credentials(server, server, server, server, server));
        }
        switch (getBuildType()) {
            case DEVELOPMENT:
                return createDevServerConfig();
            case UAT:
                return createUatServerConfig();

            case RELEASE:
                return createGatewayConfig();
            case TEST:
                return createTestServerConfig();
            case UAT_1:
                return createUat1ServerConfig();
            default:
                return createGatewayConfig();
        }
    }


    /**
     * TEST set: plain HTTP with no explicit port. When there is no token the suffix is the test
     * domain, which brings its own port.
     */
    public final ConfigWrapper createTestServerConfig() {
        return new ConfigWrapper(
                new Credentials(
                        "http://devapi." + getDomainSuffix() + "/",
                        "http://devuapi." + getDomainSuffix() + "/",
                        "http://devr." + getDomainSuffix() + "/",
                        "http://devwww." + getDomainSuffix() + "/",
                        "http://gateway." + getDomainSuffix() + "/")
        );
    }

    public String getDevDomain() {
        return "bravo.example";
    }

    public String getReleaseDomain() {
        return "delta.example";
    }

    public String getUatDomain() {
        return "foxtrot.example";
    }

    public String getUat1Domain() {
        return "golf.example";
    }

    /**
     * Unlike the other domains this one includes a port, and that port ends up in every URL built
     * from it.
     */
    public String getTestDomain() {
        return "echo.example:18881";
    }

    /**
     * UAT set: the same as the gateway set, except that the fifth slot uses the default HTTPS
     * port.
     */
    public final ConfigWrapper createUatServerConfig() {
        return new ConfigWrapper(
                new Credentials(
                        "https://devapi." + getDomainSuffix() + ":8090/",
                        "https://devuapi." + getDomainSuffix() + ":8090/",
                        "https://devr." + getDomainSuffix() + ":8090/",
                        "https://devwww." + getDomainSuffix() + "/",
                        "https://gateway." + getDomainSuffix() + "/")
        );
    }

    /**
     * The first four URLs use getDefaultDomain, so they ignore the token; only the fifth, over
     * HTTPS, uses the decoded suffix. With no token, both give the UAT_1 domain.
     */
    public final ConfigWrapper createUat1ServerConfig() {
        return new ConfigWrapper(
                new Credentials(
                        "http://devapi." + getDefaultDomain() + "/",
                        "http://devuapi." + getDefaultDomain() + "/",
                        "http://devr." + getDefaultDomain() + "/",
                        "http://devwww." + getDefaultDomain() + "/",
                        "https://pay." + getDomainSuffix() + "/")
        );
    }


    /**
     * The language value follows "#?", so it sits in the URL fragment, which a browser keeps on
     * the client and does not send to the server. getHelpUrl puts it in the query instead.
     */
    public String getHelpEntryUrl() {
        int lanType = ServiceLocator.getSessionState().getCacheType().getValue();
        return EnvironmentConfig.getInstance().getServerConfig().getConfig().getRegion() + "help/entry.html#?lantp=" + lanType;
    }

    public String getHelpUrl() {
        int lanType = ServiceLocator.getSessionState().getCacheType().getValue();
        return EnvironmentConfig.getInstance().getServerConfig().getConfig().getRegion() + "help/entry.html?lantp=" + lanType;
    }

    /**
     * Its only field is initialised when this class is first touched, which happens in
     * getInstance.
     */
    private static class EnvironmentConfigHolder {
        private static final EnvironmentConfig instance = new EnvironmentConfig();
    }
}
