/*
 * Immutable record of a resource's name, type, path, size and hash. Values are stored exactly as
 * passed, with no null checks or validation.
 */
package message.content;

public final class ResourceInfo {

    private final String name;
    private final String type;
    private final String path;
    /**
     * Size is a primitive long, so unlike the Optional sizes in the message classes it is never
     * absent.
     */
    private final long size;
    private final String hash;

    public ResourceInfo(String name, String type, String path, long size, String hash) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.size = size;
        this.hash = hash;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getHash() {
        return hash;
    }

    public long getSize() {
        return size;
    }
}
