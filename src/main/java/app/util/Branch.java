package app.util;

/**
 *
 * Define tree nodes behavior with branch interface
 *
 */
public interface Branch extends Emptiable {

    /**
     * EmptyBranch answers both sides with EmptyLeaf rather than null.
     */
    Leaf getLeft();

    Leaf getRight();

}
