/*
 * Holds one keyword string, empty until set, on top of the FormBase label and kind.
 */
package wallet.form;

public final class KeywordForm extends FormBase {
    private String keyword = "";

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String str) {
        this.keyword = str;
    }
}
