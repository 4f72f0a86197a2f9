/*
 * Sends a token, gyuid, dv, os and di as a raw Config to the mobile authentication endpoint and
 * turns the reply into an AuthenticationMobileResult. createResponseData seeds that result with a
 * LoginData built from the same input. parseResponse records the result code, the mobile id and
 * the registration flag. For an unregistered reply that has a data object, parseResponse also sets
 * a Countdown from the reply and loads the user profile. handleEvent raises onLogin only in the
 * unregistered case, and onPrepareParams marks the session inactive.
 */
package request;

import app.ads.LoginData;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.SessionState;
import app.geo.Countdown;
import app.meta.Endpoint;
import app.session.state.Platform;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.upload2.UploadCallback;
import app.user.codec.UserProfileParser;
import app.util.collect.Cancelable;

@Endpoint(url = "user/getAuthenticationMobile")
public final class AuthenticationMobileRequest extends HttpRequest {

    /**
     * Immutable holder of the five request values. buildParams copies each value into the Config
     * under the keys gy_token, gyuid, dv, os and di.
     */
    public static class AuthenticationMobileData {
        private final String token;
        private final String gyuid;
        private final int dv;
        private final String os;
        private final String di;

        public AuthenticationMobileData(String token, String gyuid, int dv, String os, String di) {
            this.token = token;
            this.gyuid = gyuid;
            this.dv = dv;
            this.os = os;
            this.di = di;
        }

        public String getDi() {
            return di;
        }

        public int getDv() {
            return dv;
        }

        public String getGyuid() {
            return gyuid;
        }

        public String getOs() {
            return os;
        }

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            // The printed key names follow the keys sent on the wire rather than the field names;
            // for example, token is shown as gy_token.
            return "CtHttpOutboundAuthenticationData{" +
                    "gy_token='" + token + '\'' +
                    ", gyuid='" + gyuid + '\'' +
                    ", dv='" + dv + '\'' +
                    ", os='" + os + '\'' +
                    ", di='" + di + '\'' +
                    '}';
        }
    }

    /**
     * Reply state. mobileId holds mid read as a string, and hasRegister becomes true only when the
     * reply's hr equals 0. Both keep their defaults, null and false, until parseResponse sets
     * them.
     */
    public static class AuthenticationMobileResult extends SessionState {
        private String mobileId;
        private boolean hasRegister;

        public AuthenticationMobileResult(LoginData account) {
            super(account);
        }

        public boolean isRegistered() {
            return hasRegister;
        }

        public String getMobileId() {
            return mobileId;
        }

        public void setRegistered(boolean hasRegister) {
            this.hasRegister = hasRegister;
        }

        public void setMobileId(String mobileId) {
            this.mobileId = mobileId;
        }

        @Override
        public String toString() {
            return "CtHttpInboundAuthenticationData{" +
                    "mobile_id='" + mobileId + '\'' +
                    ", has_register=" + hasRegister +
                    '}';
        }
    }


    private final AuthenticationMobileData input;

    public AuthenticationMobileRequest(UploadCallback callback, AuthenticationMobileData input) {
        super(callback);
        this.input = input;
    }

    /**
     * Starts from ConfigLoader.createDefaultConfig and adds the five input values. dv is put as an
     * int and the other four as strings.
     */
    private Config buildParams(AuthenticationMobileData data) {
        Config params = ConfigLoader.createDefaultConfig();
        params.put("gy_token", data.getToken());
        params.put("gyuid", data.getGyuid());
        params.put("dv", data.getDv());
        params.put("os", data.getOs());
        params.put("di", data.getDi());
        return params;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        // Raises onLogin only when the reply did not mark the user registered. This includes a
        // reply without a data object, because hasRegister then keeps its default of false.
        if (!((AuthenticationMobileResult) progressContainer).isRegistered()) {
            listener.onLogin((SessionState) progressContainer);
        }
    }

    public Cancelable buildRequest() {
        return sendRawRequest(buildParams(input));
    }

    @Override
    protected void createResponseData() {
        // The account starts with Countdown(0, 0L) and empty strings, and dv is mapped through
        // Platform.from. parseResponse later sets a Countdown built from the reply's cc and mid
        // through getSource2.
        LoginData account = LoginData.create(new Countdown(0, 0L),
                "", "", input.getOs(), input.getDi(), Platform.from(input.getDv()));
        progressContainer = new AuthenticationMobileResult(account);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        // If progressContainer holds any other type, no part of the reply is parsed.
        if (progressContainer instanceof AuthenticationMobileResult) {
            AuthenticationMobileResult result = (AuthenticationMobileResult) this.progressContainer;
            Config cb = ConfigRegistry.parseConfig(content);
            // The result code from r is stored before the data object is examined, so it is set
            // even when data is absent.
            int errorCode = Settings.getIntOrNegativeOne(cb, "r");
            result.setResultCode(errorCode);

            if (cb.containsKey("data")) {
                Config data = cb.getChild("data");
                result.setMobileId(Settings.getStringOrEmpty(data, "mid"));
                // Only 0 counts as registered. For example, hr 0 gives true, while hr 1 gives
                // false, and so does a missing hr, which is read with the default -1.
                int hasRegister = Settings.getIntOrDefault(data, "hr", -1);
                result.setRegistered(hasRegister == 0);
            }
            // This checks cb.containsKey for the data object. mid is read again, as a long
            // this time, while above it was stored as a string.
            if (!result.isRegistered() && cb.containsKey("data")) {
                // This branch needs both an unregistered result and a data object. It builds the
                // Countdown from cc and mid, then lets UserProfileParser read the full reply text
                // into the same container.
                Config data = cb.getChild("data");
                long mobile = Settings.getLong(data, "mid");
                int countryCode = Settings.getIntOrNegativeOne(data, "cc");
                ((AuthenticationMobileResult) progressContainer).getSource2().setSource(new Countdown(countryCode, mobile));
                UserProfileParser.loadUserProfile(content, (SessionState) progressContainer);
            }
        }
    }

    @Override
    protected void onPrepareParams() {
        ((SessionState) progressContainer).setActive(false);
    }

}
