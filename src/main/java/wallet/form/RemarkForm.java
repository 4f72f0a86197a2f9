/*
 * Holds one remark string, empty until set, beside the inherited label and kind.
 */
package wallet.form;

public final class RemarkForm extends FormBase {
    private String remark = "";

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String str) {
        this.remark = str;
    }
}
