/*
 * An immutable ContactInfo that stores the four constructor values as given, with no null checks.
 * It does not override equals or hashCode, so two records with the same values are still not
 * equal.
 */
package app.privacy;

public class ContactRecord implements ContactInfo {

    private final int contactId;

    private final String name;

    private final String nickname;

    private final String type;

    public ContactRecord(int contactId, String name, String nickname, String type) {
        this.contactId = contactId;
        this.name = name;
        this.nickname = nickname;
        this.type = type;
    }

    @Override
    public int getContactId() {
        return contactId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getNickname() {
        return nickname;
    }
}
