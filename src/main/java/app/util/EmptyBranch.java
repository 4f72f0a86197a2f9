/*
 * Shared empty tree node whose two children are both the shared EmptyLeaf and whose isEmpty is
 * always true, so traversals can descend without null checks.
 */
package app.util;

public final class EmptyBranch implements Branch {
    private static final EmptyBranch INSTANCE = new EmptyBranch();

    private EmptyBranch(){
        // singleton
    }

    public static EmptyBranch getInstance() {
        return INSTANCE;
    }

    @Override
    public Leaf getLeft() {
        return EmptyLeaf.getInstance();
    }

    @Override
    public Leaf getRight() {
        return EmptyLeaf.getInstance();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
