/*
 * Holds a result code, an optional session key and an optional message, and converts them to and
 * from a Config payload under "r", "sk" and "m". toPayload always writes the code but skips null
 * strings; fromPayload reads all three back. getKind turns this state into text, using the shared
 * static language for its fallback.
 */
package app.upload2;

import app.settings3.Config;
import app.settings3.PayloadHelper;
import app.settings3.Payloadable;
import app.settings3.Settings;
import app.util.collect.Cancelable;

import com.google.common.base.Strings;

public class UploadParams implements Payloadable {

    /**
     * Static and mutable, so one assignment changes the fallback text for every instance; UNKNOW
     * falls to the English text.
     */
    public static Language language = Language.UNKNOW;

    /**
     * Outside the payload; only setSession changes it.
     */
    private Cancelable session;

    private String sessionKey;

    /**
     * Stays -1 until setResultCode or fromPayload replaces it.
     */
    private int resultCode = -1;

    public String message;

    @Override
    public Config toPayload() throws Exception {
        Config config = PayloadHelper.createConfig();
        PayloadHelper.putInt("r", resultCode, config);
        // A null session key or message is left out of the payload entirely.
        if (null != sessionKey) {
            PayloadHelper.putString("sk", sessionKey, config);
        }
        if (null != message) {
            PayloadHelper.putString("m", message, config);
        }
        return config;
    }

    @Override
    public void fromPayload(Config args) throws Exception {
        resultCode = Settings.getIntOrNegativeOne(args, "r");
        sessionKey = Settings.getStringOrNull(args, "sk");
        message = Settings.getStringOrNull(args, "m");
    }

    public final Cancelable getSession() {
        return session;
    }

    public final int getLink() {
        return resultCode;
    }

    // Without a message, a localized network error text followed by the result code is returned
    public final String getKind() {
        // With language ENGLISH, an empty message and code 404, the default English pattern is
        // returned with 404 appended.
        if (Strings.isNullOrEmpty(message)) {
            String pattern;
            switch (language) {
                case CHINESE_ZH:
                    pattern = "当前网络不给力，请稍后再试~";
                    break;
                case CHINESE_ZH_HANT:
                    pattern = "當前網絡較差，請稍後再試";
                    break;
                case JAPANESE:
                    pattern = "ネットワークの貧弱な、再試行";
                    break;
                default:
                    pattern = "Poor network, please try again later~";
                    break;
            }
            return pattern + resultCode;
        } else {
            return message;
        }
    }

    /**
     * True only when the code is exactly 0, so the initial -1 gives false.
     */
    public final boolean getSource() {
        return 0 == getLink();
    }

    public final void setSession(Cancelable session) {
        this.session = session;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

}
