/*
 * Reads a set-password reply into a ToggleForm: after fillBase sets the base fields, op_token from
 * the data object goes into text and is_set_password goes into checked.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.ToggleForm;

public final class SetPasswordConverter {

    public static ToggleForm toSetPassword(Config response) {
        ToggleForm form = new ToggleForm();
        BaseResponseMapper.fillBase(response, form);

        Config data = BaseResponseMapper.getData(response);
        form.setText(Settings.getStringOrEmpty(data, "op_token"));
        form.setChecked(Settings.getBoolean(data, "is_set_password"));
        return form;
    }
}
