package app.core;

import app.text.convert.TextConverterImpl;
import app.util.collect.AppComponents;

/**
 * The text converter of the engine installed in AppComponents.
 */
public final class Services {
    private Services() {
    }

    public static TextConverterImpl getInstance() {
        return AppComponents.getInstance().getConverter();
    }
}
