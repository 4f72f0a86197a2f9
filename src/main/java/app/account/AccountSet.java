/*
 * Holds a set of chat data types named accounts; the set passed in is stored and returned as the
 * same reference.
 */
package app.account;

import app.upload.type.ChatDataType;

import java.util.Set;

public final class AccountSet {

    private final Set<ChatDataType> accounts;

    public AccountSet(Set<ChatDataType> accounts) {
        this.accounts = accounts;
    }

    public Set<ChatDataType> getAccounts() {
        return accounts;
    }

}
