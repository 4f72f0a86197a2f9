/*
 * Performs one-click registration or login. The seven input values go as a raw Config to the
 * endpoint, and createResponseData builds a SessionHolder around a RegisterData made from the same
 * input. parseResponse sets the owner's Countdown from the reply's cc and mid, then lets
 * AppSettingsParser load the rest of the reply into the holder, which handleEvent passes to
 * onRegister.
 */
package request;

import app.ads.RegisterData;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.settings.SessionHolder;
import app.geo.Countdown;
import app.meta.Endpoint;
import app.session.state.Platform;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;
import app.user.codec.AppSettingsParser;

@Endpoint(url = "usr/oneClickLogin")
public final class OneClickLoginRequest extends HttpRequest {

    /**
     * Immutable input. Every value is sent as a string except dv, and cid must also parse as an
     * int in createResponseData.
     */
    public static class OneClickLoginData {
        private final String mid;
        private final String os;
        private final String di;
        private final int dv;
        private final String cid;
        private final String unk;
        private final String pt;

        public OneClickLoginData(String mid, String os, String di, int dv, String cid, String unk, String pt) {
            this.mid = mid;
            this.os = os;
            this.di = di;
            this.dv = dv;
            this.cid = cid;
            this.unk = unk;
            this.pt = pt;
        }

        public String getCid() {
            return cid;
        }

        public String getDi() {
            return di;
        }

        public int getDv() {
            return dv;
        }

        public String getMid() {
            return mid;
        }

        public String getOs() {
            return os;
        }

        public String getPt() {
            return pt;
        }

        public String getUnk() {
            return unk;
        }
    }

    private final OneClickLoginData input;

    /**
     * Unlike the other requests here, this constructor takes the input before the callback.
     */
    public OneClickLoginRequest(OneClickLoginData input, UploadCallback callback) {
        super(callback);
        this.input = input;
    }

    private Config buildParams(OneClickLoginData params) {
        Config config = ConfigLoader.createDefaultConfig();
        config.put("mid", params.getMid());
        config.put("cid", params.getCid());
        config.put("unk", params.getUnk());
        config.put("pt", params.getPt());
        config.put("os", params.getOs());
        // dv is put as an int. mid goes out as a string, but parseResponse reads mid back from the
        // reply as a long.
        config.put("dv", params.getDv());
        config.put("di", params.getDi());
        return config;
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onRegister((SessionHolder) progressContainer);
    }

    public Cancelable buildRequest() {
        return sendRawRequest(buildParams(input));
    }

    @Override
    protected void createResponseData() {
        // cid must be decimal integer text, so "86" becomes 86, while null or non-numeric text
        // makes Integer.parseInt throw NumberFormatException. The account starts with Countdown(0,
        // 0L).
        RegisterData account = new RegisterData(new Countdown(0, 0L),
                input.getUnk(), null, "", input.getOs(), Platform.from(input.getDv()),
                input.getDi(), Integer.parseInt(input.getCid()));
        progressContainer = new SessionHolder(account);
    }

    @Override
    protected void parseResponse(String content) throws ConfigException {
        // Both values come from the reply's data child. For example, cc 44 and mid 12345 give
        // Countdown(44, 12345L).
        Config cb = ConfigRegistry.parseConfig(content).getChild("data");
        long mobile = Settings.getLong(cb, "mid");
        int countryCode = Settings.getIntOrNegativeOne(cb, "cc");
        ((SessionHolder) progressContainer).getOwner().setSource(new Countdown(countryCode, mobile));
        AppSettingsParser.loadAppSettings(content, (SessionHolder) progressContainer);
    }

}
