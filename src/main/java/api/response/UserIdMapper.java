/*
 * Maps a response into an EmptyForm, copying the result and message via fillBase, then storing the
 * data child's user_id as the notes text.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.EmptyForm;

public final class UserIdMapper {

    public static EmptyForm mapUserId(Config body) {
        EmptyForm out = new EmptyForm();
        BaseResponseMapper.fillBase(body, out);
        Config data = BaseResponseMapper.getData(body);
        out.setNotes(Settings.getStringOrEmpty(data, "user_id"));
        return out;
    }
}
