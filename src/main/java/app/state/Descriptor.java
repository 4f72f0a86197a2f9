package app.state;

/**
 * A phone-book contact to invite: its name, a sort key, the phone type and the number. Contacts
 * sort by key, then by name.
 */
public interface Descriptor extends Comparable<Descriptor> {

    String getName();

    String getKey();

    String getType();

    String getValue();
}
