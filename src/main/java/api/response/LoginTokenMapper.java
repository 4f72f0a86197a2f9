/*
 * Turns a login response body into a FieldForm: result and message are copied first, then the data
 * child's login_token, op_token and user_id become title, hint and placeholder, and
 * is_set_password sets required.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.FieldForm;

public final class LoginTokenMapper {

    public static FieldForm mapLoginToken(Config body) {
        FieldForm out = new FieldForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setTitle(Settings.getStringOrEmpty(data, "login_token"));
        out.setHint(Settings.getStringOrEmpty(data, "op_token"));
        out.setPlaceholder(Settings.getStringOrEmpty(data, "user_id"));
        out.setRequired(Settings.getBoolean(data, "is_set_password"));
        return out;
    }
}
