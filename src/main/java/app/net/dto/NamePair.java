/*
 * Immutable first and last name pair, taken by the constructor with the first name first.
 */
package app.net.dto;

public final class NamePair {

    private final String firstName;

    private final String lastName;

    public NamePair(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }
}
