/*
 * Contact entry pairing a rank and credentials with a list of string pairs. Natural order compares
 * the credentials' session keys without regard to case and ignores rank, so rank order must be
 * applied separately. The list reference is stored and returned exactly as given.
 */
package app.contact;

import app.state.StringPair;
import app.user.model.Credentials;

import java.util.List;

public final class ContactEntry implements Comparable<ContactEntry> {

    private final int rank;
    private final Credentials chat;
    private final List<StringPair> members;

    public ContactEntry(int rank, Credentials chat, List<StringPair> members) {
        this.rank = rank;
        this.chat = chat;
        this.members = members;
    }

    @Override
    public int compareTo(ContactEntry another) {
        // A null credentials object or a null session key on either side throws
        // NullPointerException.
        return chat.getSessionKey().compareToIgnoreCase(another.getChat().getSessionKey());
    }

    public int getRank() {
        return rank;
    }

    public Credentials getChat() {
        return chat;
    }

    public List<StringPair> getMembers() {
        return members;
    }
}
