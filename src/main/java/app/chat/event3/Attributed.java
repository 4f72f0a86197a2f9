/*
 * Contract for objects that expose an optional label, a now value and an updated-at value.
 */
package app.chat.event3;

import com.google.common.base.Optional;

public interface Attributed {

    Optional<String> getLabel();

    long now();

    long getUpdatedAt();
}
