/*
 * Tree leaf node that carries an index and a count.
 */
package app.util;

public interface Leaf extends Emptiable {
    int getIndex();

    int getCount();
}
