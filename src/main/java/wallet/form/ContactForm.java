package wallet.form;

/**
 * Holds an email, a contact name and a phone number as mutable fields, on top of the label and
 * kind inherited from FormBase.
 */
public class ContactForm extends FormBase {
    private String email;
    /**
     * The name starts as an empty string, while email and phone stay null until their setters run.
     */
    private String name = "";
    private String phone;

    public final String getEmail() {
        return this.email;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getName() {
        return this.name;
    }

    public final void setEmail(String str) {
        this.email = str;
    }

    public final void setPhone(String str) {
        this.phone = str;
    }

    public final void setName(String str) {
        this.name = str;
    }
}
