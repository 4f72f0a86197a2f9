/*
 * Defines member roles, each fixed to an int value: 1 for a common member, 2 for a manager and 3
 * for an owner.
 */
package group.roster;

public enum MemberRole {
    COMMON_MEMBER(1), MANAGER(2), OWNER(3);

    private final int value;

    MemberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
