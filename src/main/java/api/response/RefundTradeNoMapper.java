/*
 * Maps a refund response into a NicknameForm: result and message first, then the data child's
 * trade_no, the same key PayTradeNoMapper reads, as the nickname.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.NicknameForm;

public final class RefundTradeNoMapper {

    public static NicknameForm mapRefundTradeNo(Config body) {
        NicknameForm out = new NicknameForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setNickname(Settings.getStringOrEmpty(data, "trade_no"));
        return out;
    }
}
