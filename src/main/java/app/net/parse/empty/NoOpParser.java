/*
 * Matches the parser signature but ignores the payload and leaves the target unchanged.
 */
package app.net.parse.empty;

import app.model.empty.EmptyState;
import app.settings3.ConfigException;

public final class NoOpParser {
    public static void parse(String payload, EmptyState target) throws ConfigException {
    }
}
