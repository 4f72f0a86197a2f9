/*
 * One shared NamedEntity whose id is -1 and whose about, name and status are empty strings. The
 * private constructor makes getInstance the only way to get it.
 */
package app.privacy;

public final class NullUser implements NamedEntity {
    private static final NullUser INSTANCE = new NullUser();


    public static NullUser getInstance() { return INSTANCE; }

    private NullUser() {
        // empty object
    }

    @Override
    public String getAbout() { return ""; }

    @Override
    public long getId() { return -1; }

    @Override
    public String getName() { return ""; }

    @Override
    public String getStatus() { return ""; }
}
