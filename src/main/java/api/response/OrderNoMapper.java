/*
 * Maps a response into a ValueForm: fillBase copies the result and message, then the data child's
 * order_no string becomes the value.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.ValueForm;

public class OrderNoMapper {

    public static ValueForm mapOrderNo(Config body) {
        ValueForm out = new ValueForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setValue(Settings.getStringOrEmpty(data, "order_no"));
        return out;
    }
}
