/*
 * Final class exposing only a constructor that takes an int status.
 */
package app.chat.message4;

public final class StatusHolder {

    public StatusHolder(int status) {

    }
}
