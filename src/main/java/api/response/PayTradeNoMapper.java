/*
 * Maps a payment response into a RemarkForm, copying the result and message through fillBase and
 * storing the data child's trade_no as the remark.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.RemarkForm;

public final class PayTradeNoMapper {

    public static RemarkForm mapPayTradeNo(Config body) {
        RemarkForm out = new RemarkForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setRemark(Settings.getStringOrEmpty(data, "trade_no"));
        return out;
    }
}
