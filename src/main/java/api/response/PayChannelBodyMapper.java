/*
 * Maps a response into a KeywordForm: fillBase copies the result and message, then the data
 * child's pay_channel_body string becomes the keyword.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.KeywordForm;

public final class PayChannelBodyMapper {

    public static KeywordForm mapPayChannelBody(Config body) {
        KeywordForm out = new KeywordForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setKeyword(Settings.getStringOrEmpty(data, "pay_channel_body"));
        return out;
    }
}
