/*
 * Holds one note string, empty until set, through final accessors over FormBase.
 */
package wallet.form;

public class NoteForm extends FormBase {
    private String note = "";

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String str) {
        this.note = str;
    }
}
