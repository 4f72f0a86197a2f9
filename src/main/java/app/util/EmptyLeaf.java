/*
 * Shared empty leaf that reports isEmpty as true and gives -1 for both index and count instead of
 * a real position.
 */
package app.util;

public final class EmptyLeaf implements Leaf{
    private static final EmptyLeaf INSTANCE = new EmptyLeaf();

    private EmptyLeaf(){
        // singleton
    }

    public static EmptyLeaf getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getIndex() {
        return -1;
    }

    @Override
    public int getCount() {
        return -1;
    }
}
