/*
 * Single-question contract: whether the implementing item may be removed.
 */
package app.chat.event3;

public interface RemovalFlag {
    boolean isRemovable();
}
