/*
 * Holds an address, a contact name and a phone number as mutable fields, on top of the label and
 * kind inherited from FormBase.
 */
package wallet.form;

public class AddressForm extends FormBase {
    private String address;
    /**
     * The name starts as an empty string, while address and phone stay null until their setters
     * run.
     */
    private String name = "";
    private String phone;

    public final String getAddress() {
        return this.address;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getName() {
        return this.name;
    }

    public final void setAddress(String str) {
        this.address = str;
    }

    public final void setPhone(String str) {
        this.phone = str;
    }

    public final void setName(String str) {
        this.name = str;
    }
}
