package app.util2;

import app.helper.ZodiacSignNames;

/**
 * ZodiacSignNames under the name some parsers call it by.
 */
public final class ZodiacResolver extends ZodiacSignNames {

    private ZodiacResolver() {
    }
}
