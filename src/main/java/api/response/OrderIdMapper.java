/*
 * Maps a response whose data child carries order_id into a DescriptionForm, after fillBase has
 * copied the result and message.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.DescriptionForm;

public final class OrderIdMapper {

    public static DescriptionForm mapOrderId(Config body) {
        DescriptionForm out = new DescriptionForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setDescription(Settings.getStringOrEmpty(data, "order_id"));
        return out;
    }
}
