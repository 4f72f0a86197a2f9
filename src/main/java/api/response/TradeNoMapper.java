/*
 * Maps a response into a SimpleForm, copying the result and message through fillBase and putting
 * the data child's trade_no into the hint.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.SimpleForm;

public class TradeNoMapper {

    public static SimpleForm mapTradeNo(Config body) {
        SimpleForm out = new SimpleForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setHint(Settings.getStringOrEmpty(data, "trade_no"));
        return out;
    }
}
