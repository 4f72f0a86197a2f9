/*
 * Maps a URL order response into an AddressForm after fillBase: the data child's url, order_no and
 * request_no strings go into name, phone and address respectively.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.AddressForm;

public class UrlOrderMapper {

    public static AddressForm mapUrlOrder(Config body) {
        AddressForm out = new AddressForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setName(Settings.getStringOrEmpty(data, "url"));
        out.setPhone(Settings.getStringOrEmpty(data, "order_no"));
        out.setAddress(Settings.getStringOrEmpty(data, "request_no"));
        return out;
    }
}
