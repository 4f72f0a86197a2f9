/*
 * A read-only view of a contact's id, name, nickname and type, implemented by ContactRecord.
 */
package app.privacy;

public interface ContactInfo {
    int getContactId();
    String getName();
    String getNickname();
    String getType();
}
