/*
 * Builds a NoteForm from a reply by running fillBase and then storing the data object's url, read
 * with getStringOrEmpty, as the note.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.NoteForm;

public final class UrlConverter {

    public static NoteForm toUrl(Config response) {
        NoteForm form = new NoteForm();
        BaseResponseMapper.fillBase(response, form);

        Config data = BaseResponseMapper.getData(response);
        form.setNote(Settings.getStringOrEmpty(data, "url"));
        return form;
    }
}
