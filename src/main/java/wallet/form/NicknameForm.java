/*
 * Holds one nickname string, empty until set, beside the inherited label and kind.
 */
package wallet.form;

public final class NicknameForm extends FormBase {
    private String nickname = "";

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String str) {
        this.nickname = str;
    }
}
