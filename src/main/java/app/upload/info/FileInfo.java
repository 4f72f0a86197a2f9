/*
 * Immutable pairing of a name with a Platform value, both stored as given and read through final
 * getters.
 */
package app.upload.info;

import app.session.state.Platform;

public class FileInfo {

    private final String name;
    private final Platform info;

    public FileInfo(String name, Platform info) {
        this.name = name;
        this.info = info;
    }

    public final String getName() {
        return name;
    }

    public final Platform getInfo() {
        return info;
    }
}
